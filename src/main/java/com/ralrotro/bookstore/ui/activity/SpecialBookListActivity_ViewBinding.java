/*
 * Connects SpecialBookListActivity's annotated fields to the views with matching ids, and wires
 * the back, search and fab buttons to the activity's back, goToSearch and backToTop methods
 * through debouncing click listeners. The constructor does every lookup as a required one, so the
 * layout must contain each id. It keeps the three clickable views so unbind can detach their
 * listeners. unbind clears every bound field and works only once, throwing if the bindings were
 * already cleared.
 */
package com.ralrotro.bookstore.ui.activity;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ralrotro.bookstore.R;

public class SpecialBookListActivity_ViewBinding<T extends SpecialBookListActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are held here because unbind nulls the target's fields before it removes
   * the listeners.
   */
  private View viewButtonBack;

  private View viewButtonSearch;

  private View viewFabToTop;

  public SpecialBookListActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // For each clickable view, the view is found once, cast into its field, stored and given a
    // listener; views without clicks use findRequiredViewAsType.
    view = finder.findRequiredView(source, R.id.button_back, "field 'buttonBack' and method 'back'");
    target.buttonBack = finder.castView(view, R.id.button_back, "field 'buttonBack'", ImageButton.class);
    viewButtonBack = view;
    // The debouncing listener forwards a click to doClick, which calls the activity's method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.back();
      }
    });
    target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    view = finder.findRequiredView(source, R.id.button_search, "field 'buttonSearch' and method 'goToSearch'");
    target.buttonSearch = finder.castView(view, R.id.button_search, "field 'buttonSearch'", ImageButton.class);
    viewButtonSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goToSearch();
      }
    });
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvList = finder.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    view = finder.findRequiredView(source, R.id.fab_to_top, "field 'fab' and method 'backToTop'");
    target.fab = finder.castView(view, R.id.fab_to_top, "field 'fab'", FloatingActionButton.class);
    viewFabToTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.backToTop();
      }
    });
    target.viewError = finder.findRequiredView(source, R.id.view_error, "field 'viewError'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.buttonBack = null;
    target.toolbarTitle = null;
    target.buttonSearch = null;
    target.toolbar = null;
    target.rvList = null;
    target.fab = null;
    target.viewError = null;

    viewButtonBack.setOnClickListener(null);
    viewButtonBack = null;
    viewButtonSearch.setOnClickListener(null);
    viewButtonSearch = null;
    viewFabToTop.setOnClickListener(null);
    viewFabToTop = null;

    // Clearing target last is what makes a later unbind call fail.
    this.target = null;
  }
}
