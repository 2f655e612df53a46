/*
 * Shows a paged list of books for the series id taken from the launching Intent, filtered by three
 * tabs (all, finished, continuing), and opens a book's detail screen on tap. Each tab click, and
 * each load-more, goes through a get*Tab method. That method highlights the tab, records
 * currentTab and, when online, sends a request whose reply reaches the shared callback. The
 * callback parses the JSON, copies the page counters from the reply, and either replaces or
 * extends the adapter's data depending on loadingMore. onLoadMoreRequested advances currentPage
 * and routes through currentTab, so currentTab, currentPage, totalPages and loadingMore are state
 * shared by all these paths.
 */
package com.ralrotro.bookstore.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lanvenor.analyticsone.AnalyticsOne;
import com.google.gson.Gson;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.adapter.BookListAdapter;
import com.ralrotro.bookstore.api.NewApi;
import com.ralrotro.bookstore.app.App;
import com.ralrotro.bookstore.bean.CategoryBookListEntity;
import com.ralrotro.bookstore.model.BookInfo;
import com.ralrotro.bookstore.ui.behavior.AnimatorUtil;
import com.ralrotro.bookstore.util.Logger;
import com.ralrotro.bookstore.util.NetworkUtils;
import com.ralrotro.bookstore.util.PreferenceUtil;
import com.ralrotro.bookstore.util.StringUtils;
import com.ralrotro.bookstore.util.Util;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 描述：列表界面
 */

public class BookListActivity extends AppCompatActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Used both as the logger tag and as the page name reported to analytics on pause and resume.
     */
    public static final String TAG = BookListActivity.class.getSimpleName();
    private final Logger logger = Logger.withTag(TAG);
    @BindView(R.id.button_back)
    ImageButton buttonBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.button_search)
    ImageButton buttonSearch;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_all)
    TextView tvAll;
    @BindView(R.id.fl_all)
    FrameLayout flAll;
    @BindView(R.id.tv_finished)
    TextView tvFinished;
    @BindView(R.id.fl_finished)
    FrameLayout flFinished;
    @BindView(R.id.tv_countinued)
    TextView tvCountinued;
    @BindView(R.id.fl_continued)
    FrameLayout flContinued;
    @BindView(R.id.ll_tab)
    LinearLayout llTab;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.fab_to_top)
    FloatingActionButton fab;
    @BindView(R.id.view_error)
    View viewError;

    /**
     * Aliases of this, so the anonymous listeners can refer to the activity without
     * BookListActivity.this.
     */
    Context context = this;
    Activity activity = this;
    BookListAdapter adapter;
    /**
     * The list first handed to the adapter; on a fresh (non-appending) reply it is replaced by the
     * parsed data and swapped in.
     */
    List<BookInfo> books = new ArrayList<BookInfo>();
    int currentTab; //当前选择的tab，0-全部，1-完结，2-连载中
    String seriesId;
    /**
     * Starts at 0 and is overwritten by the server's cur_page on each parsed reply; load-more
     * increments it before requesting.
     */
    int currentPage = 0;
    /**
     * Stays 0 until the first reply arrives, so a load-more before any reply goes straight to the
     * end-of-list branch.
     */
    int totalPages = 0;
    /**
     * True while a load-more request is pending; it makes the callback append instead of replace.
     * Every tab click resets it to false.
     */
    boolean loadingMore = false;
    /**
     * Inflated lazily on the first time the list runs past the last page, and reused after that.
     */
    View notLoadingView;
    View emptyView;
    /**
     * Makes hideFab run only on the first window focus, not on every refocus.
     */
    boolean initialized = false;
    AnalyticsOne analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list);
        ButterKnife.bind(this);
        // Inflated with rvList's parent for layout parameters but not attached (false), because
        // the adapter shows it when its data is empty.
        emptyView = getLayoutInflater().inflate(R.layout.view_book_list_empty, (ViewGroup) rvList.getParent(), false);
        analytics = App.analytics;
        //通过Intent获取级别ID和级别名称
        seriesId = getIntent().getStringExtra("series_id");
        String name = getIntent().getStringExtra("name");
        //把级别名称放到标题上
        toolbarTitle.setText(name);

        //设置Adapter
        adapter = new BookListAdapter(BookListActivity.this, books);
        adapter.setEmptyView(emptyView);
        // Turns on the adapter's load-more with 15 as its page-size argument; onLoadMoreRequested
        // below is the listener it calls.
        adapter.openLoadMore(15);
        adapter.openLoadAnimation();
        adapter.setOnLoadMoreListener(BookListActivity.this);

        rvList.setLayoutManager(new LinearLayoutManager(BookListActivity.this));
        rvList.setAdapter(adapter);
        // position indexes adapter.getData(), which includes appended pages, and the chosen book's
        // id is passed on as the "book_id" extra.
        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                BookInfo book = (BookInfo) adapter.getData().get(position);
                Intent intent = new Intent(context, BookInfoActivity.class);
                intent.putExtra("book_id", book.getId());
                context.startActivity(intent);
            }
        });

        // getAllTab also sets tab 0; the first page loads while loadingMore is still false, so the
        // reply replaces the empty list.
        updateTabColors(0);
        getAllTab(1);

    }

    @Override
    protected void onPause() {
        // Analytics pause is reported before super.onPause, and resume is reported after
        // super.onResume, so the tracked span sits inside the activity's resumed state.
        analytics.pagePause(this, TAG);
        analytics.sessionPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.pageResume(this, TAG);
        analytics.sessionResume(this);
        //恢复屏幕亮度
        if (PreferenceUtil.getBoolean("reading_settings_night_mode", false)) {
            Util.refreshBrightness(this, 0.1f);
        } else {
            Util.refreshBrightness(this, -1.0f);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //隐藏FloatingActionButton
        if (!initialized) {
            initialized = true;
            hideFab();
        }
    }

    /**
     * 隐藏FloatingActionButton
     */
    private void hideFab() {
        // Scale down to hide
        fab.post(new Runnable() {
            @Override
            public void run() {
                AnimatorUtil.scaleHide(fab, new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // GONE is set only when the animation ends; if it is cancelled the FAB
                        // keeps its current visibility.
                        fab.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                });
            }
        });

    }

    @OnClick(R.id.button_search)
    public void goToSearch() {
        //通过Intent跳转到搜索Activity
        Intent intent = new Intent(this, SearchActivity.class);
        // Uses buttonSearch as the shared element under the transition name "toolbar" for the move
        // to SearchActivity.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, buttonSearch, "toolbar");
        startActivity(intent, options.toBundle());
    }

    @OnClick(R.id.button_back)
    public void back() {
        super.onBackPressed();
    }

    @OnClick(R.id.fl_all)
    public void onAllTabClicked() {
        // Resetting loadingMore makes the page-1 reply replace the current list instead of
        // appending to it.
        loadingMore = false;
        getAllTab(1);
    }

    /**
     * Requests without a status argument, unlike the other two tabs. Offline, it shows viewError
     * and sends nothing; online, it hides viewError after sending.
     */
    public void getAllTab(int page) {
        updateTabColors(0);
        if (NetworkUtils.hasNetworkConnection()) {
            //调用API
            NewApi.getCategoryBookList(seriesId, page, callback);
            viewError.setVisibility(View.GONE);
        } else {
            viewError.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.fl_continued)
    public void onCountinuedTabClicked() {
        analytics.capture("categories_serializing");
        loadingMore = false;
        getCountinuedTab(1);
    }

    public void getCountinuedTab(int page) {
        updateTabColors(2);
        if (NetworkUtils.hasNetworkConnection()) {
            // The continuing tab is currentTab 2 but passes status 0 to the API, so tab index and
            // status value differ.
            NewApi.getCategoryBookList(seriesId, page, 0, callback);
            viewError.setVisibility(View.GONE);
        } else {
            viewError.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.fl_finished)
    public void onFinishedTabClicked() {
        analytics.capture("catefories_finished");
        loadingMore = false;
        getFinishedTab(1);
    }

    public void getFinishedTab(int page) {
        updateTabColors(1);
        if (NetworkUtils.hasNetworkConnection()) {
            // The finished tab is currentTab 1 and passes status 1.
            NewApi.getCategoryBookList(seriesId, page, 1, callback);
            viewError.setVisibility(View.GONE);
        } else {
            viewError.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.fab_to_top)
    public void backToTop() {
        rvList.smoothScrollToPosition(0);
        // The FAB is hidden again after scrolling to the top.
        hideFab();
    }

    //更新Tab的颜色，以示选择
    private void updateTabColors(int position) {
        //更新当前Tab
        currentTab = position;
        // The first colour string marks the selected tab and the other two get the second. A
        // position outside 0 to 2 only updates currentTab and leaves the colours unchanged.
        if (position == 0) {
            tvAll.setTextColor(Color.parseColor("#0084FF"));
            tvFinished.setTextColor(Color.parseColor("#A9A9A9"));
            tvCountinued.setTextColor(Color.parseColor("#A9A9A9"));
        } else if (position == 1) {
            tvAll.setTextColor(Color.parseColor("#A9A9A9"));
            tvFinished.setTextColor(Color.parseColor("#0084FF"));
            tvCountinued.setTextColor(Color.parseColor("#A9A9A9"));
        } else if (position == 2) {
            tvAll.setTextColor(Color.parseColor("#A9A9A9"));
            tvFinished.setTextColor(Color.parseColor("#A9A9A9"));
            tvCountinued.setTextColor(Color.parseColor("#0084FF"));
        }
    }

    //API返回
    StringCallback callback = new StringCallback() {
        /**
         * API请求成功
         *
         * @param s        请求返回的数据
         * @param call
         * @param response
         */
        @Override
        public void onSuccess(String s, Call call, Response response) {
            parseResponse(s, call, response);
        }

        public void parseResponse(String s, Call call, Response response) {
            // An empty reply leaves the list and the page counters unchanged.
            if (!StringUtils.isEmpty(s)) {//如果返回正确的数据
                CategoryBookListEntity bookListResponse = null;
                // On a parse failure the error is logged and the list is left untouched; a page
                // that was loading more is not counted and the adapter ends its load-more.
                try {
                    Gson gson = new Gson();
                    bookListResponse = gson.fromJson(s, CategoryBookListEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    if (loadingMore) {
                        currentPage--;
                        adapter.loadComplete();
                    }
                    //解析失败时直接返回
                    return;
                }

                //更新当前页和总页数
                currentPage = bookListResponse.getResult().getCur_page();
                totalPages = bookListResponse.getResult().getTotal_page();

                // An appending reply adds to the adapter's current data; otherwise books points to
                // the new list and the adapter swaps to it.
                if (loadingMore) {
                    adapter.addData(bookListResponse.getResult().getData());
                } else {
                    books = bookListResponse.getResult().getData();
                    //replace data
                    adapter.swap(books);
                }

            }
        }

    };

    //上拉加载更多：翻到下一页，没有更多页时添加footer
    @Override
    public void onLoadMoreRequested() {
        // The work runs on a later UI-thread pass rather than inside the adapter's own load-more
        // callback.
        rvList.post(new Runnable() {
            @Override
            public void run() {
                // Example: with currentPage 3, the increment gives 4. If totalPages is 3, then 4 >
                // 3 and the end footer is shown; if totalPages is 5, page 4 is requested for the
                // current tab.
                currentPage++;
                loadingMore = true;
                if (currentPage > totalPages) {
                    // Ends the adapter's pending load-more before the footer is added.
                    adapter.loadComplete();
                    //添加footer
                    if (notLoadingView == null) {
                        notLoadingView = getLayoutInflater().inflate(R.layout.view_not_loading, (ViewGroup) rvList.getParent(), false);
                    }
                    adapter.addFooterView(notLoadingView);
                } else if (!NetworkUtils.hasNetworkConnection()) {
                    // Offline no request is sent: the page is not counted, the error view shows
                    // and the adapter ends its load-more so its spinner stops.
                    currentPage--;
                    viewError.setVisibility(View.VISIBLE);
                    adapter.loadComplete();
                } else {
                    // The page is routed by currentTab. The get*Tab methods leave loadingMore
                    // true, so the reply is appended.
                    if (currentTab == 0) {
                        getAllTab(currentPage);
                    } else if (currentTab == 1) {
                        getFinishedTab(currentPage);
                    } else if (currentTab == 2) {
                        getCountinuedTab(currentPage);
                    }

                }
            }
        });
    }
}
