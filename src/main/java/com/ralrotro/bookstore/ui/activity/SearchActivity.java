/*
 * Runs the book search screen: onCreate loads stored search history through DbHelper, sets up the
 * history grid and result list, fills the hot grid from a local "boutique" JSON file, requests
 * recommendations, and searches the "keyword" extra from the starting intent. search clears the
 * results, sends the query, and records it in history; searchCallback then parses the reply and
 * switches between the result panel and the history, hot and recommend panels. bookInfos is shared
 * state: the callback replaces it and the result click listener indexes into it by position. The
 * to-top button is hidden on first window focus and shown again when a search finds books.
 */
package com.ralrotro.bookstore.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lanvenor.analyticsone.AnalyticsOne;
import com.google.gson.Gson;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.adapter.BookListAdapter;
import com.ralrotro.bookstore.api.NewApi;
import com.ralrotro.bookstore.app.App;
import com.ralrotro.bookstore.bean.BookInfoListEntity;
import com.ralrotro.bookstore.bean.BoutiqueEntity;
import com.ralrotro.bookstore.db.DbHelper;
import com.ralrotro.bookstore.model.BookInfo;
import com.ralrotro.bookstore.model.BoutiqueGridItem;
import com.ralrotro.bookstore.ui.behavior.AnimatorUtil;
import com.ralrotro.bookstore.ui.view.BoutiqueView;
import com.ralrotro.bookstore.util.FileUtil;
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

public class SearchActivity extends AppCompatActivity {

    /**
     * TAG is static, so it is already set when this instance field is built even though it is
     * declared below.
     */
    private final Logger logger = Logger.withTag(TAG);
    public static final String TAG = SearchActivity.class.getSimpleName();
    @BindView(R.id.fab_to_top)
    FloatingActionButton fab;
    @BindView(R.id.rv_search_history)
    RecyclerView rvHistory;
    @BindView(R.id.rv_search_result)
    RecyclerView rvResult;
    @BindView(R.id.tv_result_count)
    TextView tvResultCount;
    @BindView(R.id.rl_result)
    RelativeLayout rlResult;
    @BindView(R.id.rl_history)
    RelativeLayout rlHistory;
    @BindView(R.id.rl_show_all_history)
    RelativeLayout rlShowAllHistory;
    @BindView(R.id.bv_hot)
    BoutiqueView bvHot;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_search)
    EditText toolbarSearch;
    BookListAdapter bookListAdapter;
    HistoryAdapter historyAdapter;
    /**
     * Null until the first search; search and searchCallback each replace it, and the result click
     * listener reads the book id from it by adapter position.
     */
    List<BookInfo> bookInfos;
    View emptyView;
    DbHelper dbHelper;
    /**
     * Replaced in onCreate by the list DbHelper returns; the history click listener indexes this
     * list.
     */
    List<String> searchHistory = new ArrayList<>();
    Activity activity = this;
    @BindView(R.id.bv_recommend)
    BoutiqueView bvRecommend;
    /**
     * Ensures the initial hide animation runs only on the first onWindowFocusChanged, which fires
     * again on each focus change.
     */
    boolean fabAnimationStarted = false;
    AnalyticsOne analytics;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        analytics = App.analytics;

        toolbarSearch.setSelectAllOnFocus(true);
        // Inflated against rvResult's parent for layout params but not attached (false), so the
        // adapter can show it when the list is empty.
        emptyView = getLayoutInflater().inflate(R.layout.view_search_empty,
                (ViewGroup) rvResult.getParent(), false);
        dbHelper = new DbHelper(this);
        searchHistory = dbHelper.getSearchHistory();
        // With 12 stored entries, the grid shows entries 0 to 8 and the show-all row appears; with
        // 5 it shows all 5; with 0 the history section is hidden and rvHistory gets a null
        // adapter.
        if (searchHistory.size() > 0) {
            if (searchHistory.size() > 9) {
                // subList is a view over searchHistory, so positions 0 to 8 in the grid match the
                // same indexes in searchHistory.
                historyAdapter = new HistoryAdapter(searchHistory.subList(0, 9));
                rlShowAllHistory.setVisibility(View.VISIBLE);
            } else {
                historyAdapter = new HistoryAdapter(searchHistory);
                rlShowAllHistory.setVisibility(View.GONE);
            }
        } else {
            rlHistory.setVisibility(View.GONE);
        }
        rvHistory.setAdapter(historyAdapter);
        // Three columns, so the nine-entry cap fills three rows.
        rvHistory.setLayoutManager(new GridLayoutManager(this, 3));

        bookListAdapter = new BookListAdapter(this, bookInfos);
        bookListAdapter.setEmptyView(emptyView);
        bookListAdapter.openLoadAnimation();
        rvResult.setAdapter(bookListAdapter);
        rvResult.setLayoutManager(new LinearLayoutManager(this));
        // The result panel stays hidden until searchCallback or its onError shows it.
        rlResult.setVisibility(View.GONE);

        loadBoutiqueHot();
        NewApi.getBookinfoRecommend(recommendCallback);
        // position indexes searchHistory directly, which holds because the grid always shows a
        // prefix of that list.
        rvHistory.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                analytics.capture("searchhistory_click");
                // search runs first, and setText then only fills the box; the text listener does
                // not search by itself.
                search(searchHistory.get(position));
                toolbarSearch.setText(searchHistory.get(position));
                toolbarSearch.clearFocus();
            }
        });
        // position indexes bookInfos, which must be the list the current adapter shows.
        rvResult.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                Intent intent = new Intent(activity, BookInfoActivity.class);
                intent.putExtra("book_id", bookInfos.get(position).getId());
                // The cover image inside the clicked row is the shared element, under the
                // transition name "book_cover".
                startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(
                        activity, view.findViewById(R.id.iv_book_cover), "book_cover").toBundle());
            }
        });

        // The keyword from the starting intent is searched at once; search skips it when
        // StringUtils.isEmpty reports it empty.
        String q = getIntent().getStringExtra("keyword");
        toolbarSearch.setText(q);
        toolbarSearch.clearFocus();
        search(q);
    }

    @Override
    protected void onPause() {
        analytics.pagePause(this, TAG);
        analytics.sessionPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.pageResume(this, TAG);
        analytics.sessionResume(this);
        // Set on every resume, so a night mode change made on another screen applies when
        // returning here.
        if (PreferenceUtil.getBoolean("reading_settings_night_mode", false)) {
            Util.refreshBrightness(SearchActivity.this, 0.1f);
        } else {
            Util.refreshBrightness(SearchActivity.this, -1.f);
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!fabAnimationStarted) {
            fabAnimationStarted = true;
            animateFabHide();
        }
    }

    private void animateFabHide() {
        // Posted to the button so the scale animation starts after the view has been laid out.
        fab.post(new Runnable() {
            @Override
            public void run() {
                AnimatorUtil.scaleHide(fab, new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(final View view) {

                    }

                    @Override
                    public void onAnimationEnd(final View view) {
                        // The fab goes GONE once it has scaled down, so the animation is seen.
                        fab.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(final View view) {

                    }
                });
            }
        });

    }

    @OnClick(R.id.iv_search)
    public void onSearchPressed() {
        search(toolbarSearch.getText().toString());
        toolbarSearch.clearFocus();
    }

    @OnClick(R.id.button_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.fab_to_top)
    public void backToTop() {
        rvResult.smoothScrollToPosition(0);
        // Scrolls the results to the top, then hides the button again until the next search finds
        // books.
        animateFabHide();
    }

    public void search(String key) {
        // The network check comes first, so the toast shows without a connection even for an empty
        // query.
        if (NetworkUtils.hasNetworkConnection()) {
            if (!StringUtils.isEmpty(key)) {
                analytics.capture("search");
                // A new empty list and adapter replace the old results before the request, so
                // stale rows and click positions are gone while it runs.
                bookInfos = new ArrayList<>();
                bookListAdapter = new BookListAdapter(this, bookInfos);
                bookListAdapter.setEmptyView(emptyView);
                rvResult.setAdapter(bookListAdapter);
                NewApi.getSearchBookList(key, searchCallback);
                // Recorded whether or not the request succeeds; the in-memory searchHistory is not
                // reloaded, so the grid only shows it after showAllHistory or a new onCreate.
                dbHelper.updateSearchHistory(key);
            }
        } else {
            Toast.makeText(getBaseContext(), R.string.toast_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void loadBoutiqueHot() {

        // A parse failure in the JSON below hides the hot grid instead of leaving it empty.
        String json = FileUtil.getJsonStringfromFile("boutique");
        BoutiqueEntity be;
        try {

            be = new Gson().fromJson(json, BoutiqueEntity.class);
        } catch (Exception ex) {
            logger.log(ex.getMessage());
            bvHot.setVisibility(View.GONE);
            return;
        }
        if (be != null && be.getResult().getData().size() > 1) {
            // The hot grid uses the second data entry (index 1) of the "boutique" file, for both
            // items and title; a file with fewer entries hides it.
            bvHot.init(activity, toBoutiqueGridItemsFromInfo(be.getResult()
                            .getData().get(1).getInfo()),
                    be.getResult().getData().get(1).getTitle());
        } else {
            bvHot.setVisibility(View.GONE);
        }
    }

    /**
     * Created with the activity but only invoked after a request that search sends.
     */
    StringCallback searchCallback = new StringCallback() {
        @Override
        public void onSuccess(final String s, final Call call, final Response response) {
            handleSearchResult(s, call, response);
        }

        public void handleSearchResult(final String res, final Call call, final Response response) {
            // An empty reply changes nothing, leaving the empty adapter that search set up.
            if (!StringUtils.isEmpty(res)) {
                BookInfoListEntity bookInfoListEntity;
                try {

                    bookInfoListEntity = new Gson().fromJson(res, BookInfoListEntity.class);
                } catch (Exception ex) {
                    logger.log(ex.getMessage());
                    return;
                }
                // From here the result click listener indexes this new list.
                bookInfos = bookInfoListEntity.getResult().getData();
                // With books found, results and count show and history, recommend and hot are
                // hidden; with none, the count is blank and recommend and hot show above the empty
                // view of the adapter search set.
                if (bookInfos.size() > 0) {
                    bookListAdapter = new BookListAdapter(getBaseContext(), bookInfos);
                    bookListAdapter.setEmptyView(emptyView);
                    bookListAdapter.openLoadAnimation();
                    rvResult.setAdapter(bookListAdapter);
                    // The found-count format gets the list size, for example 12 books gives the
                    // string with 12 filled in.
                    tvResultCount.setText(String.format(getString(R.string.search_result_found),
                            bookInfos.size()));
                    rlResult.setVisibility(View.VISIBLE);
                    rlHistory.setVisibility(View.GONE);
                    bvRecommend.setVisibility(View.GONE);
                    bvHot.setVisibility(View.GONE);
                    // Shown directly; the initial hide animation has already run, so it is not
                    // hidden again until backToTop.
                    fab.setVisibility(View.VISIBLE);
                } else {
                    tvResultCount.setText("");
                    rlResult.setVisibility(View.VISIBLE);
                    rlHistory.setVisibility(View.GONE);
                    bvRecommend.setVisibility(View.VISIBLE);
                    bvHot.setVisibility(View.VISIBLE);
                    fab.setVisibility(View.GONE);

                }

            }
        }

        @Override
        public void onError(final Call call, final Response response, final Exception e) {
            // On failure, the result panel shows with a blank count, and hot and recommend keep
            // their visibility.
            super.onError(call, response, e);
            tvResultCount.setText("");
            rlResult.setVisibility(View.VISIBLE);
            rlHistory.setVisibility(View.GONE);
            logger.log(e.getMessage());
        }
    };

    @OnClick(R.id.tv_clear_history)
    public void clearHistory() {
        analytics.capture("searchhistory_delete");
        // Both the database and the in-memory list are cleared, and the adapter is rebuilt on the
        // cleared list, since a 9-entry subList of it can no longer be read.
        dbHelper.clearSearchHistory();
        searchHistory.clear();
        rvHistory.setAdapter(historyAdapter = new HistoryAdapter(searchHistory));
    }

    @OnClick(R.id.tv_show_all_history)
    public void showAllHistory() {
        // Reloaded from the database, so searches made on this screen since onCreate are included.
        searchHistory = dbHelper.getSearchHistory();
        historyAdapter = new HistoryAdapter(searchHistory);
        rvHistory.setAdapter(historyAdapter);
        // Once the full list is shown, the show-all row has nothing more to offer.
        rlShowAllHistory.setVisibility(View.GONE);
    }

    /**
     * Keeps each book's id, name and cover only, in the list's order, for the recommend grid.
     */
    List<BoutiqueGridItem> toBoutiqueGridItems(List<BookInfo> books) {
        List<BoutiqueGridItem> res = new ArrayList<>();
        for (int i = 0; i < books.size(); i++) {
            BookInfo bi = books.get(i);
            res.add(new BoutiqueGridItem(bi.getId(), bi.getName(), bi.getCover()));
        }
        return res;
    }

    /**
     * Same conversion as toBoutiqueGridItems, for the entries of the local "boutique" file used by
     * the hot grid.
     */
    List<BoutiqueGridItem> toBoutiqueGridItemsFromInfo(List<BoutiqueEntity.ResultEntity.DataEntity.InfoEntity> books) {
        List<BoutiqueGridItem> res = new ArrayList<>();
        for (int i = 0; i < books.size(); i++) {
            BoutiqueEntity.ResultEntity.DataEntity.InfoEntity bi = books.get(i);
            res.add(new BoutiqueGridItem(bi.getId(), bi.getName(), bi.getCover()));
        }
        return res;
    }

    StringCallback recommendCallback = new StringCallback() {
        @Override
        public void onSuccess(final String s, final Call call, final Response response) {
            handleRecommendResult(s, call, response);
        }

        public void handleRecommendResult(final String res, final Call call, final Response response) {
            if (!StringUtils.isEmpty(res)) {
                BookInfoListEntity bookInfoListEntity;
                try {
                    bookInfoListEntity = new Gson().fromJson(res, BookInfoListEntity.class);
                } catch (Exception ex) {
                    logger.log(ex.getMessage());
                    return;
                }
                // An empty reply or a parse failure leaves the recommend grid uninitialised.
                bvRecommend.init(activity, toBoutiqueGridItems(bookInfoListEntity.getResult()
                                .getData()),
                        "精品推荐");
            }
        }
    };


    /**
     * Shows each history string in one grid cell; it holds no state of its own beyond the list
     * passed in.
     */
    public class HistoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public HistoryAdapter(List<String> data) {
            super(R.layout.item_search_history, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, String item) {
            holder.setText(R.id.tv_search_history, item);
        }
    }

}
