/*
 * Lets ButterKnife bind MainActivity: bind passes the activity, finder and source to a new
 * MainActivity_ViewBinding and returns it as the Unbinder.
 */
package com.ralrotro.bookstore.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MainActivity_ViewBinder implements ViewBinder<MainActivity> {
  @Override
  public Unbinder bind(Finder finder, MainActivity target, Object source) {
    return new MainActivity_ViewBinding<>(target, finder, source);
  }
}
