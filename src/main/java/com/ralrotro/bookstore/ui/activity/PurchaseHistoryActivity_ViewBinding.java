/*
 * Fills PurchaseHistoryActivity's annotated view fields, connects its click handlers, and clears
 * both again in unbind. The constructor sets every field from the source and attaches listeners to
 * the back button and both tab frames. It keeps those three views so unbind can detach them, and
 * unbind may be called only once.
 */
package com.ralrotro.bookstore.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ralrotro.bookstore.R;

public class PurchaseHistoryActivity_ViewBinding<T extends PurchaseHistoryActivity> implements Unbinder {
  protected T target;

  /**
   * Kept apart from the target's fields so unbind can still reach these views to remove their
   * listeners.
   */
  private View viewButtonBack;

  private View viewFlRecharge;

  private View viewFlPurchase;

  public PurchaseHistoryActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = finder.findRequiredView(source, R.id.button_back, "field 'buttonBack' and method 'onBackClick'");
    target.buttonBack = finder.castView(view, R.id.button_back, "field 'buttonBack'", ImageButton.class);
    viewButtonBack = view;
    // The debouncing listener drops further clicks until the first one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    // Views without click handlers are looked up and cast in a single call.
    target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvRecharge = finder.findRequiredViewAsType(source, R.id.tv_recharge, "field 'tvRecharge'", TextView.class);
    view = finder.findRequiredView(source, R.id.fl_recharge, "field 'flRecharge' and method 'onRechargeTabClick'");
    target.flRecharge = finder.castView(view, R.id.fl_recharge, "field 'flRecharge'", FrameLayout.class);
    viewFlRecharge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRechargeTabClick();
      }
    });
    target.tvPurchase = finder.findRequiredViewAsType(source, R.id.tv_purchase, "field 'tvPurchase'", TextView.class);
    view = finder.findRequiredView(source, R.id.fl_purchase, "field 'flPurchase' and method 'onPurchaseTabClick'");
    target.flPurchase = finder.castView(view, R.id.fl_purchase, "field 'flPurchase'", FrameLayout.class);
    viewFlPurchase = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPurchaseTabClick();
      }
    });
    target.rvRecharge = finder.findRequiredViewAsType(source, R.id.rv_recharge, "field 'rvRecharge'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.buttonBack = null;
    target.toolbarTitle = null;
    target.toolbar = null;
    target.tvRecharge = null;
    target.flRecharge = null;
    target.tvPurchase = null;
    target.flPurchase = null;
    target.rvRecharge = null;

    // Removing the listeners drops the anonymous classes that hold target, so the views no longer
    // reference the activity.
    viewButtonBack.setOnClickListener(null);
    viewButtonBack = null;
    viewFlRecharge.setOnClickListener(null);
    viewFlRecharge = null;
    viewFlPurchase.setOnClickListener(null);
    viewFlPurchase = null;

    this.target = null;
  }
}
