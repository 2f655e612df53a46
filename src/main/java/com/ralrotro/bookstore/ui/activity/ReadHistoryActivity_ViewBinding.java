/*
 * Connects ReadHistoryActivity's annotated fields and click handlers to views in its layout, and
 * disconnects them again. The constructor looks up each required view through the Finder and casts
 * it to its field's type. It wires the back button and the FAB to onBackClick and backToTop
 * through debouncing listeners, keeping those two views so unbind can clear their listeners.
 * unbind nulls every bound field and the target, so a second call throws IllegalStateException.
 */
package com.ralrotro.bookstore.ui.activity;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ralrotro.bookstore.R;

public class ReadHistoryActivity_ViewBinding<T extends ReadHistoryActivity> implements Unbinder {
  protected T target;

  private View buttonBackView;

  private View fabView;

  public ReadHistoryActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The description string names the field and the method, for the error the Finder reports when
    // the view is missing from the layout.
    view = finder.findRequiredView(source, R.id.button_back, "field 'buttonBack' and method 'onBackClick'");
    target.buttonBack = finder.castView(view, R.id.button_back, "field 'buttonBack'", ImageButton.class);
    buttonBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackClick();
      }
    });
    target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.rvList = finder.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    view = finder.findRequiredView(source, R.id.fab_to_top, "field 'fab' and method 'backToTop'");
    target.fab = finder.castView(view, R.id.fab_to_top, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.backToTop();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.buttonBack = null;
    target.toolbarTitle = null;
    target.rvList = null;
    target.fab = null;

    // Removing the listeners stops these views from holding the activity through the anonymous
    // listener classes.
    buttonBackView.setOnClickListener(null);
    buttonBackView = null;

    fabView.setOnClickListener(null);
    fabView = null;

    this.target = null;
  }
}
