/*
 * Builds a request describing the app, the device and the network, sends it through
 * SplashModelImp, and turns the reply into calls on the splash view. getImg first chooses an IP
 * source, which can be asynchronous. buildRequestInfo serialises the details, requestImg sends
 * them, and storeResponse keeps the reply in a field before handleResponse runs. handleResponse
 * finds the mtp entry whose id equals Constants.MTP_CODE and starts a rotation over its items.
 * showImgAt skips items whose package is already installed, binds a click listener, and saves the
 * next rotation position in GlobalConfigMgr. The response and mtpIndex fields are shared with the
 * click listeners, which read them only when a click happens.
 */
package com.ralrotro.splashs.presenter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import api.download.API_DownloadMgr;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.zenvivel.utils.DeviceUtil;
import com.zenvivel.utils.NetWorkUtils;
import com.zenvivel.utils.PackageUtils;
import com.google.gson.Gson;
import com.ralrotro.splashs.bean.SplashResponse;
import com.ralrotro.splashs.bean.SplashResult;
import com.ralrotro.splashs.contract.OnHttpCallBack;
import com.ralrotro.splashs.contract.SplashContract;
import com.ralrotro.splashs.model.SplashModelImp;
import com.ralrotro.splashs.util.Constants;
import com.ralrotro.splashs.util.GlobalConfigMgr;
import com.ralrotro.splashs.util.Util;
import com.ralrotro.splashs.view.IdoSplash;
import com.ralrotro.splashs.view.WebView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SplashPresenterImp implements SplashContract.IGetImgPresenter {
    private SplashContract.IGetImgView view;
    private SplashModelImp model;
    /**
     * Holds the latest parsed reply; the click listeners read it at click time, so a later getImg
     * call changes what listeners bound earlier will open.
     */
    private SplashResponse response;
    private Context context;
    private ImageView imageView;
    /**
     * Position, in the response's mtp array, of the entry matching Constants.MTP_CODE; it stays -1
     * when no entry matches and is reset by each getImg.
     */
    private int mtpIndex;
    /**
     * Produces the day key that is compared with the stored show time to detect the first showing
     * on a given day.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    public SplashPresenterImp(IdoSplash view, ImageView imageView) {
        this.view = view;
        this.imageView = imageView;
        this.model = new SplashModelImp();
        // The context is taken from the view once, so the view must already be able to supply it
        // when the presenter is constructed.
        this.context = view.getCurContext();
    }

    @Override
    public void getImg() {
        // The reset lets handleResponse tell whether this response contained a matching entry.
        mtpIndex = -1;
        // For any network state other than 100, the local IP from NetWorkUtils is used at once;
        // otherwise Util looks the address up, and both its success and failure paths still send
        // the request.
        if (NetWorkUtils.getNetworkState(context) != 100) {
            requestImg(buildRequestInfo(NetWorkUtils.getIPAddress()));
        } else {
            Util.getIpAddress(new Util.ipAddressCallBack() {
                @Override
                public void getIpSuccess(String ipAddresses) {
                    requestImg(buildRequestInfo(ipAddresses));
                }

                @Override
                public void onFailed() {
                    requestImg(buildRequestInfo(NetWorkUtils.getIPAddress()));
                }
            });
        }
    }

    private void requestImg(String requestInfo) {
        // A null request string means buildRequestInfo threw, and the splash is closed without a
        // network call.
        if (requestInfo != null) {
            // The server address comes from the splash.server system property and falls back to
            // the built-in default.
            model.getImg(context, System.getProperty("splash.server", "http://ads.example:18080"), new OnHttpCallBack<SplashResponse>() {
                @Override
                public void onSuccessful(SplashResponse e) {
                    storeResponse(e);
                }

                private void storeResponse(SplashResponse e) {
                    // The reply is stored in the field before handling, so handleResponse,
                    // showImgAt and later clicks all read the same reply.
                    response = e;
                    handleResponse();

                }

                @Override
                public void onFaild(String e) {
                    // The model's message is appended directly after "http error", with no
                    // separator.
                    view.onFaild("http error" + e);
                }
            }, requestInfo);
        } else {
            view.onGGClose();
        }
    }

    /**
     * Returns the JSON of a SplashResult holding app, device and network details, or null if any
     * step throws; requestImg treats null as a reason to close.
     */
    private String buildRequestInfo(String ipaddr) {
        String requestInfo = null;
        try {
            Gson gson = new Gson();
            SplashResult result = new SplashResult();
            //Flash信息
            SplashResult.MediaInfoBean mediaInfo = new SplashResult.MediaInfoBean();
            //设备信息
            SplashResult.DeviceInfoBean deviceInfo = new SplashResult.DeviceInfoBean();
            //网络信息
            SplashResult.NetworkInfoBean networkInfo = new SplashResult.NetworkInfoBean();
            mediaInfo.setUserId(AnalyticsOne.getInstance(context).getDeviceId());
            mediaInfo.setPackageName(context.getPackageName());
            mediaInfo.setVersionCode(PackageUtils.getVersionCode(context) + "");
            mediaInfo.setSdkCode(Constants.SDKCODE);
            mediaInfo.setChannelCode(PackageUtils.getUmengChannel(context));
            result.setMediaInfo(mediaInfo);
            deviceInfo.setAndroid_id(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            deviceInfo.setVendor(Build.MANUFACTURER);
            deviceInfo.setImei(DeviceUtil.getIMEI(context));
            deviceInfo.setImsi(DeviceUtil.getIMSI(context));
            deviceInfo.setMac(DeviceUtil.getLocalMacAddress(context));
            deviceInfo.setModel(DeviceUtil.getDeviceModel());
            Rect rect = DeviceUtil.getScreenRect(context);
            // Height comes first, so a screen 1920 tall and 1080 wide is sent as "1920x1080".
            deviceInfo.setScreen_size(rect.height() + "x" + rect.width());
            deviceInfo.setOs_version(DeviceUtil.getSDKVersionInt() + "");
            deviceInfo.setOs(1);
            deviceInfo.setDevice_type(DeviceUtil.isTablet(context));
            result.setDeviceInfo(deviceInfo);
            // A null IP is sent as an empty string so that the field still appears, because Gson
            // leaves null fields out by default.
            if (ipaddr != null) {
                networkInfo.setIp(ipaddr);
            } else {
                networkInfo.setIp("");
            }
            // This is the same state value that getImg compares with 100.
            networkInfo.setConnetion_type(NetWorkUtils.getNetworkState(context));
            result.setNetworkInfo(networkInfo);

            requestInfo = gson.toJson(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return requestInfo;
    }

    /**
     * An exception thrown while reading the response, for example from a missing mtp array or a
     * missing third-sdk object, is caught below and reported through onFaild.
     */
    private void handleResponse() {
        try {
            if (response == null) {
                view.onFaild("response is null");
            } else {
                // When mtp is disabled the splash closes; when it is enabled, the third-party flag
                // decides between showing an image here and handing over to another SDK.
                if (isMtpEnabled()) {
                    if (!isThirdSdkUsed()) {
                        MobclickAgent.onEvent(context, "flash_pullsucceed");

                        // Stops at the first entry whose id equals Constants.MTP_CODE; a null
                        // entry or a null id reports onFaild and ends the scan with mtpIndex still
                        // at -1.
                        for (int i = 0; i < response.getMtpArray().size(); i++) {
                            if (response.getMtpArray().get(i) == null) {
                                view.onFaild("MtpArrayBean is null");
                                break;
                            }
                            if (response.getMtpArray().get(i).getMtpId() == null) {
                                view.onFaild("MtpId is null");
                                break;
                            }
                            if (Constants.MTP_CODE.equals(response.getMtpArray().get(i).getMtpId())) {
                                mtpIndex = i;
                                break;
                            }
                        }
                        // This path is reached when nothing matched or when the scan stopped
                        // early, and it closes the splash.
                        if (mtpIndex == -1) {
                            view.onGGClose();
                            return;
                        }
                        if (response.getMtpArray().get(mtpIndex).getMtArray() == null) {
                            view.onFaild("MtArray is null");
                            return;
                        }

                        // The first handling on a new day always starts the rotation at item 0;
                        // later handlings that day resume from the saved rotation index.
                        if (checkShowTimeToday()) {
                            showImgAt(0);
                        } else {
                            int index = GlobalConfigMgr.getLunBoIndex(context);
                            showImgAt(index);
                        }
                    } else {
                        MobclickAgent.onEvent(context, "flash_pullsucceedsdk");
                        view.useOtherSDK();

                    }
                } else {
                    view.onGGClose();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            view.onFaild("checkResponse error " + e.getMessage());
        }
    }

    private boolean isThirdSdkUsed() {
        // A missing thirdSdk object throws here, and handleResponse catches it.
        if (response.getThirdSdk().isUse()) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only for the first call on a given day; that call records today's key, so later
     * calls that day return false whether or not the image was shown.
     */
    private boolean checkShowTimeToday() {
        boolean isFirstShowImgToday = false;
        String date = dateFormat.format(new Date());
        String showTime = GlobalConfigMgr.getShowTime(context);
        if (!date.equals(showTime)) {
            GlobalConfigMgr.setShowTime(context, date);
            isFirstShowImgToday = true;
        }
        return isFirstShowImgToday;
    }

    private boolean isMtpEnabled() {
        if (response.isMtpEnable()) {
            return true;
        }
        return false;
    }

    /**
     * Shows the item at index, or the first later item that is not yet installed, then saves the
     * position after the shown item for the next launch.
     */
    private void showImgAt(int index) {
        // For example, a saved index of 4 with only 3 items restarts at 0.
        if (index >= response.getMtpArray().get(mtpIndex).getMtArray().size()) {//防止数组长度变小时越界
            index = 0;
        }
        // Type 2 items carry a package name; if that package is already installed the item is
        // skipped by recursing to the next index, and when none remain the splash closes without
        // wrapping around to 0.
        if (response.getMtpArray().get(mtpIndex).getMtArray().get(index).getMtType() == 2) {
            boolean isInstalled = PackageUtils.isPkgInstalled(context, response.getMtpArray().get(mtpIndex).getMtArray().get(index).getMtDetail().getMtPackageName());
            if (isInstalled) {
                int tmp = index;
                tmp++;
                if (tmp <= response.getMtpArray().get(mtpIndex).getMtArray().size() - 1) {
                    showImgAt(tmp);
                } else {
                    view.onGGClose();
                }
            } else {
                bindClickListener(index);
                view.showImgView(response.getMtpArray().get(mtpIndex).getMtArray().get(index).getMtDetail().getMtImage(), index, response.getMtpArray().get(mtpIndex).getMtArray().get(index).getMtId());
            }
        } else {
            bindClickListener(index);
            view.showImgView(response.getMtpArray().get(mtpIndex).getMtArray().get(index).getMtDetail().getMtImage(), index, response.getMtpArray().get(mtpIndex).getMtArray().get(index).getMtId());
        }
        // This also runs after a recursive call returns, so every level writes the index and the
        // outermost level writes last. For example, with 3 items where item 0 is skipped, the
        // inner call shows item 1 and stores 2, and the outer call then stores 1.
        int i;
        // The rotation wraps after the last item: with 3 items, index 1 stores 2 and index 2
        // stores 0.
        if (response.getMtpArray().get(mtpIndex).getMtArray().size() - 1 != index) {
            i = index + 1;
        } else {
            i = 0;
        }
        GlobalConfigMgr.setLunBoIndex(context, i);
    }


    /**
     * The listener reads response and mtpIndex when it is clicked, not when it is bound, so it
     * follows whatever those fields hold at that moment.
     */
    private void bindClickListener(final int index) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty URL makes the click do nothing, not even the analytics event or
                // imgOnClick.
                if (response.getMtpArray().get(mtpIndex).getMtArray().get(index).getMtDetail().getMtUrl() == null
                        || response.getMtpArray().get(mtpIndex).getMtArray().get(index).getMtDetail().getMtUrl().equals("")) {

                } else {
                    // The event map keys the shown position to the item id; for example, position
                    // 1 maps "1" to that item's mtId.
                    Map<String, String> map = new HashMap<>();
                    map.put(String.valueOf(index), response.getMtpArray().get(mtpIndex).getMtArray().get(index).getMtId());
                    MobclickAgent.onEvent(context, "flash_click", map);
                    view.imgOnClick();
                    // The Handler uses the looper of the click thread and posts the opening work
                    // to run after this click handling, including imgOnClick, has returned.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            WebView webview = new WebView();
                            // Type 2 items download an APK to IBOX/download on external storage,
                            // named after the package and version, so pkg with version 7 becomes
                            // pkg_7.apk; other types open the URL through WebView.
                            if(response.getMtpArray().get(mtpIndex).getMtArray().get(index).getMtType() == 2){
                                String image = response.getMtpArray().get(mtpIndex).getMtArray().get(index).getMtDetail().getMtImage();
                                String downloadUrl = response.getMtpArray().get(mtpIndex).getMtArray().get(index).getMtDetail().getMtUrl();
                                String packageName = response.getMtpArray().get(mtpIndex).getMtArray().get(index).getMtDetail().getMtPackageName();
                                String name = response.getMtpArray().get(mtpIndex).getMtArray().get(index).getMtName();
                                int versionCode = response.getMtpArray().get(mtpIndex).getMtArray().get(index).getMtDetail().getMtVersionCode();
                                String savePath = Environment.getExternalStorageDirectory() + File.separator + "IBOX/download/" + packageName + "_" + versionCode + ".apk";
                                try{
                                    // Without a download manager instance, the URL goes to the
                                    // browser instead; exceptions from either path are only
                                    // printed.
                                    if (API_DownloadMgr.getInstance()!=null) {
                                        API_DownloadMgr.getInstance().addNewDownload(downloadUrl, name, savePath, packageName, image, true, null, API_DownloadMgr.DL_TYPE.Flash, context);
                                    }else{
                                        NetWorkUtils.startBrowserByRI(context,downloadUrl);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else{
                                webview.startWebViewActivity(context, response.getMtpArray().get(mtpIndex).getMtArray().get(index).getMtDetail().getMtUrl());
                            }
                        }
                    });
                }

            }
        });
    }
}
