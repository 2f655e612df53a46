/*
 * Connects MainActivity's view fields to the views in its layout, wires six clickable views to the
 * activity's handler methods, and undoes all of it in unbind. The constructor looks up each
 * required view by id through the Finder and casts it to the field's type. For each clickable view
 * it also keeps the untyped View in a private field so that unbind can later detach its listener.
 * unbind can run only once: it clears every field on the target, removes each listener and nulls
 * target, so a second call throws.
 */
package com.ralrotro.bookstore.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.ui.view.MaterialBadgeTextView;

/**
 * T lets a subclass of MainActivity be bound by the same code; target stays non-null from
 * construction until unbind.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can clear this view's click listener; the five View fields below follow
   * the same pattern for their own buttons.
   */
  private View drawerToggleView;

  private View searchView;

  private View selectAllView;

  private View selectFinishView;

  private View settingsView;

  private View feedbackView;

  public MainActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = finder.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.drawer = finder.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    // findRequiredView followed by castView is used here instead of findRequiredViewAsType because
    // the untyped View is needed twice, for the listener and for drawerToggleView; the description
    // string names both the field and the method and is passed to Finder for its error message.
    view = finder.findRequiredView(source, R.id.drawer_toggle, "field 'drawerToggle' and method 'toggleDrawer'");
    target.drawerToggle = finder.castView(view, R.id.drawer_toggle, "field 'drawerToggle'", ImageButton.class);
    drawerToggleView = view;
    // DebouncingOnClickListener ignores clicks until the current one has gone through, so a rapid
    // double tap calls toggleDrawer once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleDrawer();
      }
    });
    target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    view = finder.findRequiredView(source, R.id.button_search, "field 'buttonSearch' and method 'goToSearch'");
    target.buttonSearch = finder.castView(view, R.id.button_search, "field 'buttonSearch'", RelativeLayout.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToSearch();
      }
    });
    view = finder.findRequiredView(source, R.id.button_select_all, "field 'buttonSelectAll' and method 'bookshelfSelectAll'");
    target.buttonSelectAll = finder.castView(view, R.id.button_select_all, "field 'buttonSelectAll'", Button.class);
    selectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bookshelfSelectAll();
      }
    });
    view = finder.findRequiredView(source, R.id.button_select_finish, "field 'buttonSelectFinish' and method 'bookshelfSelectFinish'");
    target.buttonSelectFinish = finder.castView(view, R.id.button_select_finish, "field 'buttonSelectFinish'", Button.class);
    selectFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bookshelfSelectFinish();
      }
    });
    view = finder.findRequiredView(source, R.id.button_settings, "field 'buttonSettings' and method 'onSettingsClicked'");
    target.buttonSettings = finder.castView(view, R.id.button_settings, "field 'buttonSettings'", RelativeLayout.class);
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.button_feedback, "field 'buttonFeedback' and method 'onFeedbackClicked'");
    target.buttonFeedback = finder.castView(view, R.id.button_feedback, "field 'buttonFeedback'", RelativeLayout.class);
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedbackClicked();
      }
    });
    // Bound last and without a listener, so unbind only has to null this field.
    target.feedbackUnread = finder.findRequiredViewAsType(source, R.id.tv_feedback_unread, "field 'feedbackUnread'", MaterialBadgeTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.drawer = null;
    target.drawerToggle = null;
    target.toolbarTitle = null;
    target.buttonSearch = null;
    target.buttonSelectAll = null;
    target.buttonSelectFinish = null;
    target.buttonSettings = null;
    target.buttonFeedback = null;
    target.feedbackUnread = null;

    // Each listener is removed before its view reference is dropped; a view that kept its listener
    // would call back into the activity after its fields were cleared.
    drawerToggleView.setOnClickListener(null);
    drawerToggleView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    selectFinishView.setOnClickListener(null);
    selectFinishView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;

    // Nulling target last is what marks the binding as cleared for the check at the top.
    this.target = null;
  }
}
