/*
 * Creates a ZhuantiActivity_ViewBinding for the given activity and view source and returns it as
 * the Unbinder that later clears those bindings.
 */
package com.ralrotro.bookstore.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ZhuantiActivity_ViewBinder implements ViewBinder<ZhuantiActivity> {
    @Override public Unbinder bind(Finder finder, ZhuantiActivity target, Object source) {
        return new ZhuantiActivity_ViewBinding<>(target, finder, source);
    }
}
