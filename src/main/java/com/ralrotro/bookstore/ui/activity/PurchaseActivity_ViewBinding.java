/*
 * Binds PurchaseActivity's two coin TextViews and sends debounced clicks from the close and
 * purchase buttons to onBackClick and onPurchaseClicked. Both buttons are held only here so unbind
 * can strip their listeners. unbind nulls the text fields and must not be called twice.
 */
package com.ralrotro.bookstore.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ralrotro.bookstore.R;

public class PurchaseActivity_ViewBinding<T extends PurchaseActivity>
    implements Unbinder {
  protected T target;

  private View closeButtonView;

  private View purchaseButtonView;

  public PurchaseActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tvCoin = finder.findRequiredViewAsType(source, R.id.tv_coin, "field 'tvCoin'", TextView.class);
    target.tvLevelCoin = finder.findRequiredViewAsType(source, R.id.tv_level_coin, "field 'tvLevelCoin'", TextView.class);
    view = finder.findRequiredView(source, R.id.button_close, "method 'onBackClick'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.button_purchase, "method 'onPurchaseClicked'");
    purchaseButtonView = view;
    // As with the login button, the debouncing listener drops taps that come in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPurchaseClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so the guard throws instead of touching views that
    // were released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCoin = null;
    target.tvLevelCoin = null;

    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    purchaseButtonView.setOnClickListener(null);
    purchaseButtonView = null;

    this.target = null;
  }
}
