/*
 * Connects UserActivity to its layout. The constructor looks up each view by id in source through
 * finder, stores it in the activity's field, and attaches click listeners that call the activity's
 * handler methods. The six clickable views are also kept in private fields so that unbind can
 * detach their listeners. unbind clears the activity fields, the listeners and target, and may run
 * only once; a second call throws IllegalStateException.
 */
package com.ralrotro.bookstore.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ralrotro.bookstore.R;

public class UserActivity_ViewBinding<T extends UserActivity> implements Unbinder {
  /**
   * The activity being bound; it becomes null after unbind, which is how a repeat unbind is
   * detected.
   */
  protected T target;

  private View avatarClickView;
  private View nicknameClickView;
  private View genderClickView;
  private View payHistoryClickView;
  private View logoutClickView;
  private View backClickView;

  /**
   * Each findRequired call fails when the id is absent from source, using the quoted description
   * in its message, so a layout missing any of these views cannot bind.
   */
  public UserActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    // A view that is both a field and a click target is found once as a View and then cast for the
    // field, so the same instance receives the listener.
    view = finder.findRequiredView(source, R.id.rv_avatar, "field 'rvAvatar' and method 'changeAvatar'");
    target.rvAvatar = finder.castView(view, R.id.rv_avatar, "field 'rvAvatar'", RelativeLayout.class);
    avatarClickView = view;
    // DebouncingOnClickListener ignores clicks that follow in quick succession, so a fast double
    // tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changeAvatar();
      }
    });
    target.tvUserid = finder.findRequiredViewAsType(source, R.id.tv_userid, "field 'tvUserid'", TextView.class);
    target.rvUserId = finder.findRequiredViewAsType(source, R.id.rv_user_id, "field 'rvUserId'", RelativeLayout.class);
    target.tvNickname = finder.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    view = finder.findRequiredView(source, R.id.rv_nickname, "field 'rvNickname' and method 'changeNickname'");
    target.rvNickname = finder.castView(view, R.id.rv_nickname, "field 'rvNickname'", RelativeLayout.class);
    nicknameClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changeNickname();
      }
    });
    target.tvGender = finder.findRequiredViewAsType(source, R.id.tv_gender, "field 'tvGender'", TextView.class);
    view = finder.findRequiredView(source, R.id.rv_gender, "field 'rvGender' and method 'changeGender'");
    target.rvGender = finder.castView(view, R.id.rv_gender, "field 'rvGender'", RelativeLayout.class);
    genderClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changeGender();
      }
    });
    view = finder.findRequiredView(source, R.id.rv_pay_history, "field 'rvPayHistory' and method 'payHistory'");
    target.rvPayHistory = finder.castView(view, R.id.rv_pay_history, "field 'rvPayHistory'", RelativeLayout.class);
    payHistoryClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.payHistory();
      }
    });
    view = finder.findRequiredView(source, R.id.button_logout, "field 'buttonLogout' and method 'logout'");
    target.buttonLogout = finder.castView(view, R.id.button_logout, "field 'buttonLogout'", Button.class);
    logoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.logout();
      }
    });
    // button_back has no field on the activity; it is looked up only to route clicks to
    // onBackClick.
    view = finder.findRequiredView(source, R.id.button_back, "method 'onBackClick'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  /**
   * Must follow the constructor and run at most once.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbarTitle = null;
    target.toolbar = null;
    target.ivAvatar = null;
    target.rvAvatar = null;
    target.tvUserid = null;
    target.rvUserId = null;
    target.tvNickname = null;
    target.rvNickname = null;
    target.tvGender = null;
    target.rvGender = null;
    target.rvPayHistory = null;
    target.buttonLogout = null;

    // Removing the listeners drops the views' references to the activity held by the anonymous
    // listeners.
    avatarClickView.setOnClickListener(null);
    avatarClickView = null;
    nicknameClickView.setOnClickListener(null);
    nicknameClickView = null;
    genderClickView.setOnClickListener(null);
    genderClickView = null;
    payHistoryClickView.setOnClickListener(null);
    payHistoryClickView = null;
    logoutClickView.setOnClickListener(null);
    logoutClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;

    this.target = null;
  }
}
