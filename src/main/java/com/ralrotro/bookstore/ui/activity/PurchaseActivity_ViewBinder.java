/*
 * Gives ButterKnife the factory for PurchaseActivity: bind builds a PurchaseActivity_ViewBinding
 * and returns it as the Unbinder.
 */
package com.ralrotro.bookstore.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PurchaseActivity_ViewBinder implements ViewBinder<PurchaseActivity> {
	@Override public Unbinder bind(Finder finder, PurchaseActivity target, Object source) {
		return new PurchaseActivity_ViewBinding<>(target, finder, source);
	}
}
