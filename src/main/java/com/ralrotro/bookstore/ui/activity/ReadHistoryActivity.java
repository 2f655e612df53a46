/*
 * Shows a signed-in user's reading history as a paged list and opens a book's detail screen when a
 * row is tapped. onCreate sets up the adapter with an empty view and load-more, then asks for page
 * 1 only when the account is logged in. readListCallback parses each JSON page and either replaces
 * the rows or appends them, depending on loadingMore. onLoadMoreRequested and the callback share
 * currentPage and totalPage: the callback overwrites both from the server's reply, and the
 * load-more handler advances currentPage and stops with a footer once it passes totalPage. A
 * floating button scrolls back to the top and is hidden by a scale animation the first time the
 * window gains focus.
 */
package com.ralrotro.bookstore.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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
import com.ralrotro.bookstore.bean.ReadHistoryEntity;
import com.ralrotro.bookstore.model.BookInfo;
import com.ralrotro.bookstore.ui.behavior.AnimatorUtil;
import com.ralrotro.bookstore.util.AccountUtil;
import com.ralrotro.bookstore.util.Logger;
import com.ralrotro.bookstore.util.PreferenceUtil;
import com.ralrotro.bookstore.util.StringUtils;
import com.ralrotro.bookstore.util.Util;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ReadHistoryActivity extends AppCompatActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    public static final String TAG = ReadHistoryActivity.class.getSimpleName();
    private final Logger logger = Logger.withTag(TAG);
    Context context = this;

    @BindView(R.id.button_back)
    ImageButton buttonBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.rvList)
    RecyclerView rvList;
    View emptyView;

    /**
     * Backs the adapter from construction on; the callback later points this field at each parsed
     * page, while the adapter keeps the list object it was given.
     */
    List<ReadHistoryEntity.ResultEntity.DataEntity> historyList = new ArrayList<>();
    HistoryListAdapter adapter;
    @BindView(R.id.fab_to_top)
    FloatingActionButton fab;
    AnalyticsOne analytics;
    /**
     * Set on the first window focus so the FAB is hidden once, not on every later focus change.
     */
    boolean fabAnimated = false;

    /**
     * Becomes true when any load-more starts; from then on the callback appends pages instead of
     * replacing the rows.
     */
    boolean loadingMore = false;
    /**
     * Both counters stay 0 until the first reply, so a load-more before then makes currentPage 1,
     * sees 1 > 0 and shows the end footer without fetching.
     */
    int currentPage = 0;
    int totalPage = 0;
    /**
     * Inflated once and reused as the end-of-list footer.
     */
    View notLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_history);

        ButterKnife.bind(this);

        // Inflated against the list's parent to get its layout params without attaching it; the
        // adapter shows it while there are no rows.
        emptyView = getLayoutInflater().inflate(R.layout.view_base_empty, (ViewGroup) rvList.getParent(), false);

        analytics = App.analytics;

        adapter = new HistoryListAdapter(ReadHistoryActivity.this, historyList);
        adapter.setEmptyView(emptyView);
        // The server sends the history in pages of 10.
        adapter.openLoadMore(10);
        adapter.setOnLoadMoreListener(this);

        rvList.setLayoutManager(new LinearLayoutManager(context));
        rvList.setAdapter(adapter);

        // Guests get no request, so their list stays on the empty view.
        if (AccountUtil.isLogin()) {
            NewApi.getReadLists(1, readListCallback);
        }
        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the item from the adapter's own data so the position matches the row
                // shown; the row's book_info must be non-null.
                BookInfo model = ((ReadHistoryEntity.ResultEntity.DataEntity) adapter.getData().get(position)).getBook_info();

                Intent intent = new Intent(context, BookInfoActivity.class);
                intent.putExtra("book_id", model.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void onPause() {
        // Page and session tracking are paused here and resumed in onResume, both keyed by TAG.
        analytics.pagePause(this, TAG);
        analytics.sessionPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.pageResume(this, TAG);
        analytics.sessionResume(this);
        // With night mode on in the reading settings the window brightness is set to 0.1;
        // otherwise -1 is passed to Util.refreshBrightness.
        if (PreferenceUtil.getBoolean("reading_settings_night_mode", false)) {
            Util.refreshBrightness(this, 0.1f);
        } else {
            Util.refreshBrightness(this, -1);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (!fabAnimated) {
            fabAnimated = true;
            hideFabWithAnimation();
        }
    }

    private void hideFabWithAnimation() {
        // Posting queues the animation on the FAB's UI thread instead of starting it inside the
        // focus callback.
        fab.post(new Runnable() {
            @Override
            public void run() {
                AnimatorUtil.scaleHide(fab, new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        // The FAB is set to GONE as soon as the scale-down starts, not when it
                        // ends.
                        fab.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(View view) {

                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                });
            }
        });
    }

    /**
     * Binds each history entry to item_reading_history and keeps the same list it passes to the
     * base adapter, so swap and clear change the shown rows in place.
     */
    public class HistoryListAdapter extends BaseQuickAdapter<ReadHistoryEntity.ResultEntity.DataEntity, BaseViewHolder> {
        List<ReadHistoryEntity.ResultEntity.DataEntity> dataList;
        Context context;

        public HistoryListAdapter(Context context, List<ReadHistoryEntity.ResultEntity.DataEntity> dataList) {

            super(R.layout.item_reading_history, dataList);
            this.dataList = dataList;
            this.context = context;
        }

        /**
         * Copies the new entries into the shared backing list instead of replacing it, so the base
         * adapter sees them; with a null backing list only the refresh happens.
         */
        public void swap(List<ReadHistoryEntity.ResultEntity.DataEntity> list) {
            if (dataList != null) {
                dataList.clear();
                dataList.addAll(list);
            }
            notifyDataSetChanged();
        }

        public void clear() {
            dataList.clear();
            notifyDataSetChanged();
        }

        @Override
        protected void convert(BaseViewHolder holder, ReadHistoryEntity.ResultEntity.DataEntity model) {
            // The getters for book_info and chapter_info are dereferenced, so both must be present
            // in every entry.
            holder.setText(R.id.tv_book_name, model.getBook_info().getName())
                    .setText(R.id.tv_chapter, model.getChapter_info().getTitle());
        }
    }

    @OnClick(R.id.fab_to_top)
    public void backToTop() {
        rvList.smoothScrollToPosition(0);
        hideFabWithAnimation();
    }

    @OnClick(R.id.button_back)
    public void onBackClick() {
        super.onBackPressed();
    }

    /**
     * The work is posted to the list's queue rather than run inside the adapter's callback. For
     * example, with totalPage 3 and currentPage 3, the next request makes currentPage 4 and shows
     * the footer instead of fetching.
     */
    @Override
    public void onLoadMoreRequested() {
        rvList.post(new Runnable() {
            @Override
            public void run() {
                currentPage += 1;
                loadingMore = true;
                if (currentPage > totalPage) {
                    adapter.loadComplete();
                    if (notLoadingView == null) {
                        notLoadingView = getLayoutInflater().inflate(R.layout.view_not_loading, (ViewGroup) rvList.getParent(), false);
                    }
                    adapter.addFooterView(notLoadingView);
                } else {
                    NewApi.getReadLists(currentPage, readListCallback);
                }
            }
        });
    }

    StringCallback readListCallback = new StringCallback() {
        @Override
        public void onSuccess(String body, Call call, Response response) {
            handleResponse(body, call, response);
        }

        public void handleResponse(String body, Call call, Response response) {
            // An empty body is ignored, leaving the rows and the page counters unchanged.
            if (!StringUtils.isEmpty(body)) {
                ReadHistoryEntity model;
                try {
                    model = new Gson().fromJson(body, ReadHistoryEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    return;
                }
                // The server's page numbers overwrite the local counters, so the next load-more
                // asks for cur_page + 1.
                currentPage = model.getResult().getCur_page();
                totalPage = model.getResult().getTotal_page();
                historyList = model.getResult().getData();

                // Once a load-more has run, each page is appended; before that the first page
                // replaces the rows.
                if (loadingMore) {
                    adapter.addData(historyList);
                } else {
                    adapter.swap(historyList);
                }
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            // The list keeps its rows; a failed load-more steps the page back and ends loading.
            super.onError(call, response, e);
            logger.log(e.getMessage());
            if (loadingMore) {
                currentPage -= 1;
                adapter.loadComplete();
            }
        }
    };
}
