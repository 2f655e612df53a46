/*
 * Hands a ReadingActivity target and its view source to ReadingActivity_ViewBinding and returns
 * that binding as the Unbinder.
 */
package com.ralrotro.bookstore.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ReadingActivity_ViewBinder implements ViewBinder<ReadingActivity> {
  @Override
  public Unbinder bind(Finder finder, ReadingActivity target, Object source) {
    return new ReadingActivity_ViewBinding<>(target, finder, source);
  }
}
