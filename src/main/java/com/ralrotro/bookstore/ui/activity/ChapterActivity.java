/*
 * Shows a book's chapter list and its saved bookmarks in two switchable panels, and opens
 * ReadingActivity for a tapped chapter or bookmark. onCreate reads the book id, name and
 * need_bookmark flag from the launching intent, loads bookmarks from DbHelper once, and requests
 * the chapter list. chapterCallback decrypts and parses that response, then installs it as a new
 * ChapterAdapter. The chapters field is shared between that callback and the chapter click
 * handler, which looks chapters up by adapter position. The order button flips the chapter layout
 * direction, and the floating button scrolls both lists back to their start.
 */
package com.ralrotro.bookstore.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.ralrotro.bookstore.bean.BookChapterInfoListEntity;
import com.ralrotro.bookstore.db.DbHelper;
import com.ralrotro.bookstore.model.Bookmark;
import com.ralrotro.bookstore.ui.behavior.AnimatorUtil;
import com.ralrotro.bookstore.util.AESUtils;
import com.ralrotro.bookstore.util.Logger;
import com.ralrotro.bookstore.util.PreferenceUtil;
import com.ralrotro.bookstore.util.StringUtils;
import com.ralrotro.bookstore.util.Util;
import com.lzy.okgo.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ChapterActivity extends AppCompatActivity {

    public static final String TAG = ChapterActivity.class.getSimpleName();

    private final Logger logger = Logger.withTag(TAG);

    /**
     * Values for the order field; the chapter list starts in ORDER_ASC, and toggleOrder switches
     * between the two.
     */
    public static final int ORDER_DES = 0;
    public static final int ORDER_ASC = 1;

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.button_back)
    ImageButton buttonBack;
    @BindView(R.id.button_order)
    ImageButton buttonOrder;
    @BindView(R.id.rv_chapter)
    RecyclerView rvChapter;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.ll_tab)
    LinearLayout llTab;
    @BindView(R.id.rl_chapter)
    RelativeLayout rlChapter;
    @BindView(R.id.rv_bookmark)
    RecyclerView rvBookmark;
    @BindView(R.id.rl_bookmark)
    RelativeLayout rlBookmark;
    @BindView(R.id.tv_chapter)
    TextView tvChapter;
    @BindView(R.id.tv_bookmark)
    TextView tvBookmark;
    @BindView(R.id.fab_to_top)
    FloatingActionButton fab;

    /**
     * Each one is handed to an adapter through setEmptyView; the chapter one also retries the
     * chapter request when tapped.
     */
    View emptyBookmarkView;
    View emptyChapterView;

    DbHelper dbHelper;

    ChapterAdapter chapterAdapter;
    BookmarkAdapter bookmarkAdapter;

    LinearLayoutManager layoutManager;

    List<Bookmark> bookmarks;
    /**
     * Replaced on each successful chapter response; the chapter click handler indexes this list by
     * adapter position.
     */
    List<BookChapterInfoListEntity.ResultEntity.DataEntity> chapters;

    String bookId;
    String bookName;
    /**
     * Taken from the need_bookmark extra, defaulting to false. It decides whether the tab bar is
     * shown and whether analytics events use read_ or detail_ names.
     */
    boolean needBookmark;

    /**
     * Set on the first window focus change so the automatic fab hide runs only once.
     */
    boolean fabHideScheduled = false;

    int order = ORDER_ASC;

    AnalyticsOne analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter);
        ButterKnife.bind(this);

        analytics = App.analytics;

        dbHelper = new DbHelper(this);

        // getStringExtra yields null for a missing extra, so bookId and bookName are null if the
        // caller omits them.
        bookId = getIntent().getStringExtra("book_id");
        bookName = getIntent().getStringExtra("book_name");
        needBookmark = getIntent().getBooleanExtra("need_bookmark", false);
        // Inflated against rvBookmark's parent without attaching, so the views get that parent's
        // layout params but are not added to it here.
        emptyBookmarkView = getLayoutInflater().inflate(R.layout.view_bookmark_empty, (ViewGroup) rvBookmark.getParent(), false);
        emptyChapterView = getLayoutInflater().inflate(R.layout.view_chapter_empty, (ViewGroup) rvBookmark.getParent(), false);
        emptyChapterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the same arguments as the initial load at the end of onCreate; the
                // result arrives through chapterCallback.
                NewApi.getBookChapterInfoList(bookId, 1, chapterCallback);
            }
        });

        // chapters has not been assigned yet, so this adapter holds no chapter data until
        // chapterCallback replaces it.
        chapterAdapter = new ChapterAdapter(chapters);
        chapterAdapter.setEmptyView(emptyChapterView);
        rvChapter.setAdapter(chapterAdapter);
        layoutManager = new LinearLayoutManager(this);
        rvChapter.setLayoutManager(layoutManager);
        rvChapter.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The event name records whether the list was opened from the reader
                // (needBookmark) or from elsewhere.
                if (needBookmark) {
                    analytics.capture("read_contentchapter");
                } else {
                    analytics.capture("detail_contentchapter");
                }
                // The bounds check keeps a position outside the current chapters list from
                // reaching get. Positions are adapter positions, so they stay correct when
                // toggleOrder reverses the layout.
                if (position >= 0 && chapters.size() > 0 && chapters.size() > position) {
                    BookChapterInfoListEntity.ResultEntity.DataEntity chapter = chapters.get(position);
                    // The reader gets the chapter id plus its VIP and read flags, and the from
                    // value marks the list as the entry point.
                    Intent intent = new Intent(getBaseContext(), ReadingActivity.class);
                    intent.putExtra("book_id", bookId);
                    intent.putExtra("from", "chapterRead");
                    intent.putExtra("chapter_id", chapter.getId());
                    intent.putExtra("book_name", bookName);
                    intent.putExtra("is_vip", chapter.getIs_vip());
                    intent.putExtra("is_read", chapter.getIs_read());

                    startActivity(intent);
                }
            }
        });

        // Bookmarks are read from the database only here, so ones added while this screen is open
        // do not appear until it is created again.
        bookmarks = dbHelper.getBookmark(bookId);
        bookmarkAdapter = new BookmarkAdapter(bookmarks);
        bookmarkAdapter.setEmptyView(emptyBookmarkView);
        rvBookmark.setAdapter(bookmarkAdapter);
        rvBookmark.setLayoutManager(new LinearLayoutManager(this));
        rvBookmark.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the tapped bookmark from the adapter's own data and opens the reader at
                // its chapter; unlike chapter taps, no VIP or read flags are passed.
                Bookmark bookmark = (Bookmark) adapter.getData().get(position);
                Intent intent = new Intent(getBaseContext(), ReadingActivity.class);
                intent.putExtra("book_id", bookId);
                intent.putExtra("from", "chapterRead");
                intent.putExtra("chapter_id", bookmark.getChapterId());
                intent.putExtra("book_name", bookName);

                startActivity(intent);
            }
        });

        toolbarTitle.setText(bookName);

        // Starts on the chapter panel; the tab bar appears only when needBookmark is true.
        switchTab(needBookmark, 0);

        // chapterCallback is an instance field initialized when the activity is constructed, so it
        // is already set here even though it is declared further down.
        NewApi.getBookChapterInfoList(bookId, 1, chapterCallback);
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

        // Checked on every resume, so a night-mode change made on another screen takes effect when
        // the user returns here.
        if (PreferenceUtil.getBoolean("reading_settings_night_mode", false)) {
            Util.refreshBrightness(this, 0.1f);
        } else {
            Util.refreshBrightness(this, -1.0f);
        }
    }

    @OnClick(R.id.button_order)
    public void toggleOrder() {
        // The analytics event depends on the order before the switch and on needBookmark; the icon
        // is then set for the new order.
        if (order == ORDER_DES) {
            if (needBookmark) {
                analytics.capture("read_contentdescending");
            } else {
                analytics.capture("detail_contentdescending");
            }
            buttonOrder.setImageResource(R.drawable.ic_action_ascend);
            order = ORDER_ASC;
            // Ascending uses the normal top-to-bottom layout, with the first chapter at the top.
            layoutManager.setStackFromEnd(false);
            layoutManager.setReverseLayout(false);
            rvChapter.setLayoutManager(layoutManager);
        } else {
            if (needBookmark) {
                analytics.capture("read_contentascending");
            } else {
                analytics.capture("detail_contentascending");
            }
            buttonOrder.setImageResource(R.drawable.ic_action_descend);
            order = ORDER_DES;
            // Descending combines reverse layout with stack-from-end, so the last chapter shows at
            // the top while adapter positions stay unchanged.
            layoutManager.setStackFromEnd(true);
            layoutManager.setReverseLayout(true);
            rvChapter.setLayoutManager(layoutManager);
        }
    }

    @OnClick(R.id.button_back)
    public void onBackClick() {
        super.onBackPressed();
    }

    @OnClick(R.id.fl_chapter)
    public void onChapterTabClick() {
        // Tab clicks always pass true, so the tab bar stays visible once a tab has been tapped.
        switchTab(true, 0);
    }

    @OnClick(R.id.fl_bookmark)
    public void onBookmarkTabClick() {
        switchTab(true, 1);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // onWindowFocusChanged fires on every gain and loss of focus; the flag limits the
        // automatic hide to the first call.
        if (!fabHideScheduled) {
            fabHideScheduled = true;
            hideFab();
        }
    }

    private void hideFab() {
        // Posted to the fab's message queue, so the scale animation starts only after the work
        // already queued there.
        fab.post(new Runnable() {
            @Override
            public void run() {
                AnimatorUtil.scaleHide(fab, new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        // The fab is set GONE as soon as the animation starts, not when it ends;
                        // the end and cancel callbacks do nothing.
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

    @OnClick(R.id.fab_to_top)
    public void backToTop() {
        // In descending order the visual top is the last adapter position: with 120 items the list
        // scrolls to position 119.
        if (order == ORDER_ASC) {
            rvChapter.scrollToPosition(0);
        } else {
            rvChapter.scrollToPosition(rvChapter.getAdapter().getItemCount() - 1);
        }
        // The bookmark list is reset too, whichever panel is showing, and the fab is hidden again.
        rvBookmark.scrollToPosition(0);
        hideFab();
    }

    // Shows or hides the tab bar and selects the chapter (0) or bookmark (1) list
    private void switchTab(boolean showTabBar, int tab) {
        // showTabBar only decides the tab bar's visibility. Otherwise both branches select tabs the
        // same way: the active tab text is blue and the other grey, and the order button shows
        // only on the chapter tab.
        if (showTabBar) {
            llTab.setVisibility(View.VISIBLE);
            if (tab == 0) {
                rlChapter.setVisibility(View.VISIBLE);
                rlBookmark.setVisibility(View.GONE);
                tvChapter.setTextColor(Color.parseColor("#0084FF"));
                tvBookmark.setTextColor(Color.parseColor("#A9A9A9"));
                buttonOrder.setVisibility(View.VISIBLE);
            } else if (tab == 1) {
                rlChapter.setVisibility(View.GONE);
                rlBookmark.setVisibility(View.VISIBLE);
                tvChapter.setTextColor(Color.parseColor("#A9A9A9"));
                tvBookmark.setTextColor(Color.parseColor("#0084FF"));
                buttonOrder.setVisibility(View.GONE);
            }
        } else {
            llTab.setVisibility(View.GONE);
            if (tab == 0) {
                rlChapter.setVisibility(View.VISIBLE);
                rlBookmark.setVisibility(View.GONE);
                tvChapter.setTextColor(Color.parseColor("#0084FF"));
                tvBookmark.setTextColor(Color.parseColor("#A9A9A9"));
                buttonOrder.setVisibility(View.VISIBLE);
            } else if (tab == 1) {
                rlChapter.setVisibility(View.GONE);
                rlBookmark.setVisibility(View.VISIBLE);
                tvChapter.setTextColor(Color.parseColor("#A9A9A9"));
                tvBookmark.setTextColor(Color.parseColor("#0084FF"));
                buttonOrder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The response body is AES-encrypted JSON. Empty content is ignored. A decrypt or parse
     * failure, or a body with no result, returns early, leaving the current list and count
     * unchanged.
     */
    StringCallback chapterCallback = new StringCallback() {
        @Override
        public void onSuccess(String content, Call call, Response response) {
            if (!StringUtils.isEmpty(content)) {
                String realContent = null;
                try {
                    realContent = AESUtils.Decrypt(content);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                BookChapterInfoListEntity data = null;
                try {
                    data = new Gson().fromJson(realContent, BookChapterInfoListEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    return;
                }
                if (data == null || data.getResult() == null) {
                    return;
                }

                // The count text comes from total_num as sent in the response, not from the size
                // of the returned list.
                String count = data.getResult().getTotal_num();
                tvCount.setText(String.format("共%s章", count));
                // The field must be updated as well as the adapter, because the chapter click
                // handler reads chapters rather than the adapter's data.
                chapters = data.getResult().getData();
                // A fresh adapter, with the same empty view, replaces the previous one on every
                // successful response.
                chapterAdapter = new ChapterAdapter(chapters);
                chapterAdapter.setEmptyView(emptyChapterView);
                rvChapter.setAdapter(chapterAdapter);
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            // Errors are only logged; the list and the count keep their previous state.
            logger.log(e.getMessage());
        }
    };

    /**
     * Binds each database Bookmark into an item_bookmark row, showing its content and formatted
     * time.
     */
    class BookmarkAdapter extends BaseQuickAdapter<Bookmark, BaseViewHolder> {

        public BookmarkAdapter(List<Bookmark> data) {
            super(R.layout.item_bookmark, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Bookmark item) {
            bindBookmark(helper, item);
        }

        protected void bindBookmark(BaseViewHolder holder, Bookmark bookmark) {
            // The content has HTML tags removed first and spaces removed second, before it is
            // displayed.
            holder.setText(R.id.tv_content, StringUtils.removeSpace(StringUtils.removeHtmlTag(bookmark.getContent())));
            String time = StringUtils.getTime(bookmark.getTime());
            holder.setText(R.id.tv_time, time);
        }
    }

    /**
     * Binds chapter entries into item_chapter rows, adding a lock or unlock icon to VIP chapters.
     */
    class ChapterAdapter extends BaseQuickAdapter<BookChapterInfoListEntity.ResultEntity.DataEntity, BaseViewHolder> {

        public ChapterAdapter(List<BookChapterInfoListEntity.ResultEntity.DataEntity> data) {
            super(R.layout.item_chapter, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, BookChapterInfoListEntity.ResultEntity.DataEntity item) {
            bindChapter(baseViewHolder, item);
        }

        protected void bindChapter(BaseViewHolder holder, BookChapterInfoListEntity.ResultEntity.DataEntity bookChapterInfoListEntity) {
            holder.setText(R.id.tv_chapter_title, bookChapterInfoListEntity.getTitle());
            // is_vip is a string compared with "1", while is_read is an int compared with 1. Each
            // branch sets both the lock icon's visibility and the title colour because recycled
            // rows keep whatever the previous chapter set. Example: is_vip "1" with is_read 0
            // shows the lock icon and the #a9a9a9 title, while is_read 1 shows the unlock icon
            // instead.
            if (bookChapterInfoListEntity.getIs_vip().equals("1")) {
                holder.getView(R.id.iv_lock).setVisibility(View.VISIBLE);

                if (bookChapterInfoListEntity.getIs_read() == 1) {
                    ((ImageView) holder.getView(R.id.iv_lock)).setImageResource(R.drawable.ic_chapter_unlock);
                    ((TextView) holder.getView(R.id.tv_chapter_title)).setTextColor(Color.parseColor("#696969"));
                } else {
                    ((ImageView) holder.getView(R.id.iv_lock)).setImageResource(R.drawable.ic_chapter_lock);
                    ((TextView) holder.getView(R.id.tv_chapter_title)).setTextColor(Color.parseColor("#a9a9a9"));
                }
            } else {
                ((TextView) holder.getView(R.id.tv_chapter_title)).setTextColor(Color.parseColor("#696969"));
                holder.getView(R.id.iv_lock).setVisibility(View.GONE);
            }
        }
    }
}
