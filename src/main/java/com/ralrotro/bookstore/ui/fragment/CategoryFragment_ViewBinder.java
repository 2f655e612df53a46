/*
 * Gives ButterKnife the binding for CategoryFragment: bind builds a CategoryFragment_ViewBinding,
 * which also serves as the fragment's Unbinder.
 */
package com.ralrotro.bookstore.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CategoryFragment_ViewBinder implements ViewBinder<CategoryFragment> {
  @Override public Unbinder bind(Finder finder, CategoryFragment target, Object source) {
    return new CategoryFragment_ViewBinding<>(target, finder, source);
  }
}
