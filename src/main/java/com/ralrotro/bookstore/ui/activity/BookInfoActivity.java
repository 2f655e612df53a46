/*
 * Shows the details of one book, whose id comes from the "book_id" intent extra. When online it
 * requests the book info and a recommendation list separately. The info response is decrypted,
 * cached in a file under the book id, and bound to the views. Only then is the preview of the
 * first chapter requested, because binding is what sets chapterId. When offline it binds the
 * cached JSON if there is any, and otherwise closes. bindBookInfo fills bookName, coverUrl,
 * chapterId and recentChapterId, and the click handlers pass these in intents to the chapter list,
 * reader and purchase screens.
 */
package com.ralrotro.bookstore.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.google.gson.Gson;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.api.NewApi;
import com.ralrotro.bookstore.app.App;
import com.ralrotro.bookstore.bean.BookInfoEntity;
import com.ralrotro.bookstore.bean.BookInfoListEntity;
import com.ralrotro.bookstore.bean.BookshelfAddEntity;
import com.ralrotro.bookstore.bean.ChapterEntity;
import com.ralrotro.bookstore.db.DbHelper;
import com.ralrotro.bookstore.model.BookInfo;
import com.ralrotro.bookstore.model.BoutiqueGridItem;
import com.ralrotro.bookstore.ui.view.BoutiqueView;
import com.ralrotro.bookstore.util.AESUtils;
import com.ralrotro.bookstore.util.AccountUtil;
import com.ralrotro.bookstore.util.FileUtil;
import com.ralrotro.bookstore.util.ImageUtil;
import com.ralrotro.bookstore.util.Logger;
import com.ralrotro.bookstore.util.NetworkUtils;
import com.ralrotro.bookstore.util.PreferenceUtil;
import com.ralrotro.bookstore.util.RSAUtils;
import com.ralrotro.bookstore.util.StringUtils;
import com.ralrotro.bookstore.util.Util;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.gujun.android.taggroup.TagGroup;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;

public class BookInfoActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.iv_book_cover)
    ImageView ivBookCover;
    @BindView(R.id.tv_book_title)
    TextView tvBookTitle;
    @BindView(R.id.button_bookshelf)
    ImageButton buttonBookshelf;
    @BindView(R.id.tv_author)
    TextView tvAuthor;
    @BindView(R.id.tv_category)
    TextView tvCategory;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_book_chapter)
    TextView tvBookChapter;
    @BindView(R.id.tv_vip_info)
    TextView tvVipInfo;
    @BindView(R.id.tv_summary)
    TextView tvSummary;
    @BindView(R.id.tv_first_chapter_content)
    TextView tvFirstContent;
    @BindView(R.id.button_read)
    Button buttonRead;
    @BindView(R.id.button_buy)
    Button buttonBuy;
    @BindView(R.id.ll_bookinfo_bottom)
    LinearLayout llBookinfoBottom;
    @BindView(R.id.tagview)
    TagGroup tagview;
    @BindView(R.id.bv_recommend)
    BoutiqueView bvRecommend;

    /**
     * TAG is static, so it already holds its value when this instance field is initialized, even
     * though it is declared later.
     */
    private final Logger logger = Logger.withTag(TAG);
    public static final String TAG = BookInfoActivity.class.getSimpleName();
    /**
     * Only bookId is set in onCreate; the other four stay null until bindBookInfo succeeds, so a
     * click before that sends null extras.
     */
    String bookId;
    String chapterId;
    String coverUrl;
    String bookName;
    String recentChapterId;

    @BindView(R.id.rl_chapter_all)
    RelativeLayout rlChapterAll;
    @BindView(R.id.rl_chapter_recent)
    RelativeLayout rlChapterRecent;

    AnalyticsOne analytics;

    /**
     * Captured so the anonymous callbacks below can pass the activity, where "this" would mean the
     * callback.
     */
    Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_info);
        ButterKnife.bind(this);
        analytics = App.analytics;

        // On Android M and later the layout extends under a transparent status bar that has dark
        // icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        bookId = getIntent().getStringExtra("book_id");
        // The return matters: without it the analytics event and the network requests would still
        // run for an empty id.
        if (StringUtils.isEmpty(bookId)) {
            Toast.makeText(getApplicationContext(), "null book_id", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        analytics.capture("detail_view");

        if (NetworkUtils.hasNetworkConnection()) {
            NewApi.getBookinfo(bookId, bookInfoCallback);
            NewApi.getBookinfoRecommend(recommendCallback);
        } else {
            // The offline path reads only the JSON that bookInfoCallback saved; no recommendations
            // or first-chapter preview are loaded.
            String jsonString = FileUtil.getJsonStringfromFile(bookId);
            if (!StringUtils.isEmpty(jsonString)) {
                bindBookInfo(jsonString);
            } else {
                Toast.makeText(this, R.string.string_view_network_error, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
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
        // Brightness is reapplied on every resume, so a change to the night-mode preference made
        // elsewhere takes effect on return (0.1 when it is on, -1.0 otherwise).
        if (PreferenceUtil.getBoolean("reading_settings_night_mode", false)) {
            Util.refreshBrightness(this, 0.1F);
        } else {
            Util.refreshBrightness(this, -1.0F);
        }
    }

    @OnClick(R.id.button_bookshelf)
    public void onButtonBookshelfClick() {
    }

    @OnClick(R.id.button_back)
    public void onBackClick() {
        super.onBackPressed();
    }

    /**
     * Opens the main screen on its bookshelf tab and finishes this one, so Back does not return
     * here.
     */
    @OnClick(R.id.button_bookshelf)
    public void goToBookshelf() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("tab", "bookshelf");
        startActivity(intent);
        finish();
    }

    /**
     * The local database entry is always written. The server request and the analytics event
     * happen only when the user is logged in and online.
     */
    public void addToBookshelf() {
        DbHelper helper = new DbHelper(this);
        helper.addBookshelf(bookId, bookName, coverUrl, chapterId, 0L);

        if (AccountUtil.isLogin() && NetworkUtils.hasNetworkConnection()) {
            NewApi.addBookshelf(bookId, bookshelfAddCallback);
            analytics.capture("free_addshelf");
        }
    }

    /**
     * Status code 0 shows the "added" toast, and 11089 returns with no toast. An empty body, or
     * any other code such as 5, falls through to the failure toast.
     */
    StringCallback bookshelfAddCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            if (!StringUtils.isEmpty(s)) {
                BookshelfAddEntity e;
                try {
                    e = new Gson().fromJson(s, BookshelfAddEntity.class);
                } catch (Exception ex) {
                    logger.log(ex.getMessage());
                    Toast.makeText(getBaseContext(), R.string.toast_bookshelf_add_fail, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (e.getResult().getStatus().getCode() == 0) {
                    Toast.makeText(getBaseContext(), R.string.toast_bookshelf_added, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (e.getResult().getStatus().getCode() == 11089) {
                    return;
                }
            }
            Toast.makeText(getBaseContext(), R.string.toast_bookshelf_add_fail, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            Toast.makeText(getBaseContext(), R.string.toast_bookshelf_add_fail, Toast.LENGTH_SHORT).show();
            logger.log(e.getMessage());
        }
    };

    /**
     * Opens the chapter list for this book with need_bookmark set to false.
     */
    @OnClick(R.id.rl_chapter_all)
    public void onAllChapterClick() {
        analytics.capture("detail_content");
        Intent intent = new Intent(this, ChapterActivity.class);
        intent.putExtra("book_id", bookId);
        intent.putExtra("book_name", bookName);
        intent.putExtra("need_bookmark", false);
        startActivity(intent);
    }

    /**
     * Opens the reader at the chapter from info_renewal, not at chapterId, which the Read button
     * uses.
     */
    @OnClick(R.id.rl_chapter_recent)
    public void onRecentChapterClick() {
        analytics.capture("detail_newchapter");
        Intent intent = new Intent(this, ReadingActivity.class);
        intent.putExtra("book_id", bookId);
        intent.putExtra("from", "startRead");
        intent.putExtra("chapter_id", recentChapterId);
        intent.putExtra("book_name", bookName);
        startActivity(intent);
    }

    @OnClick(R.id.button_read)
    public void onReadClick() {
        analytics.capture("free_trials");
        Intent intent = new Intent(this, ReadingActivity.class);
        intent.putExtra("book_id", bookId);
        intent.putExtra("from", "startRead");
        intent.putExtra("chapter_id", chapterId);
        intent.putExtra("book_name", bookName);
        // addToBookshelf runs before the reader starts, so the local entry exists by then; its
        // server request finishes later, on its own callback.
        addToBookshelf();
        startActivity(intent);
    }

    @OnClick(R.id.tv_author)
    public void onAuthorClick() {
        Intent intent = new Intent(this, SearchActivity.class);
        // The shown author name is used as the search keyword; before binding this is whatever
        // text the layout holds.
        intent.putExtra("keyword", tvAuthor.getText().toString());
        startActivity(intent);
    }

    /**
     * Login is checked before network. A logged-out user gets a toast and the registration screen,
     * whatever the connection state.
     */
    @OnClick(R.id.button_buy)
    public void onBuyClick() {
        if (AccountUtil.isLogin()) {
            if (NetworkUtils.hasNetworkConnection()) {
                Map<String, String> properties = new HashMap<>();
                properties.put("from", "book_info");
                analytics.capture("buy_inbulk", properties);
                Intent intent = new Intent(this, PurchaseActivity.class);
                intent.putExtra("book_id", bookId);
                startActivity(intent);
            } else {
                Toast.makeText(this, R.string.toast_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.toast_checkin_not_login, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, RegisterActivity.class));
        }
    }

    /**
     * On a parse failure the recommendation view is left uninitialized; on success the whole
     * result list is shown under a fixed title.
     */
    StringCallback recommendCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            if (!StringUtils.isEmpty(s)) {
                BookInfoListEntity info;
                try {
                    info = new Gson().fromJson(s, BookInfoListEntity.class);
                } catch (Exception ex) {
                    logger.log(ex.getMessage());
                    return;
                }
                bvRecommend.init(activity, toGridItems(info.getResult().getData()), "精品推荐");
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            logger.log(e.getMessage());
        }
    };

    /**
     * Copies id, name and cover from each BookInfo, in order; an empty list gives an empty list.
     */
    List<BoutiqueGridItem> toGridItems(List<BookInfo> datas) {
        List<BoutiqueGridItem> items = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            BookInfo newBookInfo = datas.get(i);
            items.add(new BoutiqueGridItem(newBookInfo.getId(), newBookInfo.getName(), newBookInfo.getCover()));
        }
        return items;
    }

    /**
     * The body is AES-decrypted before parsing. Any failure in either step returns and leaves the
     * preview text unchanged.
     */
    StringCallback firstChapterCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            if (!StringUtils.isEmpty(s)) {
                // The response is stripped of HTML tags before it is shown.
                String dec = "";
                try {
                    dec = AESUtils.Decrypt(s);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                ChapterEntity chapterEntity;
                try {
                    chapterEntity = new Gson().fromJson(dec, ChapterEntity.class);
                } catch (Exception ex) {
                    logger.log(ex.getMessage());
                    return;
                }
                String firstChapterContent = StringUtils.removeHtmlTag(chapterEntity.getResult().getData().getContent());
                tvFirstContent.setText(firstChapterContent);
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            logger.log(e.getMessage());
        }
    };

    /**
     * The body is parsed as a JSON array and passed to RSAUtils.decryptionJson. The decrypted JSON
     * is cached before binding, so a later offline visit sees the same data.
     */
    StringCallback bookInfoCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            if (!StringUtils.isEmpty(s)) {
                String json;
                try {
                    json = RSAUtils.decryptionJson(new JSONArray(s));
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    return;
                }

                FileUtil.saveJsonFile(bookId, json);
                bindBookInfo(json);

                // This comes after bindBookInfo because it reads the chapterId that binding
                // assigns.
                NewApi.getBookChapterContent(bookId, chapterId, firstChapterCallback);
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            logger.log(e.getMessage());
        }
    };

    /**
     * On a parse failure nothing is changed: the fields and views keep their previous values.
     */
    private void bindBookInfo(String json) {
        BookInfoEntity b;
        try {
            b = new Gson().fromJson(json, BookInfoEntity.class);
        } catch (Exception ex) {
            logger.log(ex.getMessage());
            return;
        }
        BookInfo data = b.getResult().getData();
        coverUrl = data.getCover();
        ImageUtil.loadBookCover(getBaseContext(), ivBookCover, coverUrl, data.getId());
        bookName = data.getName();
        chapterId = data.getChapterid().getId();
        recentChapterId = data.getInfo_renewal().getChapter_id();
        tvBookTitle.setText(bookName);
        tvAuthor.setText(data.getAllonym());
        tvCategory.setText(data.getInfo_category().getName());
        tvCount.setText(data.getWords() + getString(R.string.book_info_count_word));
        // Only the exact string "1" counts as finished; every other value, such as "0" or "2",
        // shows the continued label.
        if (data.getProgress().equals("1")) {
            tvStatus.setText(getText(R.string.book_info_finished));
        } else {
            tvStatus.setText(getText(R.string.book_info_continued));
        }
        // The account's purchase price is inserted into the VIP notice through String.format on
        // the resource template.
        tvVipInfo.setText(String.format(getString(R.string.book_info_vip_info), AccountUtil.getPurchasePrice()));
        tvSummary.setText(StringUtils.removeHtmlTag(data.getInfo_descr().getSummary()));
        tvBookChapter.setText(data.getInfo_renewal().getTitle());
        String keywords = data.getKeywords();
        if (!StringUtils.isEmpty(keywords)) {
            // Html.fromHtml strips markup and decodes entities. The text is then split on ASCII or
            // full-width commas, ideographic full stops, enumeration commas, ASCII or full-width
            // semicolons, or runs of whitespace. For example, "a，b c" gives "a", "b" and "c".
            // Adjacent separators give an empty tag, so "a, b" gives "a", "" and "b".
            String htmlParsedKeywords = Html.fromHtml(keywords).toString();
            String[] split = htmlParsedKeywords.split(",|，|。|、|;|；|\\s+");
            tagview.setTags(split);
        }
        // In business mode the toolbar title shows the raw book id.
        if (PreferenceUtil.getBoolean("isBusinessMode", false)) {
            toolbarTitle.setText(data.getId());
        }
    }
}
