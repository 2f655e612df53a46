/*
 * Serves as ButterKnife's ViewBinder for BookInfoActivity: it passes target, finder and source to
 * a new BookInfoActivity_ViewBinding and returns that as the Unbinder.
 */
package com.ralrotro.bookstore.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BookInfoActivity_ViewBinder implements ViewBinder<BookInfoActivity> {
  @Override
  public Unbinder bind(Finder finder, BookInfoActivity target, Object source) {
    return new BookInfoActivity_ViewBinding<>(target, finder, source);
  }
}
