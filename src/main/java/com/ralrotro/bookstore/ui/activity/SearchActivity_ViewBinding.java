/*
 * Wires SearchActivity's views in one pass: the constructor looks up each required view by id,
 * casts it into the target's field and, for clickable ones, installs a listener that calls the
 * matching target method. The clickable views are also kept in private fields so unbind can detach
 * their listeners later. Binding throws, naming the field or method, if a required view is missing
 * or has the wrong type. After unbind every target field and kept view is null and target itself
 * is cleared.
 */
package com.ralrotro.bookstore.ui.activity;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.ui.view.BoutiqueView;

/**
 * Binds SearchActivity's @BindView fields and @OnClick handlers; unbind() undoes both once.
 */
public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  /**
   * Null once unbind has run; unbind uses it as its already-cleared check.
   */
  protected T target;

  private View fabView;

  private View searchView;

  private View backView;

  private View clearHistoryView;

  private View showAllHistoryView;

  public SearchActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The description string is only used in the error message when the view is missing.
    view = finder.findRequiredView(source, R.id.fab_to_top, "field 'fab' and method 'backToTop'");
    // fab_to_top is both a bound field and a click target, so one lookup serves the cast and the
    // listener.
    target.fab = finder.castView(view, R.id.fab_to_top, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    // ButterKnife's debouncing listener ignores a repeated click that arrives before it
    // re-enables, so a fast double tap makes one backToTop call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backToTop();
      }
    });
    // Views with no click handler are cast straight into their fields and need no kept reference
    // here.
    target.rvHistory = finder.findRequiredViewAsType(source, R.id.rv_search_history, "field 'rvHistory'", RecyclerView.class);
    target.rvResult = finder.findRequiredViewAsType(source, R.id.rv_search_result, "field 'rvResult'", RecyclerView.class);
    target.tvResultCount = finder.findRequiredViewAsType(source, R.id.tv_result_count, "field 'tvResultCount'", TextView.class);
    target.rlResult = finder.findRequiredViewAsType(source, R.id.rl_result, "field 'rlResult'", RelativeLayout.class);
    target.rlHistory = finder.findRequiredViewAsType(source, R.id.rl_history, "field 'rlHistory'", RelativeLayout.class);
    target.rlShowAllHistory = finder.findRequiredViewAsType(source, R.id.rl_show_all_history, "field 'rlShowAllHistory'", RelativeLayout.class);
    target.bvHot = finder.findRequiredViewAsType(source, R.id.bv_hot, "field 'bvHot'", BoutiqueView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarSearch = finder.findRequiredViewAsType(source, R.id.toolbar_search, "field 'toolbarSearch'", EditText.class);
    target.bvRecommend = finder.findRequiredViewAsType(source, R.id.bv_recommend, "field 'bvRecommend'", BoutiqueView.class);
    // iv_search has a listener but no field on the target, so searchView is the only reference
    // unbind has to it.
    view = finder.findRequiredView(source, R.id.iv_search, "method 'onSearchPressed'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchPressed();
      }
    });
    view = finder.findRequiredView(source, R.id.button_back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_clear_history, "method 'clearHistory'");
    clearHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearHistory();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_show_all_history, "method 'showAllHistory'");
    showAllHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAllHistory();
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local so the null check and the clearing work on the same reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the target's fields drops its references to the views.
    target.fab = null;
    target.rvHistory = null;
    target.rvResult = null;
    target.tvResultCount = null;
    target.rlResult = null;
    target.rlHistory = null;
    target.rlShowAllHistory = null;
    target.bvHot = null;
    target.toolbar = null;
    target.toolbarSearch = null;
    target.bvRecommend = null;

    // Listeners are removed before the references go; otherwise a click after unbind would still
    // call into the target, whose fields are now null.
    fabView.setOnClickListener(null);
    fabView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    backView.setOnClickListener(null);
    backView = null;
    clearHistoryView.setOnClickListener(null);
    clearHistoryView = null;
    showAllHistoryView.setOnClickListener(null);
    showAllHistoryView = null;

    // Cleared last, so a second unbind call throws at the check above.
    this.target = null;
  }
}
