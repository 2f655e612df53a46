/*
 * Binds BookInfo records to item_book_info rows for the quick-adapter library. convert unpacks
 * each record into plain values and passes them to the static bindBook. SpecialBookListAdapter
 * calls bindBook too, so both lists render rows identically. swap refills the adapter's own
 * backing list and redraws every row.
 */
package com.ralrotro.bookstore.adapter;

import android.content.Context;
import android.text.Html;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.model.BookInfo;
import com.ralrotro.bookstore.util.ImageUtil;

import java.util.List;

/**
 * A list of books: cover, title, summary, author, words and finished or ongoing.
 */
public class BookListAdapter extends BaseQuickAdapter<BookInfo, BaseViewHolder> {

    private final Context context;

    public BookListAdapter(Context context, List<BookInfo> data) {
        super(R.layout.item_book_info, data);
        this.context = context;
    }

    /**
     * Replaces the rows in place, keeping the list the adapter holds.
     */
    public void swap(List<BookInfo> list) {
        // Clearing mData instead of assigning a new list keeps the reference the base adapter was
        // built with. list must be a different object from mData, since clearing first would empty
        // both.
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, BookInfo item) {
        // A record without info_descr passes a null summary, which bindBook turns into an empty
        // description.
        bindBook(context, helper, item.getName(), item.getAllonym(), item.getWords(),
                item.getInfo_descr() == null ? null : item.getInfo_descr().getSummary(),
                item.getProgress(), item.getCover(), item.getId());
    }

    /**
     * One item_book_info row. The summary may hold HTML; progress "1" is a finished book.
     */
    static void bindBook(Context context, BaseViewHolder helper, String name, String author, String words,
                         String summary, String progress, String cover, String bookId) {
        helper.setText(R.id.tv_book_title, name)
                .setText(R.id.tv_book_author, author)
                .setText(R.id.tv_book_text_count, words)
                .setText(R.id.tv_book_desc, summary == null ? "" : Html.fromHtml(summary))
                .setText(R.id.tv_book_status, "1".equals(progress) ? "完本" : "连载中");
        ImageUtil.loadBookCover(context, (ImageView) helper.getView(R.id.iv_book_cover), cover, bookId);
    }
}
