/*
 * ButterKnife entry point for PurchaseHistoryActivity: each bind call returns a new binding that
 * looks up views in the given source and wires their clicks.
 */
package com.ralrotro.bookstore.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PurchaseHistoryActivity_ViewBinder implements ViewBinder<PurchaseHistoryActivity> {
  @Override public Unbinder bind(Finder finder, PurchaseHistoryActivity target, Object source) {
    return new PurchaseHistoryActivity_ViewBinding<>(target, finder, source);
  }
}
