/*
 * Shows a book chapter as swipeable pages. It loads the chapter from the network, or, when there
 * is no connection, from a cached encrypted response, and shows a purchase panel when the chapter
 * has no readable content. loadChapter picks the source; chapterCallback or CacheLoadTask decrypts
 * and parses the response into chapter, and showChapter prefetches the neighbouring chapters and
 * passes the text to paginateContent. paginateContent measures the text with tvTest and fills the
 * shared pages list that CustomPagerAdapter displays. Theme, night mode, text size and flip effect
 * are stored through PreferenceUtil and reapplied in onResume, and every theme change rebuilds the
 * adapter over the same pages. A ClockThread, a battery receiver and a Handler keep the time, the
 * battery view and the auto-hiding controls up to date.
 */
package com.ralrotro.bookstore.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.google.gson.Gson;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.api.NewApi;
import com.ralrotro.bookstore.app.App;
import com.ralrotro.bookstore.bean.ChapterEntity;
import com.ralrotro.bookstore.bean.ShareEntity;
import com.ralrotro.bookstore.db.DbHelper;
import com.ralrotro.bookstore.ui.view.BatteryView;
import com.ralrotro.bookstore.ui.view.PageTransformer.FlipPageTransformer;
import com.ralrotro.bookstore.ui.view.PageTransformer.StackPageTransformer;
import com.ralrotro.bookstore.ui.view.ReadingTextView;
import com.ralrotro.bookstore.util.AESUtils;
import com.ralrotro.bookstore.util.AccountUtil;
import com.ralrotro.bookstore.util.FileUtil;
import com.ralrotro.bookstore.util.Logger;
import com.ralrotro.bookstore.util.NetworkUtils;
import com.ralrotro.bookstore.util.PreferenceUtil;
import com.ralrotro.bookstore.util.StringUtils;
import com.ralrotro.bookstore.util.Util;
import com.lzy.okgo.callback.StringCallback;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ReadingActivity extends AppCompatActivity {

    /**
     * Values stored under the reading_settings_flip_mode preference and switched on in onResume;
     * FLIP_MODE_NONE means the pager uses no page transformer.
     */
    public static final int FLIP_MODE_1 = 1;
    public static final int FLIP_MODE_2 = 2;
    public static final int FLIP_MODE_NONE = 0;
    public static final String TAG = ReadingActivity.class.getSimpleName();
    /**
     * Static, so every instance shares it; readIntentExtras overwrites it from the from extra on
     * each create or new intent.
     */
    public static String isFrom = "";
    private final Logger logger = Logger.withTag(TAG);
    Context context = this;
    Activity activity = this;
    @BindView(R.id.battery)
    BatteryView batteryView;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.tv_test)
    ReadingTextView tvTest;
    @BindView(R.id.button_reading_next)
    Button buttonReadingNext;
    @BindView(R.id.button_reading_prev)
    Button buttonReadingPrev;
    /**
     * Set only by prevChapter(true), from a swipe on page 0, so the previous chapter opens on its
     * last page. nextChapter and a new start (onNewIntent) clear it. paginateContent reads it but
     * does not reset it.
     */
    boolean jumpToLastPage = false;
    /**
     * Replaced with a new list by each paginateContent run, which then builds a new adapter;
     * applyTheme passes the current list to its adapter, and the bookmark action reads from it by
     * pager index.
     */
    List<String> pages = new ArrayList<>();
    public String bookName = "";
    public String chapterName = "";
    public String chapterWords = "";
    /**
     * Filled by the fullscreenToggle touch listener on ACTION_DOWN and ACTION_UP, and compared
     * there to tell a tap from a swipe.
     */
    float touchDownX = 0.0F;
    float touchDownY = 0.0F;
    float touchUpX = 0.0F;
    float touchUpY = 0.0F;
    @BindView(R.id.tv_loading_message)
    TextView tvLoadingMessage;
    @BindView(R.id.tv_loading_title)
    TextView tvLoadingTitle;
    String isVip;
    @BindView(R.id.tv_chapter_pay_name)
    TextView tvChapterPayName;
    @BindView(R.id.tv_chapter_pay_words)
    TextView tvChapterPayWords;
    @BindView(R.id.tv_chapter_pay_price)
    TextView tvChapterPayPrice;
    @BindView(R.id.tv_chapter_pay_money)
    TextView tvChapterPayMoney;
    @BindView(R.id.button_bg_1)
    ImageButton buttonBg1;
    @BindView(R.id.button_bg_2)
    ImageButton buttonBg2;
    @BindView(R.id.button_bg_3)
    ImageButton buttonBg3;
    @BindView(R.id.button_bg_4)
    ImageButton buttonBg4;
    @BindView(R.id.button_pay_batch)
    Button buttonPayBatch;
    @BindView(R.id.button_font_size_minus)
    Button buttonFontSizeMinus;
    @BindView(R.id.button_font_size_plus)
    Button buttonFontSizePlus;
    @BindView(R.id.tv_font_size)
    TextView tvFontSize;
    /**
     * Taken from the intent extras and passed unchanged to addBookmark; page turns do not update
     * it.
     */
    long progress;
    @BindView(R.id.button_flip_effect_0)
    Button buttonFlipEffect0;
    @BindView(R.id.button_flip_effect_1)
    Button buttonFlipEffect1;
    @BindView(R.id.button_flip_effect_2)
    Button buttonFlipEffect2;
    @BindView(R.id.cb_auto_brightness)
    CheckBox cbAutoBrightness;
    @BindView(R.id.sb_screen_brightness)
    SeekBar sbScreenBrightness;
    @BindView(R.id.tv_time)
    TextView tvTime;
    /**
     * Created in onCreate on the main thread, so handleMessage runs there and can set tvTime from
     * the time string that ClockThread posts.
     */
    Handler timeHandler;
    /**
     * Started in onCreate and interrupted in onDestroy.
     */
    ClockThread clockThread;
    @BindView(R.id.tv_chapter_name)
    TextView tvChapterName;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.view_pay_chapter)
    View viewPayChapter;
    @BindView(R.id.button_pay_chapter)
    Button buttonPayChapter;
    @BindView(R.id.button_pay_recharge)
    Button buttonPayRecharge;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fullscreen_toggle)
    View fullscreenToggle;
    @BindView(R.id.view_loading)
    View viewLoading;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.view_statusbar_bg)
    View statusbarBg;
    @BindView(R.id.fullscreen_content_controls_main)
    View controlsViewMain;
    @BindView(R.id.fullscreen_content_controls_settings)
    View controlsViewSettings;
    ReadingActivity.BatteryReceiver batteryReceiver;
    CustomPagerAdapter pagerAdapter;
    DbHelper dbHelper;
    String bookId;
    String chapterId;
    /**
     * Holds the decoded chapter text while paginateContent splits it; a new buffer of 8000 chars
     * is allocated for each chapter, so only that many characters are paginated.
     */
    CharBuffer charBuffer;
    /**
     * Assigned only when the loaded chapter has that neighbour, so a stale id can remain; only the
     * prefetch right after reads them. prevChapter and nextChapter take the ids from chapter.
     */
    String prevChapterId;
    String nextChapterId;
    ChapterEntity chapter;
    /**
     * Text size in sp, 18 by default, kept between 12 and 24 in steps of 2 by the font buttons and
     * used both for measuring pages and for drawing them.
     */
    int textSize;
    /**
     * Selected background theme 1 to 4; any other value falls back to theme 1 wherever it is
     * switched on.
     */
    int themeIndex;
    boolean nightMode;
    AnalyticsOne analytics;
    @BindView(R.id.view_toolbar_wrapper)
    View toolbarWrapper;
    @BindView(R.id.rl_main)
    View mainView;
    @BindView(R.id.button_reading_night)
    ImageView buttonReadingNight;
    @BindView(R.id.tv_night)
    TextView tvNight;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    int flipMode;
    /**
     * Starts true in onCreate so that the hide posted from onPostCreate runs hideControls and
     * flips it to false.
     */
    private boolean controlsVisible;
    /**
     * Handles both checkChapterPrice and payChapter responses; the body is decrypted, then sent to
     * login, shown, or used to fill the pay panel depending on its status code.
     */
    StringCallback chapterCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            // An empty body ends the activity with an error toast; a failed decrypt or parse
            // returns with the loading view still visible.
            if (!StringUtils.isEmpty(s)) {
                String result = null;
                try {
                    result = AESUtils.Decrypt(s);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                // The check is a substring test on the whole decrypted text, made before JSON
                // parsing.
                if (result != null && result.contains("11077")) {
                    redirectToLogin();
                } else {
                    try {
                        chapter = new Gson().fromJson(result, ChapterEntity.class);
                    } catch (Exception e) {
                        logger.log(e.getMessage());
                        return;
                    }

                    // showChapter runs first because it sets chapterId from the response, so the
                    // cache file is named after the chapter actually delivered. The raw encrypted
                    // body is what gets saved, and CacheLoadTask decrypts it again. Example:
                    // bookId b1 and delivered chapter c7 give the file name b1_c7.
                    if (chapter.getResult().getStatus().getCode() == 0) {
                        showChapter(chapter);

                        // write to storage
                        if (!StringUtils.isEmpty(chapter.getResult().getData().getContent()))
                            FileUtil.saveJsonFile(bookId + "_" + chapterId, s);
                    } else if (chapter.getResult().getStatus().getCode() == 12000) {
                        // The name, id and word count are set before showPayPanel because it
                        // formats chapterName and chapterWords into its labels, and
                        // onPayChapterClick later pays for this chapterId.
                        chapterName = chapter.getResult().getData().getNowChapter().getTitle();
                        chapterId = chapter.getResult().getData().getNowChapter().getId();
                        chapterWords = chapter.getResult().getData().getNowChapter().getWords();
                        showPayPanel(chapter.getResult().getData().getPrice(),
                                chapter.getResult().getData().getMoney());
                    } else if (chapter.getResult().getStatus().getCode() == 11069) {
                        String content = StringUtils.removeHtmlTag(chapter.getResult().getData().getContent());
                        chapterName = chapter.getResult().getData().getNowChapter().getTitle();
                        chapterId = chapter.getResult().getData().getNowChapter().getId();
                        chapterWords = chapter.getResult().getData().getNowChapter().getWords();
                        // When this status carries content, this branch only updates the fields
                        // above.
                        if (StringUtils.isEmpty(content)) {
                            showPayPanel(chapter.getResult().getData().getPrice(),
                                    chapter.getResult().getData().getMoney());
                        }
                    }
                }
            } else {
                Toast.makeText(context, R.string.toast_error, Toast.LENGTH_SHORT).show();
                ReadingActivity.this.finish();
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            // Logged-in users get only a log entry. Logged-out users get the login screen when a
            // connection exists, or an error toast and finish when it does not.
            if (AccountUtil.isLogin()) {
                logger.log(e.getMessage());
            } else {
                viewLoading.setVisibility(View.GONE);
                if (NetworkUtils.hasNetworkConnection())
                    redirectToLogin();
                else {
                    Toast.makeText(context, R.string.toast_error, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    };
    /**
     * Caches a neighbouring chapter for offline reading without touching the UI. The local chapter
     * variable shadows the field, so the chapter being read is left alone.
     */
    StringCallback prefetchCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            if (!StringUtils.isEmpty(s)) {
                String result = null;
                try {
                    result = AESUtils.Decrypt(s);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                ChapterEntity chapter;
                try {
                    chapter = new Gson().fromJson(result, ChapterEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    return;
                }
                String content = StringUtils.removeHtmlTag(chapter.getResult().getData().getContent());
                String cId = chapter.getResult().getData().getNowChapter().getId();
                // The file name uses the id from the response's current chapter. Only responses
                // with content are stored, so a cached file is always readable text rather than a
                // pay notice.
                if (!StringUtils.isEmpty(content)) {
                    FileUtil.saveJsonFile(bookId + "_" + cId, s);
                }
            }
        }


        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            logger.log(e.getMessage());
        }
    };
    /**
     * Unlike the chapter responses, the share response is parsed as JSON directly without
     * decryption; its data field is the URL put into the share text.
     */
    StringCallback shareCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            if (!StringUtils.isEmpty(s)) {
                ShareEntity share;
                try {
                    share = new Gson().fromJson(s, ShareEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    return;
                }

                String url = share.getResult().getData();

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.share_text), bookName, url));
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            logger.log(e.getMessage());
        }
    };
    /**
     * Reschedules hiding of the controls 3000 ms after any touch. It returns false so the touched
     * view still handles the event.
     */
    private final View.OnTouchListener delayHideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            scheduleHideControls(3000);
            return false;
        }
    };

    @OnClick(R.id.button_reading_prev)
    public void prevChapter() {
        prevChapter(false);
    }

    /**
     * The flag is stored before loadChapter because pagination happens later, after the
     * asynchronous load, and reads it then. The previous id comes from the current chapter, not
     * from prevChapterId.
     */
    public void prevChapter(boolean jumpToLastPage) {
        if (hasPrevChapter()) {
            this.jumpToLastPage = jumpToLastPage;
            loadChapter(chapter.getResult().getData().getPrevChapter().getId());
        } else
            Toast.makeText(ReadingActivity.this, R.string.toast_chapter_no_prev, Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears the flag so a chapter reached forward always opens on its first page.
     */
    @OnClick(R.id.button_reading_next)
    public void nextChapter() {
        if (hasNextChapter()) {
            jumpToLastPage = false;
            loadChapter(chapter.getResult().getData().getNextChapter().getId());
        } else
            Toast.makeText(ReadingActivity.this, R.string.toast_chapter_no_next, Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.button_pay_chapter)
    public void onPayChapterClick() {
        // Reuses chapterCallback, so a successful purchase response goes through the same status
        // handling and the chapter is shown as soon as it returns.
        NewApi.payChapter(bookId, chapterId, chapterCallback);
        analytics.capture("buy_onechapter");
    }

    @OnClick(R.id.button_pay_batch)
    public void onPayBatchClick() {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("from", "reading");
        analytics.capture("buy_inbulk", properties);

        Intent intent = new Intent(this, PurchaseActivity.class);
        intent.putExtra("book_id", bookId);
        startActivity(intent);
    }

    @OnClick(R.id.button_pay_recharge)
    public void onPayRechargeClick() {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("from", "reading");
        analytics.capture("charge_click", properties);

        Intent intent = new Intent(this, RechargeActivity.class);
        intent.putExtra("mode", "recharge");
        intent.putExtra("title", getString(R.string.title_activity_recharge));
        startActivity(intent);
    }

    @OnClick(R.id.button_flip_effect_0)
    public void onFlipEffect0Click() {
        // Passing null removes any transformer. Each of the three flip handlers marks its own
        // button, clears the other two and stores the mode, and onResume calls them to restore the
        // saved mode.
        pager.setPageTransformer(true, null);
        buttonFlipEffect0.setSelected(true);
        PreferenceUtil.set("reading_settings_flip_mode", flipMode = FLIP_MODE_NONE);
        buttonFlipEffect1.setSelected(false);
        buttonFlipEffect2.setSelected(false);
    }

    @OnClick(R.id.button_flip_effect_1)
    public void onFlipEffect1Click() {
        pager.setPageTransformer(true, new StackPageTransformer());
        buttonFlipEffect0.setSelected(false);
        buttonFlipEffect1.setSelected(true);
        PreferenceUtil.set("reading_settings_flip_mode", flipMode = FLIP_MODE_1);
        buttonFlipEffect2.setSelected(false);
    }

    @OnClick(R.id.button_flip_effect_2)
    public void onFlipEffect2Click() {
        pager.setPageTransformer(true, new FlipPageTransformer());
        buttonFlipEffect0.setSelected(false);
        buttonFlipEffect1.setSelected(false);
        buttonFlipEffect2.setSelected(true);
        PreferenceUtil.set("reading_settings_flip_mode", flipMode = FLIP_MODE_2);
    }

    @OnCheckedChanged(R.id.cb_auto_brightness)
    public void onAutoBrightnessChanged() {
        setAutoBrightness(cbAutoBrightness.isChecked());
    }

    /**
     * Turning automatic brightness on disables the seek bar, so manual changes only happen while
     * it is off.
     */
    private void setAutoBrightness(boolean set) {
        Util.setAutoBrightness(activity, set);
        if (set)
            sbScreenBrightness.setEnabled(false);
        else
            sbScreenBrightness.setEnabled(true);
    }

    @OnClick(R.id.button_reading_night)
    public void toggleThemeNight() {
        // Leaving night mode reapplies the stored theme through its changeTheme method, which also
        // resets the night flag, brightness, label and icon. Entering it goes through
        // changeThemeNight.
        if (nightMode) {
            analytics.capture("readnight_close");
            Util.refreshBrightness(this, -1f);
            nightMode = false;
            PreferenceUtil.set("reading_settings_night_mode", nightMode);
            switch (themeIndex) {
                case 1:
                    changeTheme1();
                    break;
                case 2:
                    changeTheme2();
                    break;
                case 3:
                    changeTheme3();
                    break;
                case 4:
                    changeTheme4();
                    break;
                default:
                    changeTheme1();
                    break;
            }
        } else {
            analytics.capture("readnight_open");
            changeThemeNight();
        }
    }

    /**
     * Night mode keeps themeIndex unchanged, so turning it off returns to the theme chosen before.
     * It sets brightness with 0.1f, while the day themes pass -1f.
     */
    public void changeThemeNight() {
        buttonReadingNight.setImageResource(R.drawable.ic_reading_day);
        setMainBackground(R.color.readingBgColorDark);
        applyTheme(R.color.readingTextColorDark, R.color.readingBgColorDark, pager.getCurrentItem());
        tvNight.setText(R.string.reading_day);
        nightMode = true;
        PreferenceUtil.set("reading_settings_night_mode", nightMode);
        Util.refreshBrightness(this, 0.1f);
    }

    @OnClick(R.id.button_bg_1)
    public void changeTheme1() {
        // Each changeTheme method sets the background, rebuilds the adapter, marks one of the four
        // theme buttons, stores the theme and leaves night mode. Because onResume calls them, they
        // also send an analytics event on every resume.
        analytics.capture("readset_color", 1);
        setMainBackground(R.color.readingBgColor1);
        applyTheme(R.color.readingTextColor, R.color.readingBgColor1, pager.getCurrentItem());
        buttonBg1.setSelected(true);
        buttonBg2.setSelected(false);
        buttonBg3.setSelected(false);
        buttonBg4.setSelected(false);
        themeIndex = 1;
        PreferenceUtil.set("reading_settings_theme", themeIndex);
        nightMode = false;
        PreferenceUtil.set("reading_settings_night_mode", nightMode);
        Util.refreshBrightness(this, -1f);
        tvNight.setText(R.string.reading_night);
        buttonReadingNight.setImageResource(R.drawable.ic_reading_night);
    }

    @OnClick(R.id.button_bg_2)
    public void changeTheme2() {
        analytics.capture("readset_color", 2);
        setMainBackground(R.color.readingBgColor2);
        applyTheme(R.color.readingTextColor, R.color.readingBgColor2, pager.getCurrentItem());
        buttonBg1.setSelected(false);
        buttonBg2.setSelected(true);
        buttonBg3.setSelected(false);
        buttonBg4.setSelected(false);
        themeIndex = 2;
        PreferenceUtil.set("reading_settings_theme", themeIndex);
        nightMode = false;
        PreferenceUtil.set("reading_settings_night_mode", nightMode);
        Util.refreshBrightness(this, -1f);
        tvNight.setText(R.string.reading_night);
        buttonReadingNight.setImageResource(R.drawable.ic_reading_night);
    }

    @OnClick(R.id.button_bg_3)
    public void changeTheme3() {
        analytics.capture("readset_color", 3);
        setMainBackground(R.color.readingBgColor3);
        applyTheme(R.color.readingTextColor, R.color.readingBgColor3, pager.getCurrentItem());
        buttonBg1.setSelected(false);
        buttonBg2.setSelected(false);
        buttonBg3.setSelected(true);
        buttonBg4.setSelected(false);
        themeIndex = 3;
        PreferenceUtil.set("reading_settings_theme", themeIndex);
        nightMode = false;
        PreferenceUtil.set("reading_settings_night_mode", nightMode);
        Util.refreshBrightness(this, -1f);
        tvNight.setText(R.string.reading_night);
        buttonReadingNight.setImageResource(R.drawable.ic_reading_night);
    }

    @OnClick(R.id.button_bg_4)
    public void changeTheme4() {
        analytics.capture("readset_color", 4);
        setMainBackground(R.color.readingBgColor4);
        applyTheme(R.color.readingTextColor, R.color.readingBgColor4, pager.getCurrentItem());
        buttonBg1.setSelected(false);
        buttonBg2.setSelected(false);
        buttonBg3.setSelected(false);
        buttonBg4.setSelected(true);
        themeIndex = 4;
        PreferenceUtil.set("reading_settings_theme", themeIndex);
        nightMode = false;
        PreferenceUtil.set("reading_settings_night_mode", nightMode);
        Util.refreshBrightness(this, -1f);
        tvNight.setText(R.string.reading_night);
        buttonReadingNight.setImageResource(R.drawable.ic_reading_night);
    }

    private void setMainBackground(@ColorRes int res) {
        mainView.setBackgroundResource(res);
    }

    /**
     * A new adapter is built over the current pages with the given colours and textSize.
     * setCurrentItem without animation keeps the reader on the same page index after the swap.
     */
    private void applyTheme(@ColorRes int textColor, @ColorRes int bgColor, int currentItem) {
        pagerAdapter = new CustomPagerAdapter(context, pages,
                textColor, bgColor, textSize);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentItem, false);
    }

    @OnClick({R.id.button_font_size_minus})
    public void onFontSizeMinusPressed() {
        // Lower limit 12: from 12 the size stays 12, but the preference is still written. The new
        // size shows on pages built after the next applyTheme or paginateContent.
        if (textSize > 12) {
            textSize -= 2;
            tvFontSize.setText(String.valueOf(textSize));
        }
        PreferenceUtil.set("reading_settings_text_size", textSize);
    }

    @OnClick({R.id.button_font_size_plus})
    public void onFontSizePlusPressed() {
        // Upper limit 24, so from 18 three presses reach 24 and a fourth does nothing.
        if (textSize < 24) {
            textSize += 2;
            tvFontSize.setText(String.valueOf(textSize));
        }
        PreferenceUtil.set("reading_settings_text_size", textSize);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading);

        ButterKnife.bind(this);

        analytics = App.analytics;

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_back_gray);

        dbHelper = new DbHelper(this);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                statusbarBg.getLayoutParams();
        layoutParams.height = Util.getStatusBarHeight(context);
        statusbarBg.setLayoutParams(layoutParams);

        // The status bar is made translucent from API 19 up. statusbarBg is sized to the status
        // bar height above so content does not slide under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Settings are read before any theme or chapter is shown; onResume, which runs after
        // onCreate, uses them to restore the theme and flip mode.
        flipMode = PreferenceUtil.getInt("reading_settings_flip_mode", FLIP_MODE_NONE);
        textSize = PreferenceUtil.getInt("reading_settings_text_size", 18);
        themeIndex = PreferenceUtil.getInt("reading_settings_theme", 1);
        nightMode = PreferenceUtil.getBoolean("reading_settings_night_mode", false);

        controlsVisible = true;

        // The listener always returns true, so it consumes every touch on fullscreenToggle and
        // turns pages itself instead of leaving the gesture to the pager.
        fullscreenToggle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP: {
                        touchUpX = event.getX();
                        touchUpY = event.getY();
                        // A tap is an UP at exactly the DOWN coordinates. Otherwise a move of more
                        // than 50 px to the right goes back, and more than 100 px to the left goes
                        // forward. Any smaller move toggles the controls. Example: down at x 300
                        // and up at x 220 gives -80, so the controls toggle.
                        if (touchUpX == touchDownX && touchUpY == touchDownY) {
                            toggleControls();
                        } else {
                            // Swipe right: previous page
                            if (touchUpX - touchDownX > 50) {
                                // On the first page a right swipe opens the previous chapter with
                                // jumpToLastPage set, so reading continues from that chapter's
                                // end.
                                if (pager.getCurrentItem() == 0) {
                                    // Prev Chapter
                                    prevChapter(true);
                                } else {
                                    pager.setCurrentItem(pager.getCurrentItem() - 1, true);
                                }
                            }
                            // Swipe left: next page
                            else if (touchUpX - touchDownX < -100) {
                                // On the last page a left swipe opens the next chapter at its
                                // first page.
                                if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1) {
                                    // Next Chapter
                                    nextChapter();
                                } else {
                                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                                }
                            }
                            // Toggle Controls
                            else {
                                toggleControls();
                            }
                            break;
                        }
                    }
                }
                return true;
            }
        });

        timeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                tvTime.setText((String) msg.obj);
            }
        };
        // The thread keeps posting until onDestroy interrupts it.
        clockThread = new ClockThread();
        clockThread.start();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        batteryReceiver = new ReadingActivity.BatteryReceiver();
        // 50 is shown in batteryView until the first battery broadcast reaches the receiver.
        registerReceiver(batteryReceiver, filter);

        sbScreenBrightness.setProgress(Util.getBrightnessLevel());
        sbScreenBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                Util.setBrightness(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The extras must be read before the title is set and before loadChapter, since both use
        // bookName, bookId and chapterId from them.
        readIntentExtras(this.getIntent());

        tvTime.setText(Util.getCurrentTime());
        tvTitle.setText(bookName);
        tvFontSize.setText(String.valueOf(textSize));
        batteryView.setLevel(50);

        loadChapter(chapterId);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Progress is the page number over the page count. Example: position 2 of 10 pages
                // gives 3 / 10, shown as 30.0%.
                float progress = (float) (position + 1) / pager.getAdapter().getCount();
                tvProgress.setText(String.format(Locale.ENGLISH, "%.1f%%", progress * 100F));
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // This transformer is only the starting one; onResume replaces it with the one for the
        // saved flipMode.
        pager.setPageTransformer(true, new StackPageTransformer());

        // The read channel count is sent once per install. The flag is cleared right after the
        // request is queued, whatever its result.
        if (PreferenceUtil.getBoolean("isFirstReading", true)) {
            NewApi.countChannel("read", new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    logger.log(s);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    logger.log(e.getMessage());
                }
            });

            PreferenceUtil.set("isFirstReading", false);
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

        // Theme and flip mode are reapplied on every resume, which also rebuilds the adapter over
        // the current pages.
        if (nightMode)
            changeThemeNight();
        else {
            switch (themeIndex) {
                case 1:
                    changeTheme1();
                    break;
                case 2:
                    changeTheme2();
                    break;
                case 3:
                    changeTheme3();
                    break;
                case 4:
                    changeTheme4();
                    break;
                default:
                    changeTheme1();
            }
        }

        switch (flipMode) {
            case FLIP_MODE_NONE:
                onFlipEffect0Click();
                break;
            case FLIP_MODE_1:
                onFlipEffect1Click();
                break;
            case FLIP_MODE_2:
                onFlipEffect2Click();
                break;
            default:
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A chapter opened from a new intent always starts on its first page, even if a backward
        // swipe had set the flag.
        jumpToLastPage = false;
        readIntentExtras(intent);
        loadChapter(chapterId);
    }

    @Override
    protected void onDestroy() {
        // Matches the registerReceiver and clockThread.start calls in onCreate.
        unregisterReceiver(batteryReceiver);
        clockThread.interrupt();
        super.onDestroy();
    }

    private void loadChapter(String chapterId) {
        // The cache is only used without a connection. With a connection the network is always
        // asked, even when a file exists. Without either, only a toast appears and the current
        // pages stay.
        if (!NetworkUtils.hasNetworkConnection() && FileUtil.fileExists(App.getAppContext().getFilesDir() + "/" + bookId + "_" + chapterId)) {
            viewLoading.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
            CacheLoadTask cacheLoadTask = new CacheLoadTask();
            // A task created on the line above is still PENDING, so execute runs it.
            if (cacheLoadTask.getStatus() == AsyncTask.Status.RUNNING ||
                    cacheLoadTask.getStatus() == AsyncTask.Status.FINISHED) {
                cacheLoadTask.cancel(true);
            }
            cacheLoadTask.execute(chapterId);
        } else if (!NetworkUtils.hasNetworkConnection()) {
            Toast.makeText(context, R.string.toast_error, Toast.LENGTH_SHORT).show();
        } else {
            viewLoading.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
            // An empty id while online finishes the activity, since no chapter can be requested.
            if (!StringUtils.isEmpty(chapterId))
                NewApi.checkChapterPrice(bookId, chapterId, chapterCallback);
            else {
                Toast.makeText(context, R.string.toast_chapter_info_error, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Only starts the request; prefetchCallback decides whether the response is cached.
     */
    private void prefetchChapter(String chapterId) {
        if (!StringUtils.isEmpty(chapterId)) {
            NewApi.checkChapterPrice(bookId, chapterId, prefetchCallback);
        }
    }

    /**
     * Both checks read the last parsed chapter, so they answer for the chapter most recently
     * loaded, and are false before any load.
     */
    private boolean hasNextChapter() {
        return chapter != null &&
                chapter.getResult().getData().getNextChapter() != null;
    }

    private boolean hasPrevChapter() {
        return chapter != null &&
                chapter.getResult().getData().getPrevChapter() != null;
    }

    /**
     * Sets the chapter fields first, so even a pay-panel result updates chapterName, chapterId and
     * chapterWords for showPayPanel and for payment. Neighbours are prefetched only when this
     * chapter has content.
     */
    private void showChapter(ChapterEntity chapter) {
        String content = StringUtils.removeHtmlTag(chapter.getResult().getData().getContent());
        chapterName = chapter.getResult().getData().getNowChapter().getTitle();
        ReadingActivity.this.chapterId = chapter.getResult().getData().getNowChapter().getId();
        chapterWords = chapter.getResult().getData().getNowChapter().getWords();
        if (!StringUtils.isEmpty(content)) {

            if (hasPrevChapter()) {
                prevChapterId = chapter.getResult().getData().getPrevChapter().getId();
                prefetchChapter(prevChapterId);
            }
            if (hasNextChapter()) {
                nextChapterId = chapter.getResult().getData().getNextChapter().getId();
                prefetchChapter(nextChapterId);
            }

            tvChapterName.setText(chapterName);

            paginateContent(ReadingActivity.this.chapterId, content);

            viewLoading.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
            viewPayChapter.setVisibility(View.GONE);

        } else {
            showPayPanel(chapter.getResult().getData().getPrice(), chapter.getResult().getData().getMoney());
        }
    }

    private void paginateContent(final String chapterId, final String content) {
        // Pages are measured at the size they are shown at, so the split waits for tvTest's
        // layout at that size (and for its first layout).
        tvTest.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // When tvTest has no layout yet, a one-shot global layout listener reruns this method; it
        // removes itself first so it runs only once.
        if (tvTest.getLayout() == null) {
            tvTest.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    tvTest.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    paginateContent(chapterId, content);
                }
            });
            return;
        }
        charBuffer = CharBuffer.allocate(8000);
        pages = new ArrayList<>();

        try {
            // The text goes through bytes and a reader with the default charset into charBuffer.
            // flip then sets the limit to the characters read and the position to 0, so
            // hasRemaining and toString cover only the read text.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(content.getBytes());
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            bufferedReader.read(charBuffer);
        } catch (IOException e) {
            e.printStackTrace();
        }

        ((Buffer) charBuffer).flip();

        // Split the text into pages using the measuring text view
        int textNum = 0;
        // Each pass sets the text from textNum onward, takes the first getCharNum characters as a
        // page and advances by that count. Example: with 2500 characters and tvTest reporting 1000
        // for a full page, the pages start at 0, 1000 and 2000. A report of 0 ends the loop.
        while (charBuffer.hasRemaining()) {

            ((Buffer) charBuffer).position(textNum);

            tvTest.setText(charBuffer);

            if (tvTest.getCharNum() == 0) break;

            textNum += tvTest.getCharNum();

            // toString returns only the characters from the current position to the limit, so
            // index 0 here is the start of the page. When the reported count is past the end, the
            // catch takes the rest of the text instead, skipping it if empty.
            try {
                String page = charBuffer.toString().subSequence(0, tvTest.getCharNum()).toString();
                pages.add(page);
            } catch (IndexOutOfBoundsException e) {
                String page = charBuffer.toString().subSequence(0, charBuffer.length()).toString();
                if (!StringUtils.isEmpty(page))
                    pages.add(page);
            }
        }

        // The adapter takes the colours for the current theme and night mode, so a freshly
        // paginated chapter matches what applyTheme would show.
        pagerAdapter = new CustomPagerAdapter(context, pages, getTextColorRes(), getBackgroundColorRes(), textSize);

        pager.setAdapter(pagerAdapter);
        // The last-page jump uses the new page count. Example: 7 pages opens at index 6.
        // editBookshelf then gets the chapter id and 0L.
        if (jumpToLastPage)
            pager.setCurrentItem(pages.size() - 1);

        // Update reading progress
        dbHelper.editBookshelf(bookId, chapterId, 0L);
    }

    private
    @ColorRes
    int getTextColorRes() {
        if (nightMode)
            return R.color.readingTextColorDark;
        else
            return R.color.readingTextColor;
    }

    private
    @ColorRes
    int getBackgroundColorRes() {
        // Theme 1 is the default, so any themeIndex other than 2 to 4 keeps readingBgColor1.
        int result = R.color.readingBgColor1;
        if (nightMode)
            result = R.color.readingBgColorDark;
        else
            switch (themeIndex) {
                case 1:
                    result = R.color.readingBgColor1;
                    break;
                case 2:
                    result = R.color.readingBgColor2;
                    break;
                case 3:
                    result = R.color.readingBgColor3;
                    break;
                case 4:
                    result = R.color.readingBgColor4;
                    break;
                default:
            }

        return result;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // With a delay of 0 the controls hide right after start, while controlsVisible is still
        // true from onCreate, so toggleControls shows them on the next tap.
        scheduleHideControls(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.reading, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
            case R.id.action_share:
                analytics.capture("readshare");
                shareBook();
                break;
            case R.id.action_add_bookmark:
                // With no pages, or an index past the list, the bookmark is not saved and only a
                // log entry is written.
                try {
                    analytics.capture("readmark_add");
                    dbHelper.addBookmark(bookId, chapterId, progress, pages.get(pager.getCurrentItem()));
                    Toast.makeText(context, R.string.toast_add_bookmark_success, Toast.LENGTH_SHORT).show();
                } catch (IndexOutOfBoundsException e) {
                    logger.log("IndexOutOfBounds")
                            .withCause(e);
                }
                break;
            case R.id.action_info:
                Intent intent = new Intent(this, BookInfoActivity.class);
                intent.putExtra("book_id", bookId);
                startActivity(intent);
                break;
        }

        // Every item is also passed to the superclass, after the handling above.
        return super.onOptionsItemSelected(item);
    }

    private void toggleControls() {
        if (controlsVisible) {
            hideControls();
        } else {
            showControls();
        }
    }

    private void hideControls() {
        if (toolbarWrapper != null) {
            toolbarWrapper.setVisibility(View.GONE);
        }
        controlsViewMain.setVisibility(View.GONE);
        controlsViewSettings.setVisibility(View.GONE);
        controlsVisible = false;

        // The pending show is removed so it cannot reappear after the controls were hidden; the UI
        // flags are then set by hideUiRunnable.
        handler.removeCallbacks(showControlsRunnable);
        handler.postDelayed(hideUiRunnable, 0);
    }

    @SuppressLint("InlinedApi")
    private void showControls() {
        fullscreenToggle.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        controlsVisible = true;

        // Removing a pending hideUiRunnable keeps the system bars from being hidden again after
        // they were restored. showControlsRunnable brings back only the main controls, not the
        // settings panel.
        handler.removeCallbacks(hideUiRunnable);
        handler.postDelayed(showControlsRunnable, 0);
    }

    private final Runnable hideUiRunnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            fullscreenToggle.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    };

    private final Runnable showControlsRunnable = new Runnable() {
        @Override
        public void run() {
            if (toolbarWrapper != null) {
                toolbarWrapper.setVisibility(View.VISIBLE);
            }
            controlsViewMain.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Posted by scheduleHideControls; it runs on the main thread through handler.
     */
    private final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    class ClockThread extends Thread {
        @Override
        public void run() {
            try {
                // Sends the current time every 1000 ms; an interrupt during sleep raises
                // InterruptedException and ends the loop. The handler only reads msg.obj, not
                // msg.what.
                while (true) {
                    String time = Util.getCurrentTime();
                    Message msg = timeHandler.obtainMessage();
                    msg.what = 100;
                    msg.obj = time;
                    timeHandler.sendMessage(msg);
                    sleep(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.button_reading_settings)
    public void showControlsViewSettings() {
        analytics.capture("readset");
        // The main and settings panels are shown one at a time; hideControls hides both.
        controlsViewMain.setVisibility(View.GONE);
        controlsViewSettings.setVisibility(View.VISIBLE);
    }

    /**
     * Main-thread handler shared by the control runnables, so one removeCallbacks can cancel what
     * another call posted.
     */
    private final Handler handler = new Handler();

    /**
     * Removing first keeps only one hide pending, so each call restarts the delay.
     */
    private void scheduleHideControls(int delayMillis) {
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, delayMillis);
    }

    /**
     * All three known sources read the same four extras, and only chapterRead also reads is_vip.
     * With an unknown source the fields keep their values. A missing from extra or missing extras
     * throws inside the try, is logged, and leaves the fields unchanged.
     */
    private void readIntentExtras(Intent intent) {
        try {
            isFrom = intent.getExtras().getString("from");
            if (isFrom.equals("bookshelf")) {
                bookId = intent.getExtras().getString("book_id");
                chapterId = intent.getExtras().getString("chapter_id");
                bookName = intent.getExtras().getString("book_name");
                progress = intent.getExtras().getLong("progress");
            } else if (isFrom.equals("startRead")) {
                bookId = intent.getExtras().getString("book_id");
                chapterId = intent.getExtras().getString("chapter_id");
                bookName = intent.getExtras().getString("book_name");
                progress = intent.getExtras().getLong("progress");
            } else if (isFrom.equals("chapterRead")) {
                bookId = intent.getExtras().getString("book_id");
                chapterId = intent.getExtras().getString("chapter_id");
                bookName = intent.getExtras().getString("book_name");
                progress = intent.getExtras().getLong("progress");
                isVip = intent.getExtras().getString("is_vip");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OnClick(R.id.button_chapter_list)
    public void showChapterList() {
        analytics.capture("read_content");
        Intent intent = new Intent(this, ChapterActivity.class);
        intent.putExtra("book_id", bookId);
        intent.putExtra("book_name", bookName);
        intent.putExtra("need_bookmark", true);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void shareBook() {
        NewApi.getShareUrl(bookId, shareCallback);
    }

    /**
     * finish closes the reader so the user does not come back to a chapter that could not be
     * opened.
     */
    private void redirectToLogin() {
        Toast.makeText(this, R.string.dialog_login_message, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * With money at least equal to price, single and batch purchase are offered; otherwise only
     * recharge. Example: price 30 and money 20 show only the recharge button. The loading view's
     * visibility is left as it was.
     */
    private void showPayPanel(long price, long money) {
        viewPayChapter.setVisibility(View.VISIBLE);
        tvLoadingMessage.setText(getString(R.string.string_need_purchase));
        tvChapterPayName.setText(String.format(getString(R.string.reading_pay_chapter), chapterName));
        tvChapterPayWords.setText(String.format(getString(R.string.reading_pay_words), chapterWords));
        tvChapterPayPrice.setText(String.format(getString(R.string.reading_pay_price), price));
        tvChapterPayMoney.setText(String.format(getString(R.string.reading_pay_money), money));
        if (money >= price) {
            buttonPayBatch.setVisibility(View.VISIBLE);
            buttonPayChapter.setVisibility(View.VISIBLE);
            buttonPayRecharge.setVisibility(View.GONE);
        } else {
            buttonPayBatch.setVisibility(View.GONE);
            buttonPayChapter.setVisibility(View.GONE);
            buttonPayRecharge.setVisibility(View.VISIBLE);
        }
    }

    class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the battery-changed broadcast carries a level. It is scaled to a percent by
            // integer division, so 150 of 200 gives 75. The charging state is read from every
            // broadcast, and a missing status extra defaults to -1, which counts as not charging.
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int rawLevel = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                int level = (rawLevel * 100) / scale;
                batteryView.setLevel(level);
            }
            int bStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean isCharging = bStatus == BatteryManager.BATTERY_STATUS_CHARGING ||
                    bStatus == BatteryManager.BATTERY_STATUS_FULL;
            batteryView.setCharging(isCharging);
        }
    }

    /**
     * Keeps the list it is given rather than copying it, so a later paginateContent works on a new
     * list and a new adapter.
     */
    public class CustomPagerAdapter extends PagerAdapter {

        private Context context;
        List<String> pages;
        private TextView pageText;
        int textColorRes;
        int backgroundRes;
        int textSize;

        public CustomPagerAdapter(Context context, List<String> pages,
                                  @ColorRes int textColorRes, @ColorRes int backgroundRes, int textSize) {
            this.context = context;
            this.pages = pages;
            this.textColorRes = textColorRes;
            this.backgroundRes = backgroundRes;
            this.textSize = textSize;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(context);
            ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.view_reading_page, container, false);
            container.addView(itemView);

            pageText = (TextView) itemView.findViewById(R.id.tv_book_page);
            pageText.setTextColor(ContextCompat.getColor(context, textColorRes));
            pageText.setBackgroundResource(backgroundRes);
            pageText.setText(pages.get(position));
            pageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so identity is enough here.
            return view == o;
        }
    }

    class CacheLoadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {
            return extractChapterId(strings);
        }

        @Override
        protected void onPostExecute(String chapterId) {
            loadCachedChapter(chapterId);
        }

        protected String extractChapterId(String... para) {
            return para[0];
        }

        /**
         * The cache holds the raw encrypted body, so it is decrypted and checked for the login
         * code the same way as a network response. The status code is not checked, since only
         * chapters with content are written to the cache.
         */
        protected void loadCachedChapter(String chapterId) {
            String chapterJson = FileUtil.getJsonStringfromFile(bookId + "_" + chapterId);
            String result = null;
            try {
                result = AESUtils.Decrypt(chapterJson);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            if (result != null && result.contains("11077")) {
                redirectToLogin();
            } else {
                try {
                    chapter = new Gson().fromJson(result, ChapterEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    return;
                }
                // showChapter already changes these views when the chapter has content; setting
                // them again here also shows the pager when showChapter opened the pay panel
                // instead.
                showChapter(chapter);
                viewLoading.setVisibility(View.GONE);
                pager.setVisibility(View.VISIBLE);
                viewPayChapter.setVisibility(View.GONE);
                super.onPostExecute(chapterId);
            }
        }
    }
}
