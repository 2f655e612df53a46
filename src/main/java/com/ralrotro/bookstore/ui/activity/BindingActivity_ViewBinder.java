/*
 * Lets ButterKnife bind a BindingActivity: bind creates a BindingActivity_ViewBinding for the
 * target, which does the view lookups and is returned as the Unbinder.
 */
package com.ralrotro.bookstore.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BindingActivity_ViewBinder implements ViewBinder<BindingActivity> {
  @Override public Unbinder bind(Finder finder, BindingActivity target, Object source) {
    return new BindingActivity_ViewBinding<>(target, finder, source);
  }
}
