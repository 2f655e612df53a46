/*
 * Drives a splash ad inflated into a caller-supplied ViewGroup. init applies a per-day display
 * limit stored through GlobalConfigMgr. show checks the network, binds the views and adds the
 * splash, then asks SplashPresenterImp for an image and starts a one-second countdown. The
 * presenter answers through the IGetImgView methods: show a Glide image, fail, close, click, or
 * switch to the API_BdAd splash. Every path first records the outcome in callbackEvent and then
 * calls notifyResult. notifyResult stops the countdown and passes only the first outcome to
 * SplashListener.
 */
package com.ralrotro.splashs.view;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.compass.API_BdAd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.zenvivel.utils.NetWorkUtils;
import com.zenvivel.utils.PackageUtils;
import com.ralrotro.splashs.R;
import com.ralrotro.splashs.contract.SplashContract;
import com.ralrotro.splashs.presenter.SplashPresenterImp;
import com.ralrotro.splashs.util.Constants;
import com.ralrotro.splashs.util.GlobalConfigMgr;
import com.lzy.okgo.OkGo;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 开屏广告
 */
public class IdoSplash implements SplashContract.IGetImgView {

    /**
     * Replaced by a new instance on each fetchImage call.
     */
    private SplashPresenterImp presenter;

    private ImageView appIcon;//app的图标
    private ImageView ggImage;//广告图片
    private ImageView idoImage;//广告默认图片

    private TextView skipText;//跳过

    private TextView ggText;
    private Context context;
    /**
     * Selects which listener method notifyResult fires. show sets it to onFailed first, so if the
     * countdown expires before an image is ready the caller gets onFailed.
     */
    private String callbackEvent = "";//事件类型
    private ViewGroup parent;
    private ViewGroup splashView;//广告视图

    private RelativeLayout itemLayout;
    private RelativeLayout sponsorLayout;
    private FrameLayout bottomLayout;

    /**
     * Seconds left; the first tick runs immediately, so the default 5 ends about four seconds
     * after start (ticks leave 4, 3, 2, 1, then 0 and notify).
     */
    private int countdown = 5; //默认5秒
    private Handler handler = new Handler();
    private SplashListener listener;
    /**
     * True until the first notifyResult reaches the listener; later results are dropped.
     */
    private boolean listenerPending;
    private boolean showOnFirstRun; //首次启动是否显示开屏广告
    private String adPlaceId;  //第三方广告位id

    /**
     * Declared final with literal values so they are compile-time constants usable as switch
     * labels in notifyResult.
     */
    private final String eventFinished = "onFinished";
    private final String eventSkip = "onSkip";
    private final String eventFailed = "onFailed";
    private final String eventClick = "onClick";

    /**
     * Sum of GIF frame delays in milliseconds, converted to whole seconds for the countdown.
     */
    private int totalDelay = 0;

    //日期格式
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * @param appContext
     * @param rootView            广告视图所在的父视图
     * @param showOnFirstRun
     * @param adPlaceId
     * @param splashListener
     */
    public IdoSplash(Context appContext, ViewGroup rootView, boolean showOnFirstRun
            , String adPlaceId, SplashListener splashListener) {

        // Inflated without a root so the view can be attached to parent later, in show.
        LayoutInflater inflater = LayoutInflater.from(appContext);
        this.parent = rootView;
        //R.layout.splash_layout为广告视图
        splashView = (ViewGroup) inflater.inflate(R.layout.splash_layout, null);
        this.context = appContext;
        this.listener = splashListener;
        this.showOnFirstRun = showOnFirstRun;
        this.adPlaceId = adPlaceId;
        this.listenerPending = true;

        //初始化OkGo
        OkGo.init((Application)
                appContext.getApplicationContext());
        // Connection attempts give up after 5000 ms and are not retried.
        OkGo.getInstance().setConnectTimeout(5000).setRetryCount(0);
    }

    public void init() {
        // A new day resets the count to 0 and shows the ad.
        if (isNewDay()) {
            GlobalConfigMgr.setShowCount(context, 0);
            show();
        } else {
            // Later launches that day read 0, write 1 and show, then read 1, write 2 and show,
            // then read 2 and skip, so at most three shows a day.
            int i = GlobalConfigMgr.getShowCount(context);
            if (i == 2 || i == -1) {
                //如果当前是-1，或者当前已达到SHowCount，则不显示广告，并且通知上层onSkip
                listener.onSkip();
            } else {
                // The pre-increment stores the incremented value.
                GlobalConfigMgr.setShowCount(context, ++i);
                show();
            }
        }

    }

    private void show() {

        // Stays as the outcome unless a later callback sets another event.
        callbackEvent = eventFailed;

        //判断是否有网络，没有网络不显示广告
        if (NetWorkUtils.isNetworkAvailable(context)) {
            //找到itemLayout，大布局
            itemLayout = (RelativeLayout) splashView.findViewById(R.id.itemlayout);
            // These lookups run only on the network path; without a network the fields stay null.
            sponsorLayout = (RelativeLayout) splashView.findViewById(R.id.mysplayout);
            ggImage = (ImageView) splashView.findViewById(R.id.ggimage);
            idoImage = (ImageView) splashView.findViewById(R.id.idoimg);
            appIcon = (ImageView) splashView.findViewById(R.id.appicon);
            ggText = (TextView) splashView.findViewById(R.id.GGText);

            appIcon.setImageBitmap(PackageUtils.getAppIcon(context,
                    context.getPackageName()));

            //底部布局和跳过文字
            bottomLayout = (FrameLayout) splashView.findViewById(R.id.bottom_layout);
            skipText = (TextView) splashView.findViewById(R.id.skipText);

            //跳过点击
            skipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "flash_skip");
                    callbackEvent = eventSkip;
                    notifyResult();
                }
            });
            parent.addView(splashView);
            // The flag is cleared before branching, so only the very first launch consults
            // showOnFirstRun.
            if (GlobalConfigMgr.getFirstTime(context)) {
                GlobalConfigMgr.setFirstTime(context, false);
                //首次打开是否显示开屏广告
                if (showOnFirstRun) {
                    fetchImage();
                    // Posting runs the first tick at once rather than after a second.
                    handler.post(countdownRunnable);
                } else {
                    //不显示开屏广告，结束界面
                    notifyResult();
                }
            } else {
                fetchImage();
                handler.post(countdownRunnable);
            }
        } else {
            // Without a network the ad is not added, and the caller gets onFailed because
            // callbackEvent is still eventFailed.
            notifyResult();
            Log.e("idosp", "SplashListener IsNull");
        }

    }

    private void fetchImage() {
        try {
            // Reads the manifest meta-data on every fetch.
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // Read from the manifest meta-data on every fetch and set before the presenter is
            // created and asked for the image. A manifest without meta-data reads as one without
            // the code.
            Constants.MTP_CODE = bundle == null ? null : bundle.getString("IDOSP_MTPCODE");

            Log.i("idosp", "IDOSP_MTPCODE: " + Constants.MTP_CODE);
            // The presenter receives this view as its callback target and ggImage to load into.
            presenter = new SplashPresenterImp(IdoSplash.this, ggImage);
            presenter.getImg();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("idosp", "getMtpCode Error");
            e.printStackTrace();
            notifyResult();
        }
    }

    /**
     * 停止倒计时，并按事件类型只回调一次监听器
     */
    private void notifyResult() {
        // Removing the pending tick first stops the countdown from calling notifyResult again once
        // a result has been chosen.
        handler.removeCallbacks(countdownRunnable);
        if (listener != null) {
            if (listenerPending) {
                listenerPending = false;
                switch (callbackEvent) {
                    case eventFinished:
                        listener.onFinished();
                        break;
                    case eventSkip:
                        listener.onSkip();
                        break;
                    case eventFailed:
                        listener.onFailed();
                        break;
                    case eventClick:
                        listener.onClick();
                        break;
                }
            }
        } else {
            Log.e("idosp", "SplashListener IsNull");
        }
    }

    @Override
    public Context getCurContext() {
        return context;
    }

    @Override
    public void onGGClose() {
        // The presenter's close ends the splash as finished.
        callbackEvent = eventFinished;
        notifyResult();
    }

    @Override
    public void onFaild(String message) {
        // Records a pull-failure analytics event before reporting onFailed.
        MobclickAgent.onEvent(context, "flash_pullfailed");
        callbackEvent = eventFailed;
        notifyResult();
    }

    @Override
    public void imgOnClick() {
        callbackEvent = eventClick;
        notifyResult();
    }

    @Override
    public void showImgView(String gifUrl, final int poi, final String statusMsg) {
        //使用Glide加载
        Glide.with(context).load(gifUrl).listener(new RequestListener() {
            @Override
            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {

                return onGlideFailed(e, (String) model, target, isFirstResource);
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                return onGlideReady((GlideDrawable) resource, (String) model, target, isFromMemoryCache, isFirstResource);
            }

            /**
             * 广告加载出错，界面消失，并且回调某个键值
             * @param e
             * @param gifUrl
             * @param target
             * @param isFirstResource
             */
            public boolean onGlideFailed(Exception e, String gifUrl, Target<GlideDrawable> target, boolean isFirstResource) {
                callbackEvent = eventFailed;
                notifyResult();
                return false;
            }

            /**
             * 广告加载成功，回调
             * @param resource
             * @param gifUrl
             * @param target
             * @param isFromMemoryCache
             * @param isFirstResource
             */
            public boolean onGlideReady(GlideDrawable resource, String gifUrl, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // The default image is hidden and the skip control and bottom bar appear only once
                // the ad has loaded.
                idoImage.setVisibility(View.GONE);
                skipText.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);

                //上报开屏展示
                Map<String, String> map = new HashMap<>();
                // The analytics event carries one pair, keyed by the position index, with the
                // status message as its value.
                map.put(String.valueOf(poi), statusMsg);
                MobclickAgent.onEvent(context, "flash_show", map);
                //GIF按帧总时长设置倒计时，非GIF时直接按结束处理
                try{
                    // A non-GIF drawable fails this cast, so the catch keeps the current countdown
                    // and only marks the outcome as finished.
                    GifDrawable nowResource = (GifDrawable) resource;
                    GifDecoder decoder = nowResource.getDecoder();
                    for (int i = 0; i < nowResource.getFrameCount(); i++) {
                        totalDelay += decoder.getDelay(i);
                    }
                    // Integer division truncates, e.g. 10 frames of 250 ms give 2500 ms and a
                    // countdown of 2; under one second gives 0.
                    countdown = totalDelay/1000;
                    // Once the ad is showing, countdown expiry reports onFinished instead of the
                    // initial onFailed.
                    callbackEvent = eventFinished;
                }catch (Exception e){
                    callbackEvent = eventFinished;
                }
                return false;
            }

        }).into(new GlideDrawableImageViewTarget(ggImage, 1));
    }

    @Override
    public void useOtherSDK() {
        // Handing off to the third-party SDK stops this class's own countdown first.
        showThirdPartyAd();

    }

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            // A GIF under a second long sets the countdown to 0 before this tick
            if (countdown <= 0) {
                countdown = 0;
                notifyResult();
            } else {
                // Reschedules itself every second until the count reaches zero.
                handler.postDelayed(countdownRunnable, 1000);
            }
        }
    };

    /**
     * 显示第三方广告
     */
    private void showThirdPartyAd() {
        // From here on the API_BdAd callbacks alone decide the outcome.
        handler.removeCallbacks(countdownRunnable);
        final API_BdAd compassBaiduAD = API_BdAd.getInstance();
        // Without an SDK instance the splash ends as finished rather than failed.
        if (compassBaiduAD != null) {
            compassBaiduAD.SplashAd(context, itemLayout, new API_BdAd.SplashListener() {
                @Override
                public void onAdPresent() {
                    // Hides the sponsor layout and shows the skip control once the third-party ad
                    // is presented.
                    sponsorLayout.setVisibility(View.GONE);
                    skipText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdDismissed() {
                    callbackEvent = eventFinished;
                    notifyResult();

                }

                @Override
                public void onAdFailed(String msg) {
                    callbackEvent = eventFailed;
                    notifyResult();
                }

                @Override
                public void onAdClick() {
                    callbackEvent = eventClick;
                    notifyResult();
                }
            }, adPlaceId, true);
        } else {
            callbackEvent = eventFinished;
            notifyResult();
        }
    }

    /**
     * 判断今天的日期是否与上次保存的日期不同，不同则保存今天的日期并返回true
     */
    private boolean isNewDay() {

        // Because the date is written here, a second call on the same day returns false.
        boolean isNewDay = false;
        String nowStr = dateFormat.format(new Date());
        //获取上次保存的日期
        String showTimeStr = GlobalConfigMgr.getShowTime(context);
        if (!nowStr.equals(showTimeStr)) {
            //保存现在日期
            GlobalConfigMgr.setShowTime(context, nowStr);
            isNewDay = true;
        }
        return isNewDay;
    }


    public interface SplashListener {
        //退出广告位（即图片或者支持自动关闭的视频广告）
        void onFinished();

        //点击开屏图片
        void onClick();

        //广告请求或加载失败
        void onFailed();

        /**
         * Fired by the skip text, or directly by init when the daily limit is reached.
         */
        void onSkip();
    }
}
