/*
 * Shows a titled grid of book entries, at most six, in three columns, from a layout inflated in
 * the constructor. init must be called before the grid shows anything. It picks the items to show,
 * builds the adapter and grid layout manager, and registers a touch listener that opens the book
 * detail screen with the tapped item's book id. clear removes the listener that the latest init
 * registered.
 */
package com.ralrotro.bookstore.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.model.BoutiqueGridItem;
import com.ralrotro.bookstore.ui.activity.BookInfoActivity;
import com.ralrotro.bookstore.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class BoutiqueView extends RelativeLayout {

    /**
     * Kept from the constructor; used to build the grid layout manager and to start the detail
     * screen.
     */
    Context context;
    private RecyclerView recyclerView;
    private TextView categoryTitle;
    BookAdapter adapter;
    private View moreView;

    /**
     * Holds the listener from the latest init so that clear can remove that same instance.
     */
    OnItemClickListener itemClickListener;

    public BoutiqueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's views as children, which the
        // findViewById calls below depend on.
        mInflater.inflate(R.layout.view_boutique, this);
        this.context = context;

        categoryTitle = (TextView) findViewById(R.id.tv_cate_title);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        moreView = findViewById(R.id.ll_more);
    }

    public void clear(){
        recyclerView.removeOnItemTouchListener(itemClickListener);
        recyclerView.invalidate();
    }

    public void init(final Activity activity, final List<BoutiqueGridItem> items, String title){
        List<BoutiqueGridItem> shownItems = new ArrayList<>();
        // Beyond six items only the first six are shown, e.g. 10 items give positions 0 to 5;
        // subList returns a view backed by items, not a copy.
        if (items.size() > 6){
            shownItems = items.subList(0,6);
            moreView.setVisibility(GONE);
        }else {
            moreView.setVisibility(GONE);
            shownItems = items;
        }
        categoryTitle.setText(title);
        adapter = new BookAdapter(shownItems);
        recyclerView.setAdapter(adapter);
        // Three columns, so six items fill two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        itemClickListener = new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, BookInfoActivity.class);
                // Reads from the full items list rather than the shown one; the shown items are
                // its leading entries, so a tapped position maps to the same book.
                intent.putExtra("book_id", items.get(position).getBookId());
                context.startActivity(intent);
            }
        };
        recyclerView.addOnItemTouchListener(itemClickListener);

    }

    /**
     * Binds each item to the item_bookshelf layout through bindBookItem.
     */
    class BookAdapter extends BaseQuickAdapter<BoutiqueGridItem, BaseViewHolder> {

        public BookAdapter(List<BoutiqueGridItem> data) {
            super(R.layout.item_bookshelf, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BoutiqueGridItem item) {
            bindBookItem(helper, item);
        }

        //我们自己的逻辑
        protected void bindBookItem(BaseViewHolder helper, BoutiqueGridItem item) {
            //书名
            helper.setText(R.id.tv_book_name, item.getName());
            //封面
            ImageUtil.loadBookCover(mContext,
                    (ImageView) helper.getView(R.id.iv_book_cover),
                    item.getCover(),
                    item.getBookId());
            //选择框
            helper.getView(R.id.iv_book_choice).setVisibility(GONE);
        }

    }
}
