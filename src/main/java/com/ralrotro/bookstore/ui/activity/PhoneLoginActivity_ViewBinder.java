/*
 * Gives ButterKnife the factory for PhoneLoginActivity: bind builds a
 * PhoneLoginActivity_ViewBinding and returns it as the Unbinder.
 */
package com.ralrotro.bookstore.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PhoneLoginActivity_ViewBinder implements ViewBinder<PhoneLoginActivity> {
	@Override public Unbinder bind(Finder finder, PhoneLoginActivity target, Object source) {
		return new PhoneLoginActivity_ViewBinding<>(target, finder, source);
	}
}
