/*
 * Gives ButterKnife the factory for PrivacyPolicyActivity: bind builds a
 * PrivacyPolicyActivity_ViewBinding and returns it as the Unbinder.
 */
package com.ralrotro.bookstore.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PrivacyPolicyActivity_ViewBinder implements ViewBinder<PrivacyPolicyActivity> {
	@Override public Unbinder bind(Finder finder, PrivacyPolicyActivity target, Object source) {
		return new PrivacyPolicyActivity_ViewBinding<>(target, finder, source);
	}
}
