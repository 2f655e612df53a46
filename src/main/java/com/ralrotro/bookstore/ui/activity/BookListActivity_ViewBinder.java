/*
 * Creates a BookListActivity_ViewBinding for the target and source; the Unbinder it returns undoes
 * those bindings.
 */
package com.ralrotro.bookstore.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BookListActivity_ViewBinder implements ViewBinder<BookListActivity> {
  @Override
  public Unbinder bind(Finder finder, BookListActivity target, Object source) {
    return new BookListActivity_ViewBinding<>(target, finder, source);
  }
}
