/*
 * Shows one topic's book list. onCreate reads the "zt_id" extra and, if it is not empty, asks
 * NewApi for the topic with zhuantiCallback. That callback parses the JSON reply with Gson and
 * fills the toolbar title, the description and the list. ListAdapter draws each book row, and a
 * tap on a row opens BookInfoActivity with that book's id. The adapter, the tap handler and the
 * callback all work through zhuantiLists, so the steps run in order: view binding, then adapter
 * setup, then the request.
 */
package com.ralrotro.bookstore.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lanvenor.analyticsone.AnalyticsOne;
import com.google.gson.Gson;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.api.NewApi;
import com.ralrotro.bookstore.app.App;
import com.ralrotro.bookstore.bean.ZhuantiEntity;
import com.ralrotro.bookstore.util.ImageUtil;
import com.ralrotro.bookstore.util.Logger;
import com.ralrotro.bookstore.util.StringUtils;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ZhuantiActivity extends AppCompatActivity {
    public static final String TAG = ZhuantiActivity.class.getSimpleName();

    AnalyticsOne analytics;

    private final Logger logger = Logger.withTag(TAG);

    @BindView(R.id.toolbar_title)
    TextView title;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_desc)
    TextView tvDesc;

    /**
     * The adapter is built on this list object. A load later points the field at the parsed list
     * and appends the same items to the adapter, so after one load both hold the same entries at
     * the same positions.
     */
    List<ZhuantiEntity.ResultEntity.DataEntity.ListsEntity> zhuantiLists = new ArrayList<>();

    ListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zhuanti);
        // Binding has to follow setContentView, since it looks the views up in the inflated
        // layout, and it has to come before rvList is used below.
        ButterKnife.bind(this);

        analytics = App.analytics;

        listAdapter = new ListAdapter(this, zhuantiLists);
        rvList.setAdapter(listAdapter);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getBaseContext(), BookInfoActivity.class);
                // The position is looked up in zhuantiLists, not in the adapter's data, and that
                // book's id goes to BookInfoActivity as "book_id".
                intent.putExtra("book_id", zhuantiLists.get(position).getBookinfo().getId());
                startActivity(intent);
            }
        });

        String ztId = getIntent().getStringExtra("zt_id");
        // With a missing or empty id no request is sent, so the title, description and list stay
        // empty.
        if (!StringUtils.isEmpty(ztId)) {
            NewApi.getZhuanti(ztId, zhuantiCallback);
        }

    }

    @OnClick(R.id.button_back)
    public void back() {
        super.onBackPressed();
    }

    public class ListAdapter extends BaseQuickAdapter<ZhuantiEntity.ResultEntity.DataEntity.ListsEntity, BaseViewHolder> {

        List<ZhuantiEntity.ResultEntity.DataEntity.ListsEntity> entities;
        Context context;

        public ListAdapter(Context context, List<ZhuantiEntity.ResultEntity.DataEntity.ListsEntity> data) {
            super(R.layout.item_book_info, data);
            // entities is the same list object handed to the base adapter, so swap changes the
            // shown data in place before the refresh.
            this.entities = data;
            this.context = context;
        }

        public void swap(List<ZhuantiEntity.ResultEntity.DataEntity.ListsEntity> l) {
            entities.clear();
            entities.addAll(l);
            notifyDataSetChanged();
        }

        public void clear() {
            entities = new ArrayList<>();
            notifyDataSetChanged();
        }

        @Override
        protected void convert(BaseViewHolder helper, ZhuantiEntity.ResultEntity.DataEntity.ListsEntity item) {
            String desc = "";
            // The summary may carry HTML markup and is passed through Html.fromHtml; when it is
            // empty the row shows empty text.
            if (!StringUtils.isEmpty(item.getInfo_descr().getSummary()))
                desc = item.getInfo_descr().getSummary();
            helper.setText(R.id.tv_book_title, item.getBookinfo().getName())
                    .setText(R.id.tv_book_author, item.getBookinfo().getAllonym())
                    .setText(R.id.tv_book_text_count, item.getBookinfo().getWords())
                    .setText(R.id.tv_book_desc, Html.fromHtml(desc));
            // A progress value of exactly "1" picks the finished label; any other value, such as
            // "0", picks the ongoing label.
            if (item.getBookinfo().getProgress().equals("1")) {
                helper.setText(R.id.tv_book_status, "完本");
            } else {
                helper.setText(R.id.tv_book_status, "连载中");
            }
            ImageUtil.loadBookCover(context, (ImageView) helper.getView(R.id.iv_book_cover), item.getBookinfo().getCover(), item.getBookinfo().getId());
        }
    }

    StringCallback zhuantiCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            handleZhuantiData(s, call, response);
        }

        public void handleZhuantiData(String s, Call call, Response response) {
            // An empty reply is ignored and a reply Gson cannot parse is only logged, so in both
            // cases the screen keeps what it had.
            if (!StringUtils.isEmpty(s)) {
                ZhuantiEntity zhuantiEntity;
                try {
                    zhuantiEntity = new Gson().fromJson(s, ZhuantiEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    return;
                }
                tvDesc.setText(zhuantiEntity.getResult().getData().getDesc());
                title.setText(zhuantiEntity.getResult().getData().getTitle());
                zhuantiLists = zhuantiEntity.getResult().getData().getLists();
                // addData appends to the adapter's own list, the one given at construction, and
                // refreshes the view.
                listAdapter.addData(zhuantiLists);
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
        }
    };
}
