/*
 * Connects ZhuantiActivity to its layout. The constructor finds the description, toolbar title and
 * list views by id and stores them in the activity's fields. It also routes clicks on the back
 * button to target.back() through a debouncing listener. unbind undoes all of this and can run
 * only once.
 */
package com.ralrotro.bookstore.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ralrotro.bookstore.R;

public class ZhuantiActivity_ViewBinding<T extends ZhuantiActivity> implements Unbinder {
    protected T target;

    private View backButton;

    public ZhuantiActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;
        // The quoted text names the field or method a missing view was meant for, and it appears
        // in the error when the id is not found.
        target.tvDesc = finder.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.title = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'", TextView.class);
        target.rvList = finder.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
        View view = backButton = finder.findRequiredView(source, R.id.button_back, "method 'back'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.back();
                    }
                });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.tvDesc = null;
        target.title = null;
        target.rvList = null;

        backButton.setOnClickListener(null);
        backButton = null;
        this.target = null;
    }
}
