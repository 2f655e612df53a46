/*
 * Wires BookShelfFragment's views from a layout source into its fields, and sends clicks on the
 * delete button to DeleteBook. The constructor fills the fields. unbind clears them, removes the
 * click listener and drops the target, so it can run only once.
 */
package com.ralrotro.bookstore.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ralrotro.bookstore.R;

public class BookShelfFragment_ViewBinding<T extends BookShelfFragment> implements Unbinder {
  protected T target;

  private View buttonDelView;

  public BookShelfFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.recyclerView = finder.findRequiredViewAsType(source, R.id.rv_bookshelf, "field 'recyclerView'", RecyclerView.class);
    View view;
    // One lookup serves both the buttonDel field and the click listener, and the view is kept so
    // unbind can detach that listener.
    view = finder.findRequiredView(source, R.id.button_boolshelf_del, "field 'buttonDel' and method 'DeleteBook'");
    target.buttonDel = finder.castView(view, R.id.button_boolshelf_del, "field 'buttonDel'", Button.class);
    buttonDelView = view;
    // The debouncing listener drops a click that comes right after another one before it calls
    // DeleteBook.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.DeleteBook();
      }
    });
    target.editLayout = finder.findRequiredViewAsType(source, R.id.ll_bookshelf_edit, "field 'editLayout'", LinearLayout.class);
    target.blankView = finder.findRequiredView(source, R.id.blank_view, "field 'blankView'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.buttonDel = null;
    target.editLayout = null;
    target.blankView = null;

    buttonDelView.setOnClickListener(null);
    buttonDelView = null;

    this.target = null;
  }
}
