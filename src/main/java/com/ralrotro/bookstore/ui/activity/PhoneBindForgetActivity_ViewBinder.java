/*
 * Butter Knife entry point that creates a PhoneBindForgetActivity_ViewBinding for the given target
 * and source and returns it as the Unbinder.
 */
package com.ralrotro.bookstore.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PhoneBindForgetActivity_ViewBinder
        implements ViewBinder<PhoneBindForgetActivity> {

    @Override
    public Unbinder bind(Finder finder, PhoneBindForgetActivity target, Object source) {
        return new PhoneBindForgetActivity_ViewBinding<>(target, finder, source);
    }
}
