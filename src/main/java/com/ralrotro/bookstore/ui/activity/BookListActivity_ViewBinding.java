/*
 * Binds BookListActivity's @BindView fields and @OnClick methods to the views found in the given
 * source, and reverses this on unbind. Each clickable view is looked up once, cast into its target
 * field, stored privately and given a DebouncingOnClickListener that calls the matching activity
 * method. unbind clears all target fields, detaches the six listeners and nulls target, so a
 * second unbind throws IllegalStateException.
 */
package com.ralrotro.bookstore.ui.activity;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ralrotro.bookstore.R;

/**
 * T allows subclasses of BookListActivity; the fields written here must be visible from this
 * package.
 */
public class BookListActivity_ViewBinding<T extends BookListActivity> implements Unbinder {
  /**
   * Non-null between construction and unbind; null marks the bindings as cleared.
   */
  protected T target;

  /**
   * Each stored View is one that got a click listener, kept so unbind can remove it.
   */
  private View viewButtonBack;

  private View viewButtonSearch;

  private View viewFlAll;

  private View viewFlFinished;

  private View viewFlContinued;

  private View viewFab;

  public BookListActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The back button is both a field and the trigger for back(), so it is found once and then
    // cast.
    view = finder.findRequiredView(source, R.id.button_back, "field 'buttonBack' and method 'back'");
    target.buttonBack = finder.castView(view, R.id.button_back, "field 'buttonBack'", ImageButton.class);
    viewButtonBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    view = finder.findRequiredView(source, R.id.button_search, "field 'buttonSearch' and method 'goToSearch'");
    target.buttonSearch = finder.castView(view, R.id.button_search, "field 'buttonSearch'", ImageButton.class);
    viewButtonSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToSearch();
      }
    });
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvAll = finder.findRequiredViewAsType(source, R.id.tv_all, "field 'tvAll'", TextView.class);
    // Each tab's FrameLayout is the click target, while the TextView inside it only carries the
    // colour that updateTabColors changes.
    view = finder.findRequiredView(source, R.id.fl_all, "field 'flAll' and method 'onAllTabClicked'");
    target.flAll = finder.castView(view, R.id.fl_all, "field 'flAll'", FrameLayout.class);
    viewFlAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAllTabClicked();
      }
    });
    target.tvFinished = finder.findRequiredViewAsType(source, R.id.tv_finished, "field 'tvFinished'", TextView.class);
    view = finder.findRequiredView(source, R.id.fl_finished, "field 'flFinished' and method 'onFinishedTabClicked'");
    target.flFinished = finder.castView(view, R.id.fl_finished, "field 'flFinished'", FrameLayout.class);
    viewFlFinished = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinishedTabClicked();
      }
    });
    target.tvCountinued = finder.findRequiredViewAsType(source, R.id.tv_countinued, "field 'tvCountinued'", TextView.class);
    view = finder.findRequiredView(source, R.id.fl_continued, "field 'flContinued' and method 'onCountinuedTabClicked'");
    target.flContinued = finder.castView(view, R.id.fl_continued, "field 'flContinued'", FrameLayout.class);
    viewFlContinued = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCountinuedTabClicked();
      }
    });
    target.llTab = finder.findRequiredViewAsType(source, R.id.ll_tab, "field 'llTab'", LinearLayout.class);
    target.rvList = finder.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    // The field is named fab but bound to R.id.fab_to_top; its click calls backToTop.
    view = finder.findRequiredView(source, R.id.fab_to_top, "field 'fab' and method 'backToTop'");
    target.fab = finder.castView(view, R.id.fab_to_top, "field 'fab'", FloatingActionButton.class);
    viewFab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backToTop();
      }
    });
    // viewError is bound as a plain View with no cast, since the activity only toggles its
    // visibility.
    target.viewError = finder.findRequiredView(source, R.id.view_error, "field 'viewError'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The guard relies on target being nulled at the end of the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.buttonBack = null;
    target.toolbarTitle = null;
    target.buttonSearch = null;
    target.toolbar = null;
    target.tvAll = null;
    target.flAll = null;
    target.tvFinished = null;
    target.flFinished = null;
    target.tvCountinued = null;
    target.flContinued = null;
    target.llTab = null;
    target.rvList = null;
    target.fab = null;
    target.viewError = null;

    // Listeners are removed before the references are dropped, so views that stay alive no longer
    // call into the activity.
    viewButtonBack.setOnClickListener(null);
    viewButtonBack = null;
    viewButtonSearch.setOnClickListener(null);
    viewButtonSearch = null;
    viewFlAll.setOnClickListener(null);
    viewFlAll = null;
    viewFlFinished.setOnClickListener(null);
    viewFlFinished = null;
    viewFlContinued.setOnClickListener(null);
    viewFlContinued = null;
    viewFab.setOnClickListener(null);
    viewFab = null;

    this.target = null;
  }
}
