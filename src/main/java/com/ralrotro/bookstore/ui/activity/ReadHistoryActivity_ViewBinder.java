/*
 * Creates the ReadHistoryActivity_ViewBinding for a target and source; the returned Unbinder
 * undoes those bindings.
 */
package com.ralrotro.bookstore.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ReadHistoryActivity_ViewBinder implements ViewBinder<ReadHistoryActivity> {
  @Override
  public Unbinder bind(Finder finder, ReadHistoryActivity target, Object source) {
    return new ReadHistoryActivity_ViewBinding<>(target, finder, source);
  }
}
