/*
 * Looks up the register screen's views in a source through a Finder, stores them in the target
 * activity's fields, and attaches listeners that forward focus, text and click events to the
 * activity's methods. The constructor does all the binding in one pass, keeping each view that got
 * a listener, plus each TextWatcher, in this object's fields. unbind later uses exactly those
 * references to detach the listeners, nulls the activity's fields, and clears the target, so a
 * second unbind throws instead of touching views again.
 */
package com.ralrotro.bookstore.ui.activity;

import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ralrotro.bookstore.R;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

/**
 * T lets the binding write straight into RegisterActivity's non-private view fields and call its
 * handler methods.
 */
public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses a null value as the sign that the bindings
   * are gone.
   */
  protected T target;

  private View phoneView;

  /**
   * The same watcher object has to be passed to removeTextChangedListener in unbind, so it is kept
   * here rather than created inline.
   */
  private TextWatcher phoneTextWatcher;

  private View getVerifyCodeView;

  private View verifyCodeView;

  private TextWatcher verifyCodeTextWatcher;

  private View passwordView;

  private TextWatcher passwordTextWatcher;

  private View registerView;

  /**
   * The user agreement, back, login, QQ and WeChat views are held only so unbind can clear their
   * click listeners; the last four have no field in the activity at all.
   */
  private View userAgreementView;

  private View backView;

  private View loginView;

  private View qqLoginView;

  private View wechatLoginView;

  public RegisterActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The description string only names what the id is bound to, for the failure message a
    // required lookup gives when the view is missing.
    view = finder.findRequiredView(source, R.id.phone, "field 'textPhone', method 'checkPhoneNumber', and method 'setPhone'");
    target.textPhone = finder.castView(view, R.id.phone, "field 'textPhone'", EditText.class);
    phoneView = view;
    // The focus flag is ignored, so checkPhoneNumber runs both when the phone field gains focus
    // and when it loses it.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.checkPhoneNumber();
      }
    });
    // Only onTextChanged forwards; setPhone gets no arguments, so it has to read the text through
    // textPhone, which is already assigned above.
    phoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.setPhone();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(phoneTextWatcher);
    view = finder.findRequiredView(source, R.id.button_get_verify_code, "field 'buttonGetVerifyCode' and method 'getVerifyCode'");
    target.buttonGetVerifyCode = finder.castView(view, R.id.button_get_verify_code, "field 'buttonGetVerifyCode'", Button.class);
    getVerifyCodeView = view;
    // DebouncingOnClickListener ignores clicks arriving before the main thread re-enables it, so a
    // quick double tap calls getVerifyCode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getVerifyCode();
      }
    });
    view = finder.findRequiredView(source, R.id.verify_code, "field 'textVerifyCode' and method 'setVerifyCode'");
    target.textVerifyCode = finder.castView(view, R.id.verify_code, "field 'textVerifyCode'", EditText.class);
    verifyCodeView = view;
    verifyCodeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.setVerifyCode();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(verifyCodeTextWatcher);
    view = finder.findRequiredView(source, R.id.password, "field 'textPassword' and method 'setPassword'");
    // The cast in the next statement to TextView holds because ShowHidePasswordEditText is an
    // EditText.
    target.textPassword = finder.castView(view, R.id.password, "field 'textPassword'", ShowHidePasswordEditText.class);
    passwordView = view;
    passwordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.setPassword();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(passwordTextWatcher);
    view = finder.findRequiredView(source, R.id.button_register, "field 'buttonRegister' and method 'register'");
    target.buttonRegister = finder.castView(view, R.id.button_register, "field 'buttonRegister'", Button.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    // Views bound without listeners, like the checkbox and title, need no reference here because
    // unbind only nulls the activity's field.
    target.cbProtocol = finder.findRequiredViewAsType(source, R.id.cb_protocol, "field 'cbProtocol'", CheckBox.class);
    target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    view = finder.findRequiredView(source, R.id.tv_user_agreement, "field 'tvUserAgreement' and method 'clickAgreement'");
    target.tvUserAgreement = finder.castView(view, R.id.tv_user_agreement, "field 'tvUserAgreement'", TextView.class);
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAgreement();
      }
    });
    target.rlAgreement = finder.findRequiredViewAsType(source, R.id.rl_agreement, "field 'rlAgreement'", RelativeLayout.class);
    // Views bound only for a method get no activity field; the kept reference is all that links
    // them to this binding.
    view = finder.findRequiredView(source, R.id.button_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.button_login, "method 'phoneLogin'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.phoneLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.ib_social_qq, "method 'qqLogin'");
    qqLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.qqLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.ib_social_wechat, "method 'wechatLogin'");
    wechatLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wechatLogin();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind fails fast here rather than running into views whose references were
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.textPhone = null;
    target.buttonGetVerifyCode = null;
    target.textVerifyCode = null;
    target.textPassword = null;
    target.buttonRegister = null;
    target.cbProtocol = null;
    target.toolbarTitle = null;
    target.tvUserAgreement = null;
    target.rlAgreement = null;

    // Listeners are detached before the references are dropped, since after nulling the views
    // could no longer be reached.
    phoneView.setOnFocusChangeListener(null);
    ((TextView) phoneView).removeTextChangedListener(phoneTextWatcher);
    phoneTextWatcher = null;
    phoneView = null;
    getVerifyCodeView.setOnClickListener(null);
    getVerifyCodeView = null;
    ((TextView) verifyCodeView).removeTextChangedListener(verifyCodeTextWatcher);
    // The watcher is nulled only after its removal above, which needs the exact instance that was
    // added.
    verifyCodeTextWatcher = null;
    verifyCodeView = null;
    ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
    passwordTextWatcher = null;
    passwordView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
    backView.setOnClickListener(null);
    backView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    qqLoginView.setOnClickListener(null);
    qqLoginView = null;
    wechatLoginView.setOnClickListener(null);
    wechatLoginView = null;

    // Clearing the target last makes the null check above hold for any later call.
    this.target = null;
  }
}
