/*
 * Shows one paged list of books, picked by the "mode" extra: "man" and "woman" fill a category
 * adapter from SpecialCateEntity responses, while "free" and "finished" fill a BookListAdapter
 * from BookInfoListEntity responses. onCreate binds the views, sets the adapter that matches the
 * mode and asks for page 1. Each fill method sends its request only when a network connection
 * exists and otherwise shows the error view. The two callbacks parse the JSON, store the current
 * and total page, and either append to or replace the adapter's data depending on loadingMore.
 * onLoadMoreRequested moves curPage on and then either requests that page or, past the last page,
 * adds a footer and ends loading.
 */
package com.ralrotro.bookstore.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageButton;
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
import com.ralrotro.bookstore.adapter.SpecialBookListAdapter;
import com.ralrotro.bookstore.api.NewApi;
import com.ralrotro.bookstore.app.App;
import com.ralrotro.bookstore.bean.BookInfoListEntity;
import com.ralrotro.bookstore.bean.SpecialCateEntity;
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
 * Both adapters register this activity as their load-more listener, so whichever one is shown
 * calls onLoadMoreRequested when it reaches its end.
 */
public class SpecialBookListActivity extends AppCompatActivity implements BaseQuickAdapter.RequestLoadMoreListener{

    public static final String TAG = SpecialBookListActivity.class.getSimpleName();

    @BindView(R.id.button_back)
    ImageButton buttonBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.button_search)
    ImageButton buttonSearch;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.fab_to_top)
    FloatingActionButton fab;
    @BindView(R.id.view_error)
    View viewError;

    /**
     * Taken from App in onCreate; onPause and onResume use it to report the page and session
     * pausing and resuming.
     */
    AnalyticsOne analytics;

    private final Logger logger = Logger.withTag(TAG);
    Activity activity = SpecialBookListActivity.this;
    Context context = SpecialBookListActivity.this;
    /**
     * Inflated the first time paging goes past the last page, and reused on later passes.
     */
    View footerView;

    SpecialBookListAdapter specialAdapter;
    /**
     * Backing list for specialAdapter; a response that is not a load-more replaces it with the
     * parsed data.
     */
    List<SpecialCateEntity.ResultEntity.DataEntity> cateData = new ArrayList<>();
    BookListAdapter bookListAdapter;
    /**
     * Backing list for bookListAdapter, replaced the same way by bookCallback.
     */
    List<BookInfo> bookList = new ArrayList<>();

    /**
     * Both are set from each response's cur_page and total_page and compared in
     * onLoadMoreRequested. For example, after page 3 of 3 the next load-more makes curPage 4,
     * which is over totalPage, so no request is sent.
     */
    int curPage = 0;
    int totalPage = 0;
    String mode;
    /**
     * Makes the callbacks append rather than replace. This class only ever sets it to true, on the
     * first load-more, so every response after that is appended.
     */
    boolean loadingMore = false;
    /**
     * Lets only the first window focus change hide the fab; later focus changes leave it alone.
     */
    boolean fabAnimated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_book_list);
        ButterKnife.bind(this);

        analytics = App.analytics;

        // "name" becomes the toolbar title, and "mode" chooses the adapter, the data source and
        // the click handling. Mode is read with equals, so the extra must be present.
        String titleName = getIntent().getStringExtra("name");
        mode = getIntent().getStringExtra("mode");

        toolbarTitle.setText(titleName);

        // Both adapters get load-more, load animation and this listener, because either one may be
        // the one shown.
        specialAdapter = new SpecialBookListAdapter(this, cateData);
        specialAdapter.openLoadMore(10);
        specialAdapter.openLoadAnimation();
        specialAdapter.setOnLoadMoreListener(this);

        bookListAdapter = new BookListAdapter(this, bookList);
        bookListAdapter.openLoadMore(10);
        bookListAdapter.openLoadAnimation();
        bookListAdapter.setOnLoadMoreListener(this);

        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item's class depends on mode: man and woman lists hold DataEntity items and
                // the others hold BookInfo. Either way the item's id is sent as book_id to
                // BookInfoActivity.
                if (mode.equals("man") || mode.equals("woman")) {
                    SpecialCateEntity.ResultEntity.DataEntity item = (SpecialCateEntity.ResultEntity.DataEntity) adapter.getData().get(position);
                    Intent intent = new Intent(context, BookInfoActivity.class);
                    intent.putExtra("book_id", item.getId());
                    context.startActivity(intent);
                } else {
                    BookInfo item = (BookInfo) adapter.getData().get(position);
                    Intent intent = new Intent(context, BookInfoActivity.class);
                    intent.putExtra("book_id", item.getId());
                    context.startActivity(intent);
                }
            }
        });

        // Paging starts at page 1 for the first request.
        if (mode.equals("man")) {
            rvList.setAdapter(specialAdapter);
            fillManContent(1);
        } else if (mode.equals("woman")) {
            rvList.setAdapter(specialAdapter);
            fillWomanContent(1);
        } else if (mode.equals("free")) {
            rvList.setAdapter(bookListAdapter);
            fillFreeContent(1);
        } else if (mode.equals("finished")) {
            rvList.setAdapter(bookListAdapter);
            fillFinishedContent(1);
        }
    }

    @Override
    protected void onPause() {
        // The analytics pause calls run before super.onPause, while the resume calls in onResume
        // run after super.onResume.
        analytics.pagePause(this, TAG);
        analytics.sessionPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.pageResume(this, TAG);
        analytics.sessionResume(this);
        // With the night-mode preference on, brightness is set to 0.1; otherwise -1.0 is passed to
        // Util.
        if (PreferenceUtil.getBoolean("reading_settings_night_mode", false)) {
            Util.refreshBrightness(this, 0.1F);
        } else {
            Util.refreshBrightness(this, -1.0F);
        }
    }

    /**
     * All four fill methods follow this pattern with their own endpoint: with a connection they
     * send the request for the page and hide the error view, otherwise they show the error view.
     * Man and woman use categoryCallback, while free and finished use bookCallback.
     */
    public void fillManContent(int page) {
        if (NetworkUtils.hasNetworkConnection()) {
            NewApi.getManList(page, categoryCallback);
            viewError.setVisibility(View.GONE);
        } else {
            viewError.setVisibility(View.VISIBLE);
        }
    }

    public void fillWomanContent(int page) {
        if (NetworkUtils.hasNetworkConnection()) {
            NewApi.getWomanList(page, categoryCallback);
            viewError.setVisibility(View.GONE);
        } else {
            viewError.setVisibility(View.VISIBLE);
        }
    }

    public void fillFreeContent(int page) {
        if (NetworkUtils.hasNetworkConnection()) {
            NewApi.getFreeBookList(page, bookCallback);
            viewError.setVisibility(View.GONE);
        } else {
            viewError.setVisibility(View.VISIBLE);
        }
    }

    public void fillFinishedContent(int page) {
        if (NetworkUtils.hasNetworkConnection()) {
            NewApi.getFinishedBookList(page, bookCallback);
            viewError.setVisibility(View.GONE);
        } else {
            viewError.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flag is set before hiding, so only the first focus change triggers the animation.
        if (!fabAnimated) {
            fabAnimated = true;
            hideFab();
        }
    }

    private void hideFab() {
        // Posting to the fab runs the scale-hide later on the UI thread, not inside the caller.
        fab.post(new Runnable() {
            @Override
            public void run() {
                AnimatorUtil.scaleHide(fab, new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // The fab goes GONE when the animation ends, so the scale-down is seen.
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
        Intent intent = new Intent(SpecialBookListActivity.this, SearchActivity.class);
        // The search button is the shared element of the transition, under the name "toolbar".
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(SpecialBookListActivity.this, buttonSearch, "toolbar");
        startActivity(intent, options.toBundle());
    }

    @OnClick(R.id.button_back)
    public void back() {
        super.onBackPressed();
    }

    @OnClick(R.id.fab_to_top)
    public void backToTop() {
        // Scrolls to the first item, then hides the fab again.
        rvList.smoothScrollToPosition(0);
        hideFab();
    }

    /**
     * Handles man and woman pages. An empty body is ignored, and a parse failure is logged and
     * dropped before any field changes. Otherwise the page numbers are stored and the data is
     * appended when loadingMore is set, or swapped in as the new cateData when it is not.
     */
    StringCallback categoryCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            if (!StringUtils.isEmpty(s)) {
                SpecialCateEntity cateEntity;
                try {
                    Gson gson = new Gson();
                    cateEntity = gson.fromJson(s, SpecialCateEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    return;
                }

                curPage = cateEntity.getResult().getCur_page();
                totalPage = cateEntity.getResult().getTotal_page();

                if (loadingMore) {
                    specialAdapter.addData(cateEntity.getResult().getData());
                } else {
                    cateData = cateEntity.getResult().getData();
                    specialAdapter.swap(cateData);
                }

            }
        }
    };

    /**
     * Takes the same steps as categoryCallback for the free and finished lists, using
     * BookInfoListEntity and bookListAdapter.
     */
    StringCallback bookCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            if (!StringUtils.isEmpty(s)) {
                BookInfoListEntity bookInfoListEntity;
                try {
                    Gson gson = new Gson();
                    bookInfoListEntity = gson.fromJson(s, BookInfoListEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    return;
                }

                curPage = bookInfoListEntity.getResult().getCur_page();
                totalPage = bookInfoListEntity.getResult().getTotal_page();

                if (loadingMore) {
                    bookListAdapter.addData(bookInfoListEntity.getResult().getData());
                } else {
                    bookList = bookInfoListEntity.getResult().getData();
                    bookListAdapter.swap(bookList);
                }
            }
        }
    };

    @Override
    public void onLoadMoreRequested() {
        // Posting to rvList runs the paging step later on the UI thread, not inside the adapter's
        // callback.
        rvList.post(new Runnable() {
            @Override
            public void run() {
                // curPage moves on before the check and loadingMore is set, so the next page's
                // response is appended. For example, curPage 2 with totalPage 5 requests page 3.
                curPage++;
                loadingMore = true;
                // Past the last page no request is sent: the shown adapter ends its load-more and
                // gets the footer.
                if (curPage > totalPage) {
                    if (footerView == null) {
                        footerView = getLayoutInflater().inflate(R.layout.view_not_loading, (ViewGroup) rvList.getParent(), false);
                    }
                    if (mode.equals("man") || mode.equals("woman")) {
                        specialAdapter.loadComplete();
                        specialAdapter.addFooterView(footerView);
                    } else {
                        bookListAdapter.loadComplete();
                        bookListAdapter.addFooterView(footerView);
                    }
                } else if (!NetworkUtils.hasNetworkConnection()) {
                    // Offline no request is sent: the page is not counted, the error view shows
                    // and the adapter ends its load-more so its spinner stops.
                    curPage--;
                    viewError.setVisibility(View.VISIBLE);
                    ((BaseQuickAdapter) rvList.getAdapter()).loadComplete();
                } else {
                    // Otherwise the fill method that matches the mode requests curPage.
                    if (mode.equals("man")) {
                        fillManContent(curPage);
                    } else if (mode.equals("woman")) {
                        fillWomanContent(curPage);
                    } else if (mode.equals("free")) {
                        fillFreeContent(curPage);
                    } else if (mode.equals("finished")) {
                        fillFinishedContent(curPage);
                    }
                }
            }
        });


    }
}
