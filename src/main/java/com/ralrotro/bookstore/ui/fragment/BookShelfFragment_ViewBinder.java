/*
 * Creates a BookShelfFragment_ViewBinding for the given fragment and view source and returns it as
 * an Unbinder.
 */
package com.ralrotro.bookstore.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BookShelfFragment_ViewBinder implements ViewBinder<BookShelfFragment> {
    @Override public Unbinder bind(Finder finder, BookShelfFragment target, Object source) {
        return new BookShelfFragment_ViewBinding<>(target, finder, source);
    }
}
