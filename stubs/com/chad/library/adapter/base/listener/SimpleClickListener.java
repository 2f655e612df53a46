// Replacement of BaseRecyclerViewAdapterHelper 2.x's SimpleClickListener
// (com.chad.library.adapter.base.listener): a RecyclerView item-touch listener that turns taps
// and long presses on a BaseQuickAdapter's rows into calls with the row's data position.
package com.chad.library.adapter.base.listener;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetectorCompat gestureDetector;
    private RecyclerView recyclerView;

    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemLongClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (recyclerView != rv) {
            recyclerView = rv;
            // Only row taps and long presses are recognised; onItemChildClick and
            // onItemChildLongClick are never called here, whereas the library calls them for a
            // row's child views registered on its BaseViewHolder.
            gestureDetector = new GestureDetectorCompat(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    View row = rowUnder(e);
                    if (row != null) {
                        onItemClick((BaseQuickAdapter) recyclerView.getAdapter(), row,
                                recyclerView.getChildViewHolder(row).getLayoutPosition());
                    }
                    return row != null;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View row = rowUnder(e);
                    if (row != null) {
                        onItemLongClick((BaseQuickAdapter) recyclerView.getAdapter(), row,
                                recyclerView.getChildViewHolder(row).getLayoutPosition());
                    }
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    /** A data row of a BaseQuickAdapter under the event, or null (empty view, footer, load-more). */
    private View rowUnder(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return null;
        }
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
        int position = holder.getLayoutPosition();
        int count = ((BaseQuickAdapter) recyclerView.getAdapter()).getData().size();
        return holder.getItemViewType() == 0 && position >= 0 && position < count ? child : null;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
