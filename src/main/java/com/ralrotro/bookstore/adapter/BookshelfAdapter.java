/*
 * Shows Bookshelf entries in item_bookshelf cells. convert takes the name and cover from the
 * nested BookInfo, and drives the iv_book_choice view from the adapter's fixed edit mode and each
 * item's selected flag.
 */
package com.ralrotro.bookstore.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.model.Bookshelf;
import com.ralrotro.bookstore.util.ImageUtil;

import java.util.List;

/**
 * The shelf grid. In edit mode each book shows a selection mark that follows its selected flag.
 */
public class BookshelfAdapter extends BaseQuickAdapter<Bookshelf, BaseViewHolder> {

    private final Context context;
    /**
     * Final, so switching mode means building a new adapter; getEditMode only reports it.
     */
    private final boolean editMode;

    public BookshelfAdapter(Context context, List<Bookshelf> data, boolean editMode) {
        super(R.layout.item_bookshelf, data);
        this.context = context;
        this.editMode = editMode;
    }

    public boolean getEditMode() {
        return editMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, Bookshelf item) {
        helper.setText(R.id.tv_book_name, item.getBookInfo().getName());
        ImageUtil.loadBookCover(context, (ImageView) helper.getView(R.id.iv_book_cover),
                item.getBookInfo().getCover(), item.getBookInfo().getId());
        View choice = helper.getView(R.id.iv_book_choice);
        choice.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Applied whether or not the mark is visible, so a recycled view never keeps another
        // book's selection state.
        choice.setSelected(item.isSelected());
    }
}
