/*
 * Connects a RechargeActivity's view fields to views in its layout and routes four clickable views
 * to the activity's handlers: back, the two payment-way rows, and pay. The constructor looks up
 * every view through the Finder, casts it to the field's type and stores it on target. Clicks go
 * through debouncing listeners that call the activity's methods. unbind reverses all of this and
 * may be called only once per binding; a second call throws. The activity's fields are usable only
 * between construction and unbind.
 */
package com.ralrotro.bookstore.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.ui.view.PurchaseValueView;
import com.luseen.autolinklibrary.AutoLinkTextView;

public class RechargeActivity_ViewBinding<T extends RechargeActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared at the end of unbind; a null value here is how a repeated
   * unbind call is detected and rejected.
   */
  protected T target;

  /**
   * This and the other three View fields keep the clickable views apart from the typed target
   * fields, so unbind can still detach their listeners after it has nulled target.buttonBack and
   * the rest.
   */
  private View viewButtonBack;

  private View viewPaywayAlipay;

  private View viewPaywayWechat;

  private View viewButtonPay;

  /**
   * The views must already exist under source (for example after setContentView), because each
   * findRequired call fails, naming the quoted field or method, when its id is absent.
   */
  public RechargeActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Found once as a plain View so that the same instance is cast into the typed field and also
    // receives the click listener.
    view = finder.findRequiredView(source, R.id.button_back, "field 'buttonBack' and method 'onBackClick'");
    target.buttonBack = finder.castView(view, R.id.button_back, "field 'buttonBack'", ImageButton.class);
    viewButtonBack = view;
    // doClick forwards to the activity's handler through the final target parameter; the
    // debouncing base class drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.cbAlipay = finder.findRequiredViewAsType(source, R.id.cb_alipay, "field 'cbAlipay'", CheckBox.class);
    view = finder.findRequiredView(source, R.id.ll_payway_alipay, "field 'llPaywayAlipay' and method 'onAlipayClicked'");
    target.llPaywayAlipay = finder.castView(view, R.id.ll_payway_alipay, "field 'llPaywayAlipay'", RelativeLayout.class);
    viewPaywayAlipay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAlipayClicked();
      }
    });
    target.cbWechat = finder.findRequiredViewAsType(source, R.id.cb_wechat, "field 'cbWechat'", CheckBox.class);
    view = finder.findRequiredView(source, R.id.ll_payway_wechat, "field 'llPaywayWechat' and method 'onWechatClicked'");
    target.llPaywayWechat = finder.castView(view, R.id.ll_payway_wechat, "field 'llPaywayWechat'", RelativeLayout.class);
    viewPaywayWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWechatClicked();
      }
    });
    target.tvCoin = finder.findRequiredViewAsType(source, R.id.tv_coin, "field 'tvCoin'", TextView.class);
    target.pv1 = finder.findRequiredViewAsType(source, R.id.pv_1, "field 'pv1'", PurchaseValueView.class);
    target.pv2 = finder.findRequiredViewAsType(source, R.id.pv_2, "field 'pv2'", PurchaseValueView.class);
    target.pv3 = finder.findRequiredViewAsType(source, R.id.pv_3, "field 'pv3'", PurchaseValueView.class);
    target.pv4 = finder.findRequiredViewAsType(source, R.id.pv_4, "field 'pv4'", PurchaseValueView.class);
    target.pv5 = finder.findRequiredViewAsType(source, R.id.pv_5, "field 'pv5'", PurchaseValueView.class);
    target.pv6 = finder.findRequiredViewAsType(source, R.id.pv_6, "field 'pv6'", PurchaseValueView.class);
    view = finder.findRequiredView(source, R.id.button_pay, "field 'buttonPay' and method 'onPayButtonClicked'");
    target.buttonPay = finder.castView(view, R.id.button_pay, "field 'buttonPay'", Button.class);
    viewButtonPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPayButtonClicked();
      }
    });
    // These two are stored as plain View with no cast, so any View subclass in the layout at these
    // ids is accepted.
    target.viewRechageValue = finder.findRequiredView(source, R.id.rl_recharge_value, "field 'viewRechageValue'");
    target.viewCoin = finder.findRequiredView(source, R.id.rl_coin, "field 'viewCoin'");
    target.tvYiyuanInfo = finder.findRequiredViewAsType(source, R.id.tv_yiyuan_info, "field 'tvYiyuanInfo'", TextView.class);
    target.tvRechargeInfo = finder.findRequiredViewAsType(source, R.id.tv_recharge_info, "field 'tvRechargeInfo'", AutoLinkTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws here, before touching any views that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.buttonBack = null;
    target.toolbarTitle = null;
    target.cbAlipay = null;
    target.llPaywayAlipay = null;
    target.cbWechat = null;
    target.llPaywayWechat = null;
    target.tvCoin = null;
    target.pv1 = null;
    target.pv2 = null;
    target.pv3 = null;
    target.pv4 = null;
    target.pv5 = null;
    target.pv6 = null;
    target.buttonPay = null;
    target.viewRechageValue = null;
    target.viewCoin = null;
    target.tvYiyuanInfo = null;
    target.tvRechargeInfo = null;

    // Removing the listeners means these views no longer hold the anonymous listeners, each of
    // which references target.
    viewButtonBack.setOnClickListener(null);
    viewButtonBack = null;
    viewPaywayAlipay.setOnClickListener(null);
    viewPaywayAlipay = null;
    viewPaywayWechat.setOnClickListener(null);
    viewPaywayWechat = null;
    viewButtonPay.setOnClickListener(null);
    viewButtonPay = null;

    // Cleared last, which marks this binding as spent for the check at the top of unbind.
    this.target = null;
  }
}
