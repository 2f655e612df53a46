/*
 * Connects PhoneBindForgetActivity's view fields to its layout and routes view events to its
 * handlers. It covers clicks on the code, submit and back buttons, focus changes on the phone
 * field, and text changes on the phone, code and password fields. Each text field gets its own
 * TextWatcher whose onTextChanged calls the matching setter, so the activity's copies update on
 * every edit. The watchers and views are kept in fields so that unbind removes exactly the
 * listeners added here; unbind works once and throws on a second call.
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

public class PhoneBindForgetActivity_ViewBinding<T extends PhoneBindForgetActivity> implements Unbinder {

    protected T target;

    private View backView;

    /**
     * Stored because removeTextChangedListener needs the same watcher instance that was added; a
     * watcher that was not kept could never be removed.
     */
    private TextWatcher phoneWatcher;

    private View phoneView;

    private View getVerifyCodeView;

    private TextWatcher verifyCodeWatcher;

    private View verifyCodeView;

    private TextWatcher passwordWatcher;

    private View passwordView;

    private View registerView;

    public PhoneBindForgetActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The phone field carries three bindings at once: the textPhone field, a focus listener
        // and a text watcher.
        view = finder.findRequiredView(source, R.id.phone, "field 'textPhone', method 'checkPhoneNumber', and method 'setPhone'");
        target.textPhone = finder.castView(view, R.id.phone, "field 'textPhone'", EditText.class);
        phoneView = view;
        // The listener ignores the focus flag and calls checkPhoneNumber on both gain and loss;
        // the handler checks isFocused itself.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.checkPhoneNumber();
            }
        });
        phoneWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
               // Fires after every edit, including setText from setModeUi, so phone follows the
               // field even when the text is set by code.
               target.setPhone();
            }

            // Only onTextChanged does work; the other two methods exist because TextWatcher
            // requires them.
            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void afterTextChanged(Editable p0) {

            }
        };
        ((TextView) view).addTextChangedListener(phoneWatcher);
        view = finder.findRequiredView(source, R.id.button_get_verify_code, "field 'buttonGetVerifyCode' and method 'getVerifyCode'");
        target.buttonGetVerifyCode = finder.castView(view, R.id.button_get_verify_code, "field 'buttonGetVerifyCode'", Button.class);
        getVerifyCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getVerifyCode();
            }
        });
        view = finder.findRequiredView(source, R.id.verify_code, "field 'textVerifyCode' and method 'setVerifyCode'");
        target.textVerifyCode = finder.castView(view, R.id.verify_code, "field 'textVerifyCode'", EditText.class);
        verifyCodeView = view;
        verifyCodeWatcher = new TextWatcher() {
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
        ((TextView) view).addTextChangedListener(verifyCodeWatcher);
        // The field is cast to ShowHidePasswordEditText, but the watcher is attached through the
        // TextView API it extends.
        view = finder.findRequiredView(source, R.id.password, "field 'textPassword' and method 'setPassword'");
        target.textPassword = finder.castView(view, R.id.password, "field 'textPassword'", ShowHidePasswordEditText.class);
        passwordView = view;
        passwordWatcher = new TextWatcher() {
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
        ((TextView) view).addTextChangedListener(passwordWatcher);
        view = finder.findRequiredView(source, R.id.button_register, "field 'buttonRegister' and method 'register'");
        target.buttonRegister = finder.castView(view, R.id.button_register, "field 'buttonRegister'", Button.class);
        registerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.register();
            }
        });
        target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        // The back button is bound only for its click and has no field on the activity, so unbind
        // clears only its listener.
        view = finder.findRequiredView(source, R.id.button_back, "method 'onBackClick'");
        backView = view;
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
        // target is nulled at the end of the first unbind, so calling it twice fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.textPhone = null;
        target.buttonGetVerifyCode = null;
        target.textVerifyCode = null;
        target.textPassword = null;
        target.buttonRegister = null;
        target.toolbarTitle = null;

        // The phone view loses both its focus listener and its watcher before its reference is
        // dropped.
        phoneView.setOnFocusChangeListener(null);
        ((TextView) phoneView).removeTextChangedListener(phoneWatcher);
        phoneWatcher = null;
        phoneView = null;
        getVerifyCodeView.setOnClickListener(null);
        getVerifyCodeView = null;
        ((TextView) verifyCodeView).removeTextChangedListener(verifyCodeWatcher);
        // Each watcher is nulled only after its removal, because removal needs the same instance.
        verifyCodeWatcher = null;
        verifyCodeView = null;
        ((TextView) passwordView).removeTextChangedListener(passwordWatcher);
        passwordWatcher = null;
        passwordView = null;
        registerView.setOnClickListener(null);
        registerView = null;
        backView.setOnClickListener(null);
        backView = null;

        // Clearing target last marks the binding as used up for the check at the top.
        this.target = null;
    }

}
