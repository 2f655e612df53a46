/*
 * Binds PrivacyPolicyActivity's webView field and routes debounced back-button clicks to
 * onBackClick. unbind nulls the field and removes the click listener, and it may be called only
 * once.
 */
package com.ralrotro.bookstore.ui.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ralrotro.bookstore.R;

public class PrivacyPolicyActivity_ViewBinding<T extends PrivacyPolicyActivity>
    implements Unbinder {
  protected T target;

  private View backButtonView;

  public PrivacyPolicyActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.webView = finder.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    // The back button is held only in backButtonView, so unbind can remove its listener; the
    // activity gets no field for it.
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
    // target is null only after an earlier unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;

    this.target = null;
  }
}
