/*
 * Creates the WebViewActivity view binding for the given finder and source and returns it as the
 * Unbinder that later releases it.
 */
package com.ralrotro.bookstore.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WebViewActivity_ViewBinder implements ViewBinder<WebViewActivity> {
  @Override public Unbinder bind(Finder finder, WebViewActivity target, Object source) {
    return new WebViewActivity_ViewBinding<>(target, finder, source);
  }
}
