/*
 * The constructor looks up the three views the fragment needs and writes them into its
 * package-visible fields. unbind undoes this by setting those fields to null and then dropping the
 * target.
 */
package com.ralrotro.bookstore.ui.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ralrotro.bookstore.R;

public class CategoryFragment_ViewBinding<T extends CategoryFragment> implements Unbinder {
  protected T target;

  public CategoryFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.rvCategory1 = finder.findRequiredViewAsType(source, R.id.rv_category_1, "field 'rvCategory1'", RecyclerView.class);
    target.rvCategory2 = finder.findRequiredViewAsType(source, R.id.rv_category_2, "field 'rvCategory2'", RecyclerView.class);
    target.loadingView = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
  }

  @Override public void unbind() {
    T target = this.target;
    // The target is cleared at the end of the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvCategory1 = null;
    target.rvCategory2 = null;
    target.loadingView = null;

    this.target = null;
  }
}
