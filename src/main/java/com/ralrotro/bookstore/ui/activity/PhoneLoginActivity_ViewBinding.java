/*
 * Wires PhoneLoginActivity's annotated fields and handlers. The constructor looks up each view by
 * id and casts it into the target's field. It attaches text watchers that call setPhone and
 * setPassword, plus debounced click listeners for login, forgot-password and back. Every view and
 * watcher it attaches is kept in a field, so unbind can detach exactly those listeners and null
 * the target's fields; unbind may run only once.
 */
package com.ralrotro.bookstore.ui.activity;

import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ralrotro.bookstore.R;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

public class PhoneLoginActivity_ViewBinding<T extends PhoneLoginActivity>
    implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, where a null value marks the bindings as already
   * released.
   */
  protected T target;

  private View phoneView;

  /**
   * The watcher instances are stored because removeTextChangedListener needs the same object that
   * was added.
   */
  private TextWatcher phoneTextWatcher;

  private View passwordView;

  private TextWatcher passwordTextWatcher;

  private View loginButtonView;

  private View forgetPasswordView;

  private View backButtonView;

  public PhoneLoginActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // findRequiredView fails if the id is absent from the layout, using the description string in
    // its message, and castView reports a view of the wrong type the same way.
    view = finder.findRequiredView(source, R.id.phone, "field 'textPhone' and method 'setPhone'");
    target.textPhone = finder.castView(view, R.id.phone, "field 'textPhone'", EditText.class);
    phoneView = view;
    phoneTextWatcher = new TextWatcher() {
      // Only onTextChanged forwards to the target, which then reads the field's updated text; the
      // before and after hooks stay empty.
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
    view = finder.findRequiredView(source, R.id.password, "field 'textPassword' and method 'setPassword'");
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
    view = finder.findRequiredView(source, R.id.button_login, "field 'buttonLogin' and method 'login'");
    target.buttonLogin = finder.castView(view, R.id.button_login, "field 'buttonLogin'", Button.class);
    loginButtonView = view;
    // ButterKnife's DebouncingOnClickListener drops repeated taps that arrive in quick succession,
    // so a fast double tap does not start two login checks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    view = finder.findRequiredView(source, R.id.button_forget_passw, "field 'buttonForgetPassw' and method 'forgetPassword'");
    target.buttonForgetPassw = finder.castView(view, R.id.button_forget_passw, "field 'buttonForgetPassw'", Button.class);
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetPassword();
      }
    });
    // The back button has no field in the target, only the onBackClick handler, so it is looked up
    // without a cast.
    view = finder.findRequiredView(source, R.id.button_back, "method 'onBackClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.textPhone = null;
    target.textPassword = null;
    target.buttonLogin = null;
    target.buttonForgetPassw = null;

    ((TextView) phoneView).removeTextChangedListener(phoneTextWatcher);
    phoneTextWatcher = null;
    phoneView = null;

    ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
    passwordTextWatcher = null;
    passwordView = null;

    // Clearing the listeners stops the views from holding the activity through the anonymous
    // classes that capture target.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;

    this.target = null;
  }
}
