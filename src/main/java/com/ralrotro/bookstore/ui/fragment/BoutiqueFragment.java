/*
 * Builds the bookstore's featured page: a rotating banner, a four-column menu grid and four book
 * sections, all inside a scrolling, pull-to-refresh layout. When the view is created, cached JSON
 * from FileUtil is shown first. Then, if there is a connection, NewApi requests fresh data, and
 * its callbacks save the raw JSON back to the cache and redraw the banner and sections. Banner
 * clicks, menu clicks and scrolling lead to other activities or to the MainActivity kept by
 * newInstance. The view fields are bound in onCreateView and nulled in onDestroyView, so the
 * callbacks and display methods check them for null before use.
 */
package com.ralrotro.bookstore.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanvenor.analyticsone.AnalyticsOne;
import com.google.gson.Gson;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.api.NewApi;
import com.ralrotro.bookstore.app.App;
import com.ralrotro.bookstore.bean.BannerEntity;
import com.ralrotro.bookstore.bean.BoutiqueEntity;
import com.ralrotro.bookstore.model.BoutiqueGridItem;
import com.ralrotro.bookstore.model.BoutiqueMenuItem;
import com.ralrotro.bookstore.ui.activity.BookInfoActivity;
import com.ralrotro.bookstore.ui.activity.BookListActivity;
import com.ralrotro.bookstore.ui.activity.MainActivity;
import com.ralrotro.bookstore.ui.activity.RechargeActivity;
import com.ralrotro.bookstore.ui.activity.RegisterActivity;
import com.ralrotro.bookstore.ui.activity.SpecialBookListActivity;
import com.ralrotro.bookstore.ui.activity.ZhuantiActivity;
import com.ralrotro.bookstore.ui.view.BoutiqueView;
import com.ralrotro.bookstore.util.AccountUtil;
import com.ralrotro.bookstore.util.FileUtil;
import com.ralrotro.bookstore.util.ImageUtil;
import com.ralrotro.bookstore.util.Logger;
import com.ralrotro.bookstore.util.NetworkUtils;
import com.ralrotro.bookstore.util.StringUtils;
import com.lzy.okgo.callback.StringCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * TAG names both the logger and the page reported to analytics on resume and pause.
 */
public class BoutiqueFragment extends Fragment { public static final String TAG = BoutiqueFragment.class.getSimpleName();

    private final Logger logger = Logger.withTag(TAG);


    /**
     * Returned by ButterKnife.bind in onCreateView. onDestroyView calls unbind on it, which sets
     * the bound view fields below back to null.
     */
    Unbinder unbinder;

    /**
     * Taken from App.analytics in onCreate. Every click, pull result and lifecycle report below
     * goes through it.
     */
    AnalyticsOne analytics;

    @BindView(R.id.sv_main)
    NestedScrollView scrollView;

    @BindView(R.id.view_boutique_1)
    BoutiqueView viewBoutique1;

    @BindView(R.id.view_boutique_2)
    BoutiqueView viewBoutique2;

    @BindView(R.id.view_boutique_3)
    BoutiqueView viewBoutique3;

    @BindView(R.id.view_boutique_4)
    BoutiqueView viewBoutique4;

    @BindView(R.id.convenientBanner)
    ConvenientBanner convenientBanner;

    /**
     * Makes one ImageHolderView per banner page. It is kept in a field so showBanner can pass it
     * again when it replaces the pages.
     */
    CBViewHolderCreator<ImageHolderView> holderCreator;

    @BindView(R.id.rv_boutique)
    RecyclerView rvBoutique;

    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Static, so it is shared by every instance and outlives any one fragment. newInstance sets
     * it, and the check-in and toolbar code skip their calls while it is null.
     */
    static MainActivity mainActivity;

    public BoutiqueFragment() {
    }

    /**
     * Returns a fresh fragment with no arguments; the only state it sets is the static
     * mainActivity.
     */
    public static BoutiqueFragment newInstance(MainActivity activity) {
        BoutiqueFragment fragment = new BoutiqueFragment();
        mainActivity = activity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = App.analytics;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_boutique, container, false);
        // Fills the @BindView fields from the inflated layout; everything after this line in the
        // method relies on those fields being set.
        unbinder = ButterKnife.bind(this, view);

        holderCreator = new CBViewHolderCreator<ImageHolderView>() {
            @Override
            public ImageHolderView createHolder() {
                return new ImageHolderView();
            }
        };

        // One blank entry gives the banner a page to render until showBanner replaces bannerData;
        // a view made again keeps the pages it already has.
        if (bannerData.isEmpty()) {
            bannerData.add(new BannerEntity.ResultEntity.DataEntity());
        }
        // The page list passed here is the bannerData object itself. The two drawables are the
        // indicator's normal and focused dots. Auto-turning starts right after, with 10000 as its
        // interval.
        convenientBanner
                .setPages(holderCreator, bannerData)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        //开始自动翻页
        convenientBanner.startTurning(10000);
        //设置点击监听事件
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Both events are sent for every click, before the category is checked. A category
                // other than 1 or 2 opens nothing.
                analytics.capture("banner_click");
                analytics.capture("banner_detail");
                // position indexes bannerData, which showBanner replaces with the same list it
                // gives the banner, so each page and its entry stay aligned. Category 1 sends the
                // book id to BookInfoActivity, and category 2 sends the item id to
                // ZhuantiActivity.
                if (bannerData.get(position).getCategory() == 1) {
                    Intent intent = new Intent(getContext(), BookInfoActivity.class);
                    intent.putExtra("book_id", bannerData.get(position).getBookId());
                    getContext().startActivity(intent);
                } else if (bannerData.get(position).getCategory() == 2) {
                    Intent intent = new Intent(getContext(), ZhuantiActivity.class);
                    intent.putExtra("zt_id", bannerData.get(position).getItemId());
                    getContext().startActivity(intent);
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no connection no request is sent, so the spinner is stopped here; otherwise
                // the network callbacks call setRefreshing(false).
                if (NetworkUtils.hasNetworkConnection()) {
                    // Both requests go out together. Whichever callback reaches
                    // setRefreshing(false) first hides the spinner, even while the other request
                    // is still running.
                    NewApi.getBoutique(boutiqueCallback);
                    NewApi.getBanner(bannerCallback);
                } else {
                    Toast.makeText(getContext(), R.string.toast_error, Toast.LENGTH_SHORT).show();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // menu item types: 0 opens an activity, 1 a series list, 2 a local action, 3 a special book list
        // The list is refilled, not extended, when the view is made again.
        menuItems.clear();
        menuItems.add(new BoutiqueMenuItem("男生频道", R.drawable.ic_boutique_boy, BoutiqueMenuItem.TYPE_SPECIAL, "man"));
        menuItems.add(new BoutiqueMenuItem("女生频道", R.drawable.ic_boutique_girl, BoutiqueMenuItem.TYPE_SPECIAL, "woman"));
        menuItems.add(new BoutiqueMenuItem("会员优惠", R.drawable.ic_boutique_yiyuan, BoutiqueMenuItem.TYPE_START_ACTIVITY, RechargeActivity.class).setMode("yiyuan"));
        menuItems.add(new BoutiqueMenuItem("签到", R.drawable.ic_boutique_checkin, BoutiqueMenuItem.TYPE_FUNCTION, "check_in"));
        menuItems.add(new BoutiqueMenuItem("免费", R.drawable.ic_boutique_free, BoutiqueMenuItem.TYPE_SPECIAL, "free"));
        menuItems.add(new BoutiqueMenuItem("完本长篇", R.drawable.ic_boutique_finished, BoutiqueMenuItem.TYPE_SPECIAL, "finished"));
        menuItems.add(new BoutiqueMenuItem("灵异悬疑", R.drawable.ic_boutique_ghost, BoutiqueMenuItem.TYPE_CATEGORY, "").setCategory("6"));
        menuItems.add(new BoutiqueMenuItem("充值", R.drawable.ic_boutique_charge, BoutiqueMenuItem.TYPE_START_ACTIVITY, RechargeActivity.class).setMode("recharge"));

        // The adapter wraps menuItems itself, and four columns lay the eight entries out as two
        // rows of four.
        menuAdapter = new MenuAdapter(menuItems);
        rvBoutique.setAdapter(menuAdapter);
        rvBoutique.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvBoutique.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The event records the tapped index as text, for example "3" for the fourth
                // entry.
                Map<String, String> params = new HashMap<>();
                params.put("item", String.valueOf(position));
                analytics.capture("featured_operations", params);

                // The casts of getAction below assume activity items were built with a Class and
                // special items with a String, as in the list above.
                BoutiqueMenuItem item = (BoutiqueMenuItem) adapter.getItem(position);
                if (item.getType() == BoutiqueMenuItem.TYPE_CATEGORY) {
                    Intent intent = new Intent(getContext(), BookListActivity.class);
                    intent.putExtra("series_id", item.getSeriesId());
                    intent.putExtra("name", item.getName());
                    startActivity(intent);
                } else if (item.getType() == BoutiqueMenuItem.TYPE_FUNCTION) {
                    // Any function action other than "check_in" does nothing.
                    if (item.getAction().equals("check_in")) {
                        Map<String, String> p = new HashMap<>();
                        p.put("from", "drawer");
                        analytics.capture("checkin", p);
                        // Without a MainActivity, only the analytics event is sent.
                        if (mainActivity != null)
                            mainActivity.checkin();
                    }
                } else if (item.getType() == BoutiqueMenuItem.TYPE_START_ACTIVITY) {
                    Intent intent = new Intent(getContext(), (Class) item.getAction());
                    intent.putExtra("title", item.getName());
                    intent.putExtra("mode", item.getMode());
                    // Without a login, the prepared intent is dropped and the user is sent to
                    // RegisterActivity instead.
                    if (AccountUtil.isLogin()) {
                        startActivity(intent);
                    } else {
                        Toast.makeText(getContext(), R.string.toast_checkin_not_login, Toast.LENGTH_SHORT).show();
                        // 未登录，直接跳转到登录界面
                        Intent loginIntent = new Intent(getContext(), RegisterActivity.class);
                        startActivity(loginIntent);
                    }
                } else if (item.getType() == BoutiqueMenuItem.TYPE_SPECIAL) {
                    Intent intent = new Intent(getContext(), SpecialBookListActivity.class);
                    intent.putExtra("mode", (String) item.getAction());
                    intent.putExtra("name", item.getName());
                    startActivity(intent);
                }
            }
        });

        // Six empty grid items act as placeholders. The same list instance goes to all four
        // sections until showBoutique refills them with clear and init.
        List<BoutiqueGridItem> list = new ArrayList<>();
        list.add(new BoutiqueGridItem("", "", ""));
        list.add(new BoutiqueGridItem("", "", ""));
        list.add(new BoutiqueGridItem("", "", ""));
        list.add(new BoutiqueGridItem("", "", ""));
        list.add(new BoutiqueGridItem("", "", ""));
        list.add(new BoutiqueGridItem("", "", ""));

        viewBoutique1.init(getActivity(), list, "");
        viewBoutique2.init(getActivity(), list, "");
        viewBoutique3.init(getActivity(), list, "");
        viewBoutique4.init(getActivity(), list, "");

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //判断用户滑动方向
                if (mainActivity != null) {
                    // Scrolling up shows the toolbar only within 400 px of the top, and scrolling
                    // down hides it only when one step moves more than 10 px. For example, 500 to
                    // 505 changes nothing, 500 to 520 hides it, and 600 to 580 leaves it as it
                    // was.
                    if (scrollY < oldScrollY && scrollY <= 400) {
                        //上移且高度<400
                        mainActivity.showToolBar();
                    } else if (scrollY > oldScrollY && (scrollY - oldScrollY) > 10) {
                        //下移
                        mainActivity.hideToolBar();
                    }
                }
            }
        });

        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cache is shown first in both branches so the page has content at once; with a
        // connection, the replies then overwrite it. This runs after onCreateView, so the bound
        // views exist here.
        if (NetworkUtils.hasNetworkConnection()) {
            loadBoutiqueFromCache();
            loadBannerFromCache();
            NewApi.getBoutique(boutiqueCallback);
            NewApi.getBanner(bannerCallback);
        } else {
            loadBoutiqueFromCache();
            loadBannerFromCache();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null, so late network replies skip the views.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        analytics.pageResume(getActivity(), TAG);
        analytics.sessionResume(getActivity());
    }

    @Override
    public void onPause() {
        // The pause reports run before super.onPause, mirroring onResume, where the resume reports
        // run after super.onResume.
        analytics.pagePause(getActivity(), TAG);
        analytics.sessionPause(getActivity());
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Handles the featured-sections request. A non-empty reply is parsed, saved to the "boutique"
     * cache file and shown. An empty reply or an error falls back to the cache.
     */
    StringCallback boutiqueCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            handleBoutiqueResponse(s, call, response);
        }

        public void handleBoutiqueResponse(String response, Call call, Response response2) {
            if (!StringUtils.isEmpty(response)) {
                BoutiqueEntity boutiqueEntity;

                try {
                    // A reply that does not parse is logged and dropped before anything is saved,
                    // so the cache keeps the last JSON that did parse.
                    boutiqueEntity = new Gson().fromJson(response, BoutiqueEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    return;
                }

                analytics.capture("boutique_pullsucceed");

                // The raw text is saved before display, so a later loadBoutiqueFromCache shows the
                // same data.
                FileUtil.saveJsonFile("boutique", response);
                showBoutique(boutiqueEntity);
            } else {
                analytics.capture("boutique_pullfailed");
                loadBoutiqueFromCache();
            }

            // The view may already be unbound when the reply arrives, so the null check guards the
            // spinner call.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            loadBoutiqueFromCache();
            analytics.capture("boutique_pullfailed");

            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    /**
     * Follows the same flow for the banner, cached under "banner". Unlike the sections callback,
     * onError does not reload the cache, so the banner keeps its current pages.
     */
    StringCallback bannerCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            handleBannerResponse(s, call, response);
        }

        public void handleBannerResponse(String response, Call call, Response response2) {
            if (!StringUtils.isEmpty(response)) {
                BannerEntity bannerEntity;

                try {
                    bannerEntity = new Gson().fromJson(response, BannerEntity.class);
                } catch (Exception e) {
                    // A parse failure counts as a failed pull and leaves both the cache file and
                    // the banner as they were.
                    logger.log(e.getMessage());
                    analytics.capture("banner_pullfailed");
                    return;
                }

                FileUtil.saveJsonFile("banner", response);
                showBanner(bannerEntity);
            } else {
                analytics.capture("banner_pullfailed");
                loadBannerFromCache();
            }

            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            analytics.capture("banner_pullfailed");

            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    private void showBanner(BannerEntity bannerEntity) {
        analytics.capture("banner_show");
        // The field now points at the new list, so click positions resolve against the new pages.
        // The list is replaced even when the banner view is already unbound.
        bannerData = bannerEntity.getResult().getData();
        if (convenientBanner != null) {
            convenientBanner.setPages(holderCreator, bannerData);
        }
    }

    /**
     * Entries 1, 3, 2 and 4 feed views 1 to 4 in that order, and entry 0 is not shown. A view whose
     * entry the list lacks keeps what it shows.
     */
    private void showBoutique(BoutiqueEntity boutiqueEntity) {
        // Each view is skipped when unbound, so a late reply or cache load does not touch views
        // after onDestroyView.
        List<BoutiqueEntity.ResultEntity.DataEntity> list = boutiqueEntity.getResult().getData();

        if (viewBoutique1 != null && list.size() > 1) {
            viewBoutique1.clear();
            viewBoutique1.init(getActivity(), toGridItems(list.get(1).getInfo()), list.get(1).getTitle());
        }

        if (viewBoutique2 != null && list.size() > 3) {
            viewBoutique2.clear();
            viewBoutique2.init(getActivity(), toGridItems(list.get(3).getInfo()), list.get(3).getTitle());
        }

        if (viewBoutique3 != null && list.size() > 2) {
            viewBoutique3.clear();
            viewBoutique3.init(getActivity(), toGridItems(list.get(2).getInfo()), list.get(2).getTitle());
        }

        if (viewBoutique4 != null && list.size() > 4) {
            viewBoutique4.clear();
            viewBoutique4.init(getActivity(), toGridItems(list.get(4).getInfo()), list.get(4).getTitle());
        }
    }

    private void loadBoutiqueFromCache() {
        // Reads the JSON a callback saved earlier. A parse error or a null result returns with the
        // page unchanged.
        String response = FileUtil.getJsonStringfromFile("boutique");
        BoutiqueEntity boutiqueEntity;

        try {
            boutiqueEntity = new Gson().fromJson(response, BoutiqueEntity.class);
            if (boutiqueEntity == null) return;
        } catch (Exception e) {
            logger.log(e.getMessage());
            return;
        }

        showBoutique(boutiqueEntity);
    }

    private void loadBannerFromCache() {
        // Same as loadBoutiqueFromCache, for the "banner" file; a parse error or null result
        // leaves the banner as it is.
        String response = FileUtil.getJsonStringfromFile("banner");
        BannerEntity bannerEntity;

        try {
            bannerEntity = new Gson().fromJson(response, BannerEntity.class);
            if (bannerEntity == null) return;
        } catch (Exception e) {
            logger.log(e.getMessage());
            return;
        }

        showBanner(bannerEntity);
    }







    /**
     * Refilled in onCreateView and shared with menuAdapter, which shows this list.
     */
    List<BoutiqueMenuItem> menuItems = new ArrayList<>();
    MenuAdapter menuAdapter;

    /**
     * Shared by the banner pages, its click handler and showBanner. It starts empty, gets one
     * blank entry in onCreateView, and is replaced by each showBanner.
     */
    List<BannerEntity.ResultEntity.DataEntity> bannerData = new ArrayList<>();

    /**
     * Builds one banner page. The image is added first and the foreground second, so the
     * foreground is drawn over it. The imageView field keeps this page's image so UpdateUI can
     * load into it.
     */
    public class ImageHolderView implements Holder<BannerEntity.ResultEntity.DataEntity> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            FrameLayout container = new FrameLayout(context);
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Both layers start from bundled drawables, so a page has an image before any entry is
            // bound to it.
            Picasso.with(context).load(R.drawable.ic_banner_placehoder).fit().into(imageView);

            ImageView foreground = new ImageView(context);
            foreground.setScaleType(ImageView.ScaleType.FIT_XY);
            Picasso.with(context).load(R.drawable.img_banner_foreground).fit().into(foreground);

            container.addView(imageView);
            container.addView(foreground);

            return container;
        }

        @Override
        public void UpdateUI(Context context, final int position, BannerEntity.ResultEntity.DataEntity data) {
            // An entry without a URL shows the placeholder drawable instead.
            if (!StringUtils.isEmpty(data.getUrl())) {
                ImageUtil.loadBanner(context, imageView, data.getUrl(), data.getBookId());
            } else {
                Picasso.with(context).load(R.drawable.ic_banner_placehoder).into(imageView);
            }
        }
    }

    /**
     * Binds each menu item's name and icon into item_boutique_menu. Clicks are handled by the
     * touch listener in onCreateView, not here.
     */
    public class MenuAdapter extends BaseQuickAdapter<BoutiqueMenuItem, BaseViewHolder> {

        public MenuAdapter(List<BoutiqueMenuItem> data) {
            super(R.layout.item_boutique_menu, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BoutiqueMenuItem item) {
            helper.setText(R.id.tv_name, item.getName())
                    .setImageResource(R.id.iv_icon, item.getResid());
        }
    }

    /**
     * Copies the id, name and cover of each entry, keeping their order; an empty list gives an
     * empty list.
     */
    List<BoutiqueGridItem> toGridItems(List<BoutiqueEntity.ResultEntity.DataEntity.InfoEntity> list) {
        List<BoutiqueGridItem> list2 = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            BoutiqueEntity.ResultEntity.DataEntity.InfoEntity entity = list.get(i);
            BoutiqueGridItem item = new BoutiqueGridItem(entity.getId(), entity.getName(), entity.getCover());
            list2.add(item);
        }

        return list2;
    }
}
