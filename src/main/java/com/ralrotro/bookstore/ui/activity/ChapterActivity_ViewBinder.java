/*
 * Supplies Butter Knife's ViewBinder for ChapterActivity: each bind call returns a new
 * ChapterActivity_ViewBinding for the given target and source, which also serves as its Unbinder.
 */
package com.ralrotro.bookstore.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class ChapterActivity_ViewBinder implements ViewBinder<ChapterActivity> {
  @Override public Unbinder bind(Finder finder, final ChapterActivity target, Object source) {
    return new ChapterActivity_ViewBinding<>(target, finder, source);
  }
}
