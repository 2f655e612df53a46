/*
 * Adapts SpecialCateEntity list records to item_book_info rows by unpacking each record's fields
 * and delegating to BookListAdapter.bindBook. swap refills the backing list in place and redraws.
 */
package com.ralrotro.bookstore.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.bean.SpecialCateEntity;

import java.util.List;

/**
 * The boys' and girls' lists: the same rows as BookListAdapter, from the list records.
 */
public class SpecialBookListAdapter extends BaseQuickAdapter<SpecialCateEntity.ResultEntity.DataEntity, BaseViewHolder> {

    private final Context context;

    public SpecialBookListAdapter(Context context, List<SpecialCateEntity.ResultEntity.DataEntity> data) {
        super(R.layout.item_book_info, data);
        this.context = context;
    }

    /**
     * Replaces the rows in place, keeping the list the adapter holds.
     */
    public void swap(List<SpecialCateEntity.ResultEntity.DataEntity> list) {
        // list must not be mData itself, because clearing first would leave both empty.
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, SpecialCateEntity.ResultEntity.DataEntity item) {
        // A null info_descr passes a null summary, which bindBook shows as empty text.
        BookListAdapter.bindBook(context, helper, item.getName(), item.getAllonym(), item.getWords(),
                item.getInfo_descr() == null ? null : item.getInfo_descr().getSummary(),
                item.getProgress(), item.getCover(), item.getId());
    }
}
