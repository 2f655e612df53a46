/*
 * Connects the eight view fields of BoutiqueFragment to the views found in a layout source, and
 * clears them again. The fragment calls unbind from onDestroyView, and its own code then finds
 * these fields null and skips them. No listener is attached here; the fragment sets its own
 * listeners in onCreateView.
 */
package com.ralrotro.bookstore.ui.fragment;

import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.ui.view.BoutiqueView;

public class BoutiqueFragment_ViewBinding<T extends BoutiqueFragment> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required: a view missing from the source, or of another type, fails here rather
   * than leaving a null field.
   */
  public BoutiqueFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.scrollView = finder.findRequiredViewAsType(source, R.id.sv_main, "field 'scrollView'", NestedScrollView.class);
    target.viewBoutique1 = finder.findRequiredViewAsType(source, R.id.view_boutique_1, "field 'viewBoutique1'", BoutiqueView.class);
    target.viewBoutique2 = finder.findRequiredViewAsType(source, R.id.view_boutique_2, "field 'viewBoutique2'", BoutiqueView.class);
    target.viewBoutique3 = finder.findRequiredViewAsType(source, R.id.view_boutique_3, "field 'viewBoutique3'", BoutiqueView.class);
    target.viewBoutique4 = finder.findRequiredViewAsType(source, R.id.view_boutique_4, "field 'viewBoutique4'", BoutiqueView.class);
    target.convenientBanner = finder.findRequiredViewAsType(source, R.id.convenientBanner, "field 'convenientBanner'", ConvenientBanner.class);
    target.rvBoutique = finder.findRequiredViewAsType(source, R.id.rv_boutique, "field 'rvBoutique'", RecyclerView.class);
    target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, since target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scrollView = null;
    target.viewBoutique1 = null;
    target.viewBoutique2 = null;
    target.viewBoutique3 = null;
    target.viewBoutique4 = null;
    target.convenientBanner = null;
    target.rvBoutique = null;
    target.swipeRefreshLayout = null;

    this.target = null;
  }
}
