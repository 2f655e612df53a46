/*
 * Runs the app's home screen: a three-page ViewPager of shelf, boutique and category fragments
 * under one toolbar, plus a navigation drawer whose header shows the stored user profile. onCreate
 * sets up the pager, tabs, drawer, update check, feedback badge, push registration and a one-time
 * activation report. Each onResume redraws the header from AccountUtil and, when logged in, asks
 * the server for coin and user info. The callback fields decode those replies, copy fields into
 * AccountUtil and call updateUserViews, so the header only ever shows stored values. Page changes
 * restyle the toolbar, and the shelf's select buttons and back handling go through
 * getBookShelfFragment.
 */
package com.ralrotro.bookstore.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.lanvenor.analyticsone.AnalyticsOne;
import com.lanvenor.autoupdater.AutoUpdater;
import com.google.gson.Gson;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.api.NewApi;
import com.ralrotro.bookstore.app.App;
import com.ralrotro.bookstore.bean.UserCheckinEntity;
import com.ralrotro.bookstore.bean.UserCoinEntity;
import com.ralrotro.bookstore.bean.UserInfoEntity;
import com.ralrotro.bookstore.service.GetuiIntentService;
import com.ralrotro.bookstore.service.PushService;
import com.ralrotro.bookstore.ui.fragment.BookShelfFragment;
import com.ralrotro.bookstore.ui.fragment.BoutiqueFragment;
import com.ralrotro.bookstore.ui.fragment.CategoryFragment;
import com.ralrotro.bookstore.ui.view.CircleTransform;
import com.ralrotro.bookstore.ui.view.MaterialBadgeTextView;
import com.ralrotro.bookstore.util.AccountUtil;
import com.ralrotro.bookstore.util.Logger;
import com.ralrotro.bookstore.util.PreferenceUtil;
import com.ralrotro.bookstore.util.RSAUtils;
import com.ralrotro.bookstore.util.StringUtils;
import com.ralrotro.bookstore.util.Util;
import com.igexin.sdk.PushManager;
import com.lzy.okgo.callback.StringCallback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both listeners: drawer menu items arrive in onNavigationItemSelected, and the drawer
 * header's click arrives in onClick.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    public final static String TAG = MainActivity.class.getSimpleName();
    private final Logger logger = Logger.withTag(TAG);
    /**
     * Both fields are just this. activityContext is used when starting the search screen, and
     * activity is handed to the shelf and boutique fragments' newInstance from inside the adapter.
     */
    Context activityContext = this;

    MainActivity activity = this;
    /**
     * Copied from App.analytics in onCreate. The lifecycle hooks, page changes and menu handlers
     * all use it, so they rely on onCreate having run first.
     */
    AnalyticsOne analytics;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.drawer_toggle)
    ImageButton drawerToggle;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.button_search)
    RelativeLayout buttonSearch;
    @BindView(R.id.button_settings)
    RelativeLayout buttonSettings;
    @BindView(R.id.button_feedback)
    RelativeLayout buttonFeedback;
    @BindView(R.id.button_select_all)
    Button buttonSelectAll;
    @BindView(R.id.button_select_finish)
    Button buttonSelectFinish;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    /**
     * Badge count comes from the FeedbackAPI unread query started in onCreate.
     */
    @BindView(R.id.tv_feedback_unread)
    MaterialBadgeTextView feedbackUnread;

    TextView drawerName;
    TextView drawerCoin;
    TextView drawerPoint;
    TextView drawerLevel;
    TextView drawerDesc;
    ImageView drawerAvatar;
    View drawerStats;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because the @BindView fields are looked up in the layout it
        // inflated. Before this call every bound field is null.
        ButterKnife.bind(this);

        analytics = App.analytics;

        AutoUpdater autoUpdater = App.autoUpdater;
        // The updater is configured before update(this), so this check already runs with the Wi-Fi
        // mode and the show count of 5.
        autoUpdater.setUpdateMode(AutoUpdater.UPDATE_MODE_WIFI_PREFERED);
        autoUpdater.setShowCountRequired(5);
        autoUpdater.update(this);
        //检查客服是否有未读消息
        FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
            @Override
            public void onSuccess(int count) {
                // The second argument asks MaterialBadgeTextView to show the count. onError leaves
                // the badge in the state the layout gave it.
                feedbackUnread.setBadgeCount(count, true);
            }

            @Override
            public void onError(int code, String message) {

            }
        });

        // Both calls pass the application context rather than the activity, so the push
        // registration holds no reference to this screen.
        PushManager.getInstance().initialize(this.getApplicationContext(), PushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GetuiIntentService.class);

        //记录激活
        if (PreferenceUtil.getBoolean("isFirstActivate", true)) {
            NewApi.countChannel("activate", new StringCallback() {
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
            PreferenceUtil.set("isFirstActivate", false);
        }

        //设置ViewPager
        final TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every fragment attached, so getBookShelfFragment
        // always finds the shelf among the fragments the manager holds.
        viewPager.setOffscreenPageLimit(3);

        //设置TabLayout
        tabLayout.setupWithViewPager(viewPager);
        // Must come after setupWithViewPager, which builds the tabs from the adapter's page
        // titles. Each tab then gets an inflated view with its title and icon.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            //noinspection ConstantConditions
            tabLayout.getTabAt(i).setCustomView(adapter.createTabView(i));
        }
        //设置初始页
        viewPager.setCurrentItem(1);
        //设置默认Toolbar
        setToolbarTransparent(true);
        tabLayout.getTabAt(1).select();
        //注册PageChangeListener
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            //页面切换，调用函数。修改样式
            @Override
            public void onPageSelected(int position) {
                //noinspection ConstantConditions
                tabLayout.getTabAt(position).setCustomView(adapter.createTabView(position));
                switch (position) {
                    //书架
                    case 0:
                        showToolBar();
                        setToolbarMode(false);
                        setToolbarTransparent(false);
                        HashMap<String, String> prop = new HashMap<>();
                        prop.put("from", "mainPage");
                        analytics.capture("shelf", prop);
                        break;
                    //精品
                    case 1:
                        toolbarTitle.setText("");
                        setToolbarTransparent(true);
                        setToolbarMode(false);
                        analytics.capture("featured");
                        break;
                    //分类
                    case 2:
                        showToolBar();
                        setToolbarMode(false);
                        setToolbarTransparent(false);
                        analytics.capture("category");
                        break;
                    default:
                        toolbarTitle.setText("");
                        showToolBar();
                        setToolbarMode(false);
                        setToolbarTransparent(false);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //设置Drawer
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Index 0 is the first header view of the NavigationView. All the drawer profile views are
        // looked up inside it.
        View drawerHeader = navigationView.getHeaderView(0);
        drawerAvatar = ButterKnife.findById(drawerHeader, R.id.iv_drawer_avatar);
        drawerName = ButterKnife.findById(drawerHeader, R.id.tv_drawer_name);
        drawerCoin = ButterKnife.findById(drawerHeader, R.id.tv_drawer_coin);
        drawerPoint = ButterKnife.findById(drawerHeader, R.id.tv_drawer_point);
        drawerLevel = ButterKnife.findById(drawerHeader, R.id.tv_drawer_level);
        drawerDesc = ButterKnife.findById(drawerHeader, R.id.tv_drawer_desc);
        View drawerHeaderInner = ButterKnife.findById(drawerHeader, R.id.drawer_header);
        drawerStats = ButterKnife.findById(drawerHeader, R.id.ll_drawer_stats);
        // Only the inner header container gets the click listener. onClick matches its id to open
        // the user or register screen.
        drawerHeaderInner.setOnClickListener(this);

    }

    @Override
    protected void onPause() {
        // Analytics is paused before super.onPause and resumed after super.onResume, so the
        // tracked page time covers only the span when the activity is in the foreground.
        analytics.pagePause(this, TAG);
        analytics.sessionPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.pageResume(this, TAG);
        analytics.sessionResume(this);
        // Cached AccountUtil values are shown at once. The two requests below then run
        // asynchronously and redraw the header again when their replies arrive.
        updateUserViews();
        if (AccountUtil.isLogin()) {
            loadCoin();
            getUserInfo();
        }
        // Re-applied on every resume, so a night-mode change made on another screen takes effect
        // on return. The value is 0.1f when the preference is true and -1f otherwise.
        if (PreferenceUtil.getBoolean("reading_settings_night_mode", false)) {
            Util.refreshBrightness(this, 0.1f);
        } else {
            Util.refreshBrightness(this, -1f);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any intent without tab set to bookshelf, including one with no extras, returns the pager
        // to page 1.
        String tab = intent.getStringExtra("tab");
        if (tab != null && tab.equals("bookshelf")) {
            viewPager.setCurrentItem(0);
            tabLayout.getTabAt(0).select();
            HashMap<String, String> prop = new HashMap<>();
            prop.put("from", "bookInfo");
            analytics.capture("shelf", prop);
        } else {
            viewPager.setCurrentItem(1);
            tabLayout.getTabAt(1).select();
        }

    }

    /**
     * Scans the whole fragment list of the manager, which may also hold other fragments and null
     * slots. If none is a BookShelfFragment, the activity is finished and null is returned.
     */
    public BookShelfFragment getBookShelfFragment() {
        final List<Fragment> fragments = getSupportFragmentManager().getFragments();
        BookShelfFragment bookShelfFragment = null;
        for (Fragment fragment : fragments) {
            // The exact class is compared, so a subclass of BookShelfFragment would not match. If
            // several match, the last one in the list wins.
            if (fragment != null && fragment.getClass() == BookShelfFragment.class) {
                bookShelfFragment = (BookShelfFragment) fragment;
            }
        }
        if (bookShelfFragment == null) {
            finish();
        }
        return bookShelfFragment;
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first. Otherwise the default back action runs only
        // when the shelf fragment's onBackPressed returns true.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (getBookShelfFragment().onBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            // No login check here: checkin itself shows the login toast and opens registration.
            case R.id.nav_check_in:
                HashMap<String, String> prop = new HashMap<>();
                prop.put("from", "mainPage");
                analytics.capture("checkin", prop);
                checkin();
                break;
            case R.id.nav_promote:
                if (AccountUtil.isLogin()) {
                    HashMap<String, String> prop1 = new HashMap<>();
                    prop1.put("from", "main");
                    analytics.capture("charge_click", prop1);
                    // RechargeActivity gets mode recharge and a title string through extras.
                    Intent intent = new Intent(this, RechargeActivity.class);
                    intent.putExtra("mode", "recharge");
                    intent.putExtra("title", getString(R.string.title_activity_recharge));
                    startActivity(intent);
                } else {
                    Toast.makeText(this, R.string.toast_checkin_not_login, Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, RegisterActivity.class));
                }
                break;
            case R.id.nav_read:
                analytics.capture("readrecord");
                startActivity(new Intent(this, ReadHistoryActivity.class));
                break;
            case R.id.nav_bind_account:
                if (AccountUtil.isLogin()) {
                    analytics.capture("bindaccount");
                    startActivity(new Intent(this, BindingActivity.class));
                } else {
                    Toast.makeText(this, R.string.toast_checkin_not_login, Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, RegisterActivity.class));
                }
                break;
            case R.id.nav_level_tips:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.title_activity_level_guide));
                // The level guide is a page bundled in the app's assets, shown by WebViewActivity
                // with the given title.
                intent.putExtra("url", "file:///android_asset/level.html");
                startActivity(intent);
                break;
            default:
                break;
        }
        // The drawer closes after every item, including unknown ids. Returning false leaves the
        // item unselected in the menu.
        drawer.closeDrawer(GravityCompat.START);
        return false;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.drawer_header:
                if (AccountUtil.isLogin()) {
                    startActivity(new Intent(this, UserActivity.class));
                } else {
                    startActivity(new Intent(this, RegisterActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.button_settings)
    public void onSettingsClicked() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    @OnClick(R.id.button_feedback)
    public void onFeedbackClicked() {
        // If put throws, the stack trace is printed and an empty object is still passed to
        // setAppExtInfo before the feedback screen opens.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", Util.getAppChannel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FeedbackAPI.setAppExtInfo(jsonObject);
        FeedbackAPI.openFeedbackActivity();
    }

    @OnClick(R.id.button_search)
    public void goToSearch() {
        // buttonSearch is the shared element for the transition, under the name search_button.
        startActivity(new Intent(activityContext, SearchActivity.class),
                ActivityOptionsCompat.makeSceneTransitionAnimation(this, buttonSearch, "search_button").toBundle());
    }

    @OnClick(R.id.drawer_toggle)
    public void toggleDrawer() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            drawer.openDrawer(GravityCompat.START);
            // The profile event is captured only when the drawer opens, not when it closes.
            analytics.capture("profile");
        }
    }

    @OnClick(R.id.button_select_all)
    public void bookshelfSelectAll() {
        // The true argument is passed to the shelf fragment's selectAll.
        getBookShelfFragment().selectAll(true);
    }

    @OnClick(R.id.button_select_finish)
    public void bookshelfSelectFinish() {
        // Finishing selection reuses the fragment's back handling instead of a separate exit
        // method.
        getBookShelfFragment().onBackPressed();
    }

    public void checkin() {
        if (AccountUtil.isLogin()) {
            // The reply goes to checkinCallback. On success it reloads coin and user info.
            NewApi.checkIn(checkinCallback);
        } else {
            Toast.makeText(this, R.string.toast_checkin_not_login, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, RegisterActivity.class));
        }
    }

    public void getUserInfo() {
        if (AccountUtil.isLogin()) {
            // The login check lives here because checkinCallback and onResume both call this
            // method.
            NewApi.getUserInfo(userInfoCallback);
        }
    }

    /**
     * No login check here: both callers, onResume and a successful check-in, only reach this when
     * logged in.
     */
    private void loadCoin() {
        NewApi.getCoin(coinCallback);
    }

    public void setToolbarMode(boolean state) {
        //true为书架编辑模式;false为默认模式
        if (state) {
            // The two modes swap the visibility of the same four views, so every view ends in a
            // known state whichever mode came before.
            drawerToggle.setVisibility(View.GONE);
            buttonSearch.setVisibility(View.GONE);
            buttonSelectAll.setVisibility(View.VISIBLE);
            buttonSelectFinish.setVisibility(View.VISIBLE);
        } else {
            drawerToggle.setVisibility(View.VISIBLE);
            buttonSearch.setVisibility(View.VISIBLE);
            buttonSelectAll.setVisibility(View.GONE);
            buttonSelectFinish.setVisibility(View.GONE);
        }

    }

    public void showToolBar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    public void hideToolBar() {
        // INVISIBLE keeps the toolbar's space in the layout. hideTabBar also sets the height to 0
        // so its space is reclaimed.
        toolbar.setVisibility(View.INVISIBLE);
    }

    public void showTabBar() {
        ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
        // Restores the 54dp height that hideTabBar set to 0, converted to pixels for this screen.
        layoutParams.height = (int) Util.dip2px(this, 54);
        tabLayout.setLayoutParams(layoutParams);
        tabLayout.setVisibility(View.VISIBLE);
    }

    public void hideTabBar() {
        ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
        layoutParams.height = 0;
        tabLayout.setLayoutParams(layoutParams);
        tabLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置Toolbar为透明
     */
    public void setToolbarTransparent(boolean state) {
        if (state) {
            toolbar.setBackgroundColor(Color.TRANSPARENT);
        } else {
            // Opaque mode uses the theme's colorPrimary, resolved through ContextCompat.
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

    }

    /**
     * An inner, non-static class, because its field initialisers call the activity's getString and
     * getItem uses the activity field. count, titles and icons must stay the same length: 3.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        final int count = 3;
        private String[] titles = new String[]{
                getString(R.string.title_activity_bookshelf),
                getString(R.string.title_activity_boutique),
                getString(R.string.title_activity_category)
        };
        private int[] icons = new int[]{
                R.drawable.ic_tab_bookshelf,
                R.drawable.ic_tab_boutique,
                R.drawable.ic_tab_classification
        };
        Context context;

        TabFragmentPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {

            // FragmentPagerAdapter calls getItem only when the fragment manager has no fragment
            // for that page yet. Restored fragments are reused without a new newInstance call.
            // Positions outside 0 to 2 would return null.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = BookShelfFragment.newInstance(activity);
                    break;
                case 1:
                    fragment = BoutiqueFragment.newInstance(activity);
                    break;
                case 2:
                    fragment = CategoryFragment.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        View createTabView(int position) {
            // Inflated with a null parent, so the layout_ attributes on item_tab's root are
            // ignored and the tab sizes the view itself.
            View v = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
            TextView tv = (TextView) v.findViewById(R.id.textTab);
            tv.setText(titles[position]);
            ImageView img = (ImageView) v.findViewById(R.id.imageTab);
            img.setImageResource(icons[position]);
            return v;
        }
    }

    /**
     * Every call that sets AccountUtil fields or redraws the header runs in this callback's
     * onSuccess and onError.
     */
    StringCallback userInfoCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            handleUserInfo(s, call, response);
        }

        // An empty reply does nothing. Otherwise the text is read as a JSON array and passed to
        // RSAUtils.decryptionJson, and the result is parsed with Gson. A JSON or Gson failure
        // returns without redrawing.
        public void handleUserInfo(String s, Call call, Response response) {
            String body = null;
            if (!StringUtils.isEmpty(s)) {
                UserInfoEntity userInfoEntity;
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    body = RSAUtils.decryptionJson(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    userInfoEntity = new Gson().fromJson(body, UserInfoEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    return;
                }
                // Status code 0 copies id, avatar, nickname, sex, cellphone, both open ids, level
                // name and point count into AccountUtil. The header is redrawn for any parsed
                // reply, even when nothing was stored.
                if (userInfoEntity.getResult().getStatus().code == 0) {
                    AccountUtil.setUserId(userInfoEntity.getResult().getData().getId());
                    AccountUtil.setUserAvatar(userInfoEntity.getResult().getData().getAvatar());
                    AccountUtil.setUserNickname(userInfoEntity.getResult().getData().getNickname());
                    AccountUtil.setUserSex(userInfoEntity.getResult().getData().getSex());
                    AccountUtil.setUserMobile(userInfoEntity.getResult().getData().getCellphone());
                    AccountUtil.setQqOpenId(userInfoEntity.getResult().getData().getQq_openid());
                    AccountUtil.setWechatOpenId(userInfoEntity.getResult().getData().getWx_openid());
                    AccountUtil.setUserLevel(userInfoEntity.getResult().getData().getInfo_user_level().getName());
                    AccountUtil.setUserPoint(userInfoEntity.getResult().getData().getInfo_user_point().getPoint_num());
                }
                updateUserViews();
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            // A failed request still redraws the header from whatever AccountUtil already holds.
            updateUserViews();
        }
    };

    StringCallback coinCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            handleCoin(s, call, response);
        }

        // Same decryption as user info; the coin is stored only when the status code is 0, as a
        // failed answer may carry no data. onError leaves the views as they were.
        public void handleCoin(String s, Call call, Response response) {
            String body;
            if (!StringUtils.isEmpty(s)) {
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    body = RSAUtils.decryptionJson(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                UserCoinEntity userCoinEntity;
                try {
                    userCoinEntity = new Gson().fromJson(body, UserCoinEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    return;
                }
                if (userCoinEntity.getResult().getStatus().code == 0) {
                    AccountUtil.setUserCoin(userCoinEntity.getResult().getData().getCoin());
                }
                // Runs for every parsed reply, so a non-zero status redraws the header from the
                // stored coin value.
                updateUserViews();
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
        }
    };

    StringCallback checkinCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            handleCheckin(s, call, response);
        }

        // Unlike the two callbacks above, this reply is parsed directly with Gson, with no JSON
        // array or decryption step. An empty reply shows no toast at all.
        void handleCheckin(String s, Call call, Response response) {
            if (!StringUtils.isEmpty(s)) {
                UserCheckinEntity userCheckinEntity;
                try {
                    userCheckinEntity = new Gson().fromJson(s, UserCheckinEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    Toast.makeText(getBaseContext(), R.string.toast_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                int code = userCheckinEntity.getResult().getStatus().getCode();
                // Code 0 shows the success toast and reloads coin and user info so the header
                // catches up. 11094 has its own toast string, and any other code shows the generic
                // error.
                if (code == 0) {
                    Toast.makeText(getBaseContext(), R.string.toast_checkin_success, Toast.LENGTH_SHORT).show();
                    loadCoin();
                    getUserInfo();
                } else if (code == 11094) {
                    Toast.makeText(getBaseContext(), R.string.toast_checkin_checked, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getBaseContext(), R.string.toast_error, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            // Network failures show the same generic error toast as a parse failure or an unknown
            // status code.
            Toast.makeText(getBaseContext(), R.string.toast_error, Toast.LENGTH_SHORT).show();
        }
    };

    private void updateUserViews() {
        // The logged-out look is chosen by an empty stored user id, not by AccountUtil.isLogin. It
        // shows the description and login text, hides the stats and loads the default round
        // avatar.
        if (StringUtils.isEmpty(AccountUtil.getUserId())) {
            drawerDesc.setVisibility(View.VISIBLE);
            drawerStats.setVisibility(View.GONE);
            drawerName.setText(getString(R.string.nav_login));
            Picasso.with(this)
                    .load(R.drawable.img_default_head_pic)
                    .transform(new CircleTransform())
                    .into(drawerAvatar);
        } else {
            drawerDesc.setVisibility(View.GONE);
            drawerStats.setVisibility(View.VISIBLE);
            drawerCoin.setText(AccountUtil.getUserCoin());
            drawerPoint.setText(AccountUtil.getUserPoint());
            drawerLevel.setText(AccountUtil.getUserLevel());
            drawerName.setText(AccountUtil.getUserNickname());
            // With no stored avatar URL, drawerAvatar keeps the image it last showed. With one,
            // the default picture is the placeholder while Picasso loads it.
            if (!StringUtils.isEmpty(AccountUtil.getUserAvatar())) {
                Picasso.with(this).load(AccountUtil.getUserAvatar())
                        .transform(new CircleTransform())
                        .placeholder(R.drawable.img_default_head_pic)
                        .into(drawerAvatar);
            }
        }
    }
}
