/*
 * Lets ButterKnife bind SpecialBookListActivity by creating a SpecialBookListActivity_ViewBinding
 * and returning it as the Unbinder.
 */
package com.ralrotro.bookstore.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SpecialBookListActivity_ViewBinder implements ViewBinder<SpecialBookListActivity> {
  @Override public Unbinder bind(Finder finder, SpecialBookListActivity target, Object source) {
    return new SpecialBookListActivity_ViewBinding<>(target, finder, source);
  }
}
