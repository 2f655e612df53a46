/*
 * Hands ButterKnife a binder for BoutiqueFragment: each bind call builds a new
 * BoutiqueFragment_ViewBinding over the given source.
 */
package com.ralrotro.bookstore.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BoutiqueFragment_ViewBinder implements ViewBinder<BoutiqueFragment> {
  @Override
  public Unbinder bind(Finder finder, BoutiqueFragment target, Object source) {
    return new BoutiqueFragment_ViewBinding<>(target, finder, source);
  }
}
