/*
 * Binds a BindingActivity's views and click handlers, and later releases them. The constructor
 * looks up each view by id through the Finder, casts it into the matching field on the target, and
 * hooks a debounced listener to the four buttons that calls the target's handler method. It keeps
 * its own reference to each clickable view so that unbind can still detach those listeners after
 * it has nulled the target's fields. unbind works once: it clears target at the end, so a second
 * call throws.
 */
package com.ralrotro.bookstore.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ralrotro.bookstore.R;

public class BindingActivity_ViewBinding<T extends BindingActivity> implements Unbinder {
  protected T target;

  /**
   * Kept separately from target.buttonBack because unbind nulls the target's field before it
   * removes this view's listener.
   */
  private View viewButtonBack;

  private View viewButtonBindWechat;

  private View viewButtonBindQq;

  private View viewButtonBindMobile;

  public BindingActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The description string names both the field and the handler, so the error raised when the id
    // is absent from the layout says what was being bound.
    view = finder.findRequiredView(source, R.id.button_back, "field 'buttonBack' and method 'onBackClick'");
    target.buttonBack = finder.castView(view, R.id.button_back, "field 'buttonBack'", ImageButton.class);
    viewButtonBack = view;
    // ButterKnife's debouncing listener ignores clicks that arrive before the previous one has
    // been handled, so a quick double tap calls onBackClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // These two views take no listener, so no extra reference is kept and unbind only has to null
    // the target fields.
    target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = finder.findRequiredView(source, R.id.button_bind_wechat, "field 'buttonBindWechat' and method 'bindWechat'");
    target.buttonBindWechat = finder.castView(view, R.id.button_bind_wechat, "field 'buttonBindWechat'", Button.class);
    viewButtonBindWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindWechat();
      }
    });
    view = finder.findRequiredView(source, R.id.button_bind_qq, "field 'buttonBindQq' and method 'bindQQ'");
    target.buttonBindQq = finder.castView(view, R.id.button_bind_qq, "field 'buttonBindQq'", Button.class);
    viewButtonBindQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindQQ();
      }
    });
    view = finder.findRequiredView(source, R.id.button_bind_mobile, "field 'buttonBindMobile' and method 'bindMobile'");
    target.buttonBindMobile = finder.castView(view, R.id.button_bind_mobile, "field 'buttonBindMobile'", Button.class);
    viewButtonBindMobile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindMobile();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after a completed unbind, so this rejects a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields stops the activity from holding views from a layout that is being torn
    // down.
    target.buttonBack = null;
    target.toolbarTitle = null;
    target.toolbar = null;
    target.buttonBindWechat = null;
    target.buttonBindQq = null;
    target.buttonBindMobile = null;

    // The listeners hold the target, so they are removed through the saved view references before
    // those references are dropped.
    viewButtonBack.setOnClickListener(null);
    viewButtonBack = null;
    viewButtonBindWechat.setOnClickListener(null);
    viewButtonBindWechat = null;
    viewButtonBindQq.setOnClickListener(null);
    viewButtonBindQq = null;
    viewButtonBindMobile.setOnClickListener(null);
    viewButtonBindMobile = null;

    this.target = null;
  }
}
