/*
 * Shows the top-up screen and drives in-app payment through WeChat Pay or Alipay. onCreate reads
 * the "mode" extra. "recharge" sets payType to the top-up type, fills six amount tiles and
 * preselects the first. "yiyuan" sets the yearly type and hides the amount and balance sections.
 * The pay-way rows set payWay, the tiles set selectedAmount, and the pay button combines both to
 * request a prepay order from the server through NewApi. A WeChat order is handed to the installed
 * app through IWXAPI; an Alipay order is built into a query string and paid on a background
 * thread, and a successful result is posted back to the server, whose reply is handled by
 * alipaySyncCallback.
 */
package com.ralrotro.bookstore.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.lanvenor.analyticsone.AnalyticsOne;
import com.google.gson.Gson;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.api.NewApi;
import com.ralrotro.bookstore.app.App;
import com.ralrotro.bookstore.bean.AlipayOrderEntity;
import com.ralrotro.bookstore.bean.AlipayResultEntity;
import com.ralrotro.bookstore.bean.BaseEntity;
import com.ralrotro.bookstore.bean.UserCoinEntity;
import com.ralrotro.bookstore.bean.WechatOrderEntity;
import com.ralrotro.bookstore.ui.view.PurchaseValueView;
import com.ralrotro.bookstore.util.AccountUtil;
import com.ralrotro.bookstore.util.Logger;
import com.ralrotro.bookstore.util.NetworkUtils;
import com.ralrotro.bookstore.util.PreferenceUtil;
import com.ralrotro.bookstore.util.RSAUtils;
import com.ralrotro.bookstore.util.StringUtils;
import com.ralrotro.bookstore.util.Util;
import com.luseen.autolinklibrary.AutoLinkMode;
import com.luseen.autolinklibrary.AutoLinkOnClickListener;
import com.luseen.autolinklibrary.AutoLinkTextView;
import com.lzy.okgo.callback.StringCallback;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 充值/支付界面
 */
public class RechargeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Values of payWay, chosen by the two pay-way rows and checked in onPayButtonClicked.
     */
    public static final int PAY_WAY_WECHAT = 0;
    public static final int PAY_WAY_ALIPAY = 1;
    /**
     * Type codes sent to the server as the type argument of each prepay request, and compared in
     * the callbacks to decide which analytics events fire.
     */
    public static final String PAY_TYPE_RECHARGE = "81";//充值的type
    public static final String PAY_TYPE_YEARLY = "82";//年卡的type
    public static final String TAG = RechargeActivity.class.getSimpleName();
    private final Logger logger = Logger.withTag(TAG);
    /**
     * Amount sent to the prepay request in recharge mode, in whole yuan per the custom-amount
     * prompt. It is set by tapping a tile or by editing the custom-amount dialog, and the Alipay
     * thread also reads it. It stays 0 in yearly mode, where 365 is passed instead.
     */
    long selectedAmount;

    @BindView(R.id.button_back) ImageButton buttonBack;
    @BindView(R.id.toolbar_title) TextView toolbarTitle;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.cb_alipay) CheckBox cbAlipay;
    @BindView(R.id.cb_wechat) CheckBox cbWechat;
    @BindView(R.id.button_pay) Button buttonPay;
    @BindView(R.id.tv_recharge_info) AutoLinkTextView tvRechargeInfo;
    @BindView(R.id.ll_payway_wechat) RelativeLayout llPaywayWechat;
    @BindView(R.id.ll_payway_alipay) RelativeLayout llPaywayAlipay;


    /**
     * Amount tiles: pv1 to pv5 carry fixed values set in onCreate, and pv6 is the custom-amount
     * tile that opens an input dialog.
     */
    @BindView(R.id.pv_1) PurchaseValueView pv1;
    @BindView(R.id.pv_2) PurchaseValueView pv2;
    @BindView(R.id.pv_3) PurchaseValueView pv3;
    @BindView(R.id.pv_4) PurchaseValueView pv4;
    @BindView(R.id.pv_5) PurchaseValueView pv5;
    @BindView(R.id.pv_6) PurchaseValueView pv6;

    @BindView(R.id.tv_coin) TextView tvCoin;
    @BindView(R.id.tv_yiyuan_info) TextView tvYiyuanInfo;

    /**
     * Amount and balance sections, hidden in yearly mode.
     */
    @BindView(R.id.rl_recharge_value) View viewRechageValue;
    @BindView(R.id.rl_coin) View viewCoin;


    AnalyticsOne analytics;

    /**
     * Starts as WeChat until the Alipay row is tapped; the initial checkbox states come from the
     * layout, not from this field.
     */
    int payWay = PAY_WAY_WECHAT;
    /**
     * Stays null until onCreate matches the mode extra to "recharge" or "yiyuan"; every later
     * payType.equals call depends on that.
     */
    String payType;

    /**
     * 获取用户Coin
     */
    StringCallback coinCallback = new StringCallback() {
        // The body is a JSON array that RSAUtils decrypts into a JSON string, which is then parsed
        // as UserCoinEntity. The coin string is cached through AccountUtil and shown with the coin
        // suffix. An empty body, or a failure in array parsing or Gson parsing, returns early and
        // leaves the label unchanged.
        @Override
        public void onSuccess(String s, Call call, Response response) {
            if (!StringUtils.isEmpty(s)) {
                String decData;
                try {
                    decData = RSAUtils.decryptionJson(new JSONArray(s));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                UserCoinEntity userCoin;
                try {
                    userCoin = new Gson().fromJson(decData, UserCoinEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    return;
                }
                String coin = userCoin.getResult().getData().getCoin();
                AccountUtil.setUserCoin(coin);
                tvCoin.setText(String.format("%s%s", coin, getString(R.string.recharge_coin)));
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
        }
    };
    /**
     * 支付宝同步回调,获取响应
     */
    StringCallback alipaySyncCallback = new StringCallback() {
        // Handles the server's reply to the result that callAlipay posts after a successful
        // payment. Status code 0 counts as success, 11125 gets its own toast, and every other code
        // counts as failure.
        @Override
        public void onSuccess(String s, Call call, Response response) {
            if (!StringUtils.isEmpty(s)) {
                BaseEntity baseEntity;
                try {
                    baseEntity = new Gson().fromJson(s, BaseEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    return;
                }
                int errCode = baseEntity.getResult().getStatus().getCode();
                if (errCode == 0) {
                    Toast.makeText(getBaseContext(), "支付成功", Toast.LENGTH_SHORT).show();
                    Map<String, String> properties = new HashMap<>();
                    properties.put("way", "alipay");
                    // The success and failure events fire only for the yearly type; top-up
                    // payments show the toast alone.
                    if (payType.equals(PAY_TYPE_YEARLY)) {
                        analytics.capture("year_paysucceed", properties);
                    }
                    // The channel report is attempted only while the stored "isFirstCharge" flag
                    // is still true. The flag is cleared as soon as the request is issued, not
                    // when it succeeds, so later successful payments skip the report.
                    if (PreferenceUtil.getBoolean("isFirstCharge", true)) {
                        NewApi.countChannel("order", new StringCallback() {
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
                        PreferenceUtil.set("isFirstCharge", false);
                    }
                } else if (errCode == 11125) {
                    Toast.makeText(getBaseContext(), "该订单已完成", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getBaseContext(), "支付失败", Toast.LENGTH_SHORT).show();
                    Map<String, String> properties = new HashMap<>();
                    properties.put("way", "alipay");
                    if (payType.equals(PAY_TYPE_YEARLY)) {
                        analytics.capture("year_payfailed", properties);
                    }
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
     * Callers must supply a non-null "mode" extra, since it is compared with equals, and a "title"
     * extra for the toolbar. Any mode other than the two handled leaves payType null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        ButterKnife.bind(this);
        analytics = App.analytics;
        String title = getIntent().getStringExtra("title");
        String mode = getIntent().getStringExtra("mode");

        // Phone-number spans in the recharge info text become underlined, accent-coloured links.
        tvRechargeInfo.addAutoLinkMode(AutoLinkMode.MODE_PHONE);
        tvRechargeInfo.enableUnderLine();
        tvRechargeInfo.setPhoneModeColor(ContextCompat.getColor(this, R.color.colorAccent));
        tvRechargeInfo.setAutoLinkText(getString(R.string.recharge_info));
        tvRechargeInfo.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                // Tapping a link first copies the matched text to the clipboard. In phone mode it
                // then tries to open the launcher activity of the app named by the ComponentName.
                // If that app is absent, ActivityNotFoundException is only logged, and the copied
                // text remains.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("data", matchedText);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getBaseContext(), "已复制到剪贴板", Toast.LENGTH_SHORT).show();
                switch (autoLinkMode) {
                    case MODE_PHONE:
                        Intent intent = new Intent();
                        ComponentName cn = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
                        intent.setAction("android.intent.action.MAIN");
                        intent.addCategory("android.intent.category.LAUNCHER");
                        // NEW_TASK starts the other app in its own task rather than stacking it on
                        // this activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cn);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            logger.log(e.getMessage());
                        }
                        break;
                }
            }
        });

        toolbarTitle.setText(title);
        if (mode.equals("recharge")) {
            analytics.capture("charge_detail");
            payType = PAY_TYPE_RECHARGE;
            NewApi.getCoin(coinCallback);
            pv1.setValue(PurchaseValueView.MODE_AUTO_VALUE, 30L);
            pv1.setOnClickListener(this);
            pv2.setValue(PurchaseValueView.MODE_AUTO_VALUE, 50L);
            pv2.setOnClickListener(this);
            pv3.setValue(PurchaseValueView.MODE_AUTO_VALUE, 100L);
            pv3.setOnClickListener(this);
            pv4.setValue(PurchaseValueView.MODE_AUTO_VALUE, 200L);
            pv4.setOnClickListener(this);
            pv5.setValue(PurchaseValueView.MODE_AUTO_VALUE, 500L);
            pv5.setOnClickListener(this);
            // The custom tile starts with no value; its amount is filled in only when the dialog's
            // OK button is pressed.
            pv6.setValue(PurchaseValueView.MODE_NONE, 0L);
            pv6.setOnClickListener(this);
            tvYiyuanInfo.setVisibility(View.GONE);
            // Runs onClick for pv1, so selectedAmount becomes 30 and only pv1 is highlighted
            // before the user taps anything.
            pv1.callOnClick();
        } else if (mode.equals("yiyuan")) {
            analytics.capture("year_detail_unpaid");
            payType = PAY_TYPE_YEARLY;
            viewRechageValue.setVisibility(View.GONE);
            viewCoin.setVisibility(View.GONE);
            tvRechargeInfo.setVisibility(View.GONE);
            buttonPay.setText(R.string.one_yuan_button);
        }

    }

    @Override
    protected void onPause() {
        // Analytics are paused before super.onPause and resumed after super.onResume, so the
        // tracked span covers only the time the activity is in front.
        analytics.pagePause(this, TAG);
        analytics.sessionPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.pageResume(this, TAG);
        analytics.sessionResume(this);
        // Clears the custom tile on every resume. selectedAmount is not reset here, so an earlier
        // custom amount can still be the value that is paid.
        pv6.setValue(PurchaseValueView.MODE_NONE, 0L);
        // The balance is fetched again on each resume, so a first start in recharge mode makes two
        // requests: one here and one in onCreate. In yearly mode this still updates the hidden
        // balance label.
        NewApi.getCoin(coinCallback);
        // 设置屏幕亮度
        if (PreferenceUtil.getBoolean("reading_settings_night_mode", false)) {
            Util.refreshBrightness(this, 0.1f);
        } else {
            Util.refreshBrightness(this, -1);//设置回自动
        }
    }


    @OnClick(R.id.button_back)
    public void onBackClick() {
        super.onBackPressed();
    }


    /**
     * The two pay-way handlers keep the checkboxes mutually exclusive and keep payWay in step with
     * the checked one.
     */
    @OnClick(R.id.ll_payway_alipay)
    public void onAlipayClicked() {
        cbAlipay.setChecked(true);
        cbWechat.setChecked(false);
        payWay = PAY_WAY_ALIPAY;
    }

    @OnClick(R.id.ll_payway_wechat)
    public void onWechatClicked() {
        cbAlipay.setChecked(false);
        cbWechat.setChecked(true);
        payWay = PAY_WAY_WECHAT;
    }


    /**
     * Each fixed tile copies its own value into selectedAmount and highlights only itself, which
     * gives the tiles radio-button behaviour.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pv_1:
                selectedAmount = pv1.getValue();
                pv1.setSelected(true);
                pv2.setSelected(false);
                pv3.setSelected(false);
                pv4.setSelected(false);
                pv5.setSelected(false);
                pv6.setSelected(false);
                break;
            case R.id.pv_2:
                selectedAmount = pv2.getValue();
                pv1.setSelected(false);
                pv2.setSelected(true);
                pv3.setSelected(false);
                pv4.setSelected(false);
                pv5.setSelected(false);
                pv6.setSelected(false);
                break;
            case R.id.pv_3:
                selectedAmount = pv3.getValue();
                pv1.setSelected(false);
                pv2.setSelected(false);
                pv3.setSelected(true);
                pv4.setSelected(false);
                pv5.setSelected(false);
                pv6.setSelected(false);
                break;
            case R.id.pv_4:
                selectedAmount = pv4.getValue();
                pv1.setSelected(false);
                pv2.setSelected(false);
                pv3.setSelected(false);
                pv4.setSelected(true);
                pv5.setSelected(false);
                pv6.setSelected(false);
                break;
            case R.id.pv_5:
                selectedAmount = pv5.getValue();
                pv1.setSelected(false);
                pv2.setSelected(false);
                pv3.setSelected(false);
                pv4.setSelected(false);
                pv5.setSelected(true);
                pv6.setSelected(false);
                break;
            // The custom tile opens a number-only input dialog. For example, typing "25" keeps OK
            // disabled, and typing "50" enables it; pressing OK then shows 50 on pv6.
            case R.id.pv_6:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final EditText amountInput = new EditText(this);
                amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                builder.setView(amountInput, 16, 0, 16, 0);
                builder.setTitle("输入金额")
                        .setMessage("请输入大于等于30元的整数")
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This guard does not re-check the minimum, because the watcher
                                // below already keeps OK disabled below 30.
                                if (!StringUtils.isEmpty(amountInput.getText())) {
                                    selectedAmount = Long.valueOf(amountInput.getText().toString());
                                    pv6.setValue(PurchaseValueView.MODE_AUTO_VALUE, selectedAmount);
                                }
                            }
                        });
                // The dialog is shown before getButton is called, because AlertDialog creates its
                // buttons only when it is shown. OK starts disabled until valid input arrives.
                final AlertDialog alertDialog = builder.show();
                final Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setEnabled(false);
                amountInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    // Every edit re-parses the text into selectedAmount, even before OK is
                    // pressed. OK is enabled only for a non-empty value of 30 or more.
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!StringUtils.isEmpty(amountInput.getText().toString())) {
                            selectedAmount = Long.valueOf(amountInput.getText().toString());
                            if (selectedAmount >= 30) {
                                positiveButton.setEnabled(true);
                            } else {
                                positiveButton.setEnabled(false);
                            }
                        } else {
                            positiveButton.setEnabled(false);
                        }

                    }
                });


                // pv6 is highlighted as soon as the dialog opens, whether or not an amount is then
                // confirmed.
                pv1.setSelected(false);
                pv2.setSelected(false);
                pv3.setSelected(false);
                pv4.setSelected(false);
                pv5.setSelected(false);
                pv6.setSelected(true);
                break;
        }

    }

    /**
     * Without a network connection only a toast is shown. Otherwise payWay selects the provider
     * and payType selects the amount: selectedAmount for a top-up, or a fixed 365 for the yearly
     * card.
     */
    @OnClick(R.id.button_pay)
    public void onPayButtonClicked() {
        if (NetworkUtils.hasNetworkConnection()) {
            if (payWay == PAY_WAY_ALIPAY) {
                if (payType.equals(PAY_TYPE_RECHARGE)) {
                    analytics.capture("charge_charge");
                    payByAlipay(selectedAmount, payType);
                } else if (payType.equals(PAY_TYPE_YEARLY)) {
                    Map<String, String> properties = new HashMap<>();
                    properties.put("way", "alipay");
                    analytics.capture("year_click_unpaid", properties);
                    payByAlipay(365, payType);
                }

            } else if (payWay == PAY_WAY_WECHAT) {
                if (payType.equals(PAY_TYPE_RECHARGE)) {
                    analytics.capture("charge_charge");
                    payByWechat(selectedAmount, payType);
                } else if (payType.equals(PAY_TYPE_YEARLY)) {
                    Map<String, String> properties = new HashMap<>();
                    properties.put("way", "wechat");
                    analytics.capture("year_click_unpaid", properties);
                    payByWechat(365, payType);
                }
            }
        } else {
            Toast.makeText(this, R.string.string_view_network_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests a WeChat prepay order. If the installed app is present, the returned fields are
     * copied into a PayReq and handed over with sendReq. Parse errors, an empty body and network
     * errors each capture a prepay-failure event.
     */
    public void payByWechat(long amount, String payType) {
        getWechatPrepay(amount, payType, new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (!StringUtils.isEmpty(s)) {
                    WechatOrderEntity wechatOrder;
                    try {
                        wechatOrder = new Gson().fromJson(s, WechatOrderEntity.class);
                    } catch (Exception e) {
                        logger.log(e.getMessage());
                        analytics.capture("wechatpay_prepay_fail");
                        return;
                    }
                    IWXAPI api = App.wxApi;
                    // When WeChat is not installed, no request is sent; the user only sees a
                    // toast.
                    if (api.isWXAppInstalled()) {
                        PayReq payReq = new PayReq();
                        payReq.appId = wechatOrder.getResult().getData().getAppid();
                        payReq.partnerId = wechatOrder.getResult().getData().getPartnerid();
                        payReq.prepayId = wechatOrder.getResult().getData().getPrepayid();
                        payReq.nonceStr = wechatOrder.getResult().getData().getNoncestr();
                        // The server sends the timestamp as a number, but PayReq needs a string.
                        payReq.timeStamp = String.valueOf(wechatOrder.getResult().getData().getTimestamp());
                        payReq.packageValue = wechatOrder.getResult().getData().getPackageX();
                        payReq.sign = wechatOrder.getResult().getData().getSign();
                        api.sendReq(payReq);
                        analytics.capture("wechatpay_prepay_success");
                    } else {
                        analytics.capture("wechatpay_wechat_uninstalled");
                        Toast.makeText(getBaseContext(), R.string.toast_wechat_uninstalled, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    analytics.capture("wechatpay_prepay_fail");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                logger.log(e.getMessage());
                analytics.capture("wechatpay_prepay_fail");
            }
        });
    }

    /**
     * Requests an Alipay prepay order and passes its data to callAlipay. An empty body does
     * nothing, not even an analytics event. A parse error, an encoding error or a network error
     * captures the prepay-failure event.
     */
    public void payByAlipay(long amount, String payType) {
        getAlipayPrepay(amount, payType, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (!StringUtils.isEmpty(s)) {
                    AlipayOrderEntity alipayOrder;
                    try {
                        alipayOrder = new Gson().fromJson(s, AlipayOrderEntity.class);
                    } catch (Exception e) {
                        logger.log(e.getMessage());
                        analytics.capture("alipay_prepay_fail");
                        return;
                    }
                    // The success event is captured before callAlipay runs, so an encoding failure
                    // records both a success and a failure event.
                    try {
                        analytics.capture("alipay_prepay_success");
                        callAlipay(alipayOrder.getResult().getData());
                    } catch (UnsupportedEncodingException e) {
                        analytics.capture("alipay_prepay_fail");
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                analytics.capture("alipay_prepay_fail");
                logger.log(e.getMessage());
            }
        });
    }

    /**
     * Builds the order string from the server-signed fields as key=value pairs joined by "&", with
     * every value except app_id URL-encoded as UTF-8. payV2 blocks until the payment UI returns,
     * so the call runs on a new thread rather than the UI thread. The result is inspected there.
     */
    public void callAlipay(AlipayOrderEntity.ResultEntity.DataEntity data) throws UnsupportedEncodingException {
        final String orderInfo =

                "app_id=" + data.getApp_id() + "&"
                        + "biz_content=" + URLEncoder.encode(data.getBiz_content(), "utf-8") + "&"
                        + "charset=" + URLEncoder.encode(data.getCharset(), "utf-8") + "&"
                        + "format=" + URLEncoder.encode(data.getFormat(), "utf-8") + "&"
                        + "method=" + URLEncoder.encode(data.getMethod(), "utf-8") + "&"
                        + "notify_url=" + URLEncoder.encode(data.getNotify_url(), "utf-8") + "&"
                        + "sign_type=" + URLEncoder.encode(data.getSign_type(), "utf-8") + "&"
                        + "timestamp=" + URLEncoder.encode(data.getTimestamp(), "utf-8") + "&"
                        + "version=" + URLEncoder.encode(data.getVersion(), "utf-8") + "&"
                        + "sign=" + URLEncoder.encode(data.getSign(), "utf-8");

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(RechargeActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                String resultStatus = result.get("resultStatus");
                String resultInfo = result.get("result");
                // In the "9000" branch the result JSON is parsed and its response body, sign and
                // sign type are posted to the server. The server's verdict then arrives in
                // alipaySyncCallback. If parsing fails, nothing is posted.
                if (resultStatus.equals("9000")) {
                    Map<String, String> properties = new HashMap<>();
                    properties.put("value", String.valueOf(selectedAmount));
                    analytics.capture("alipay_order_success");
                    AlipayResultEntity alipayResult;
                    try {
                        alipayResult = new Gson().fromJson(resultInfo, AlipayResultEntity.class);
                    } catch (Exception e) {
                        logger.log(e.getMessage());
                        return;
                    }
                    NewApi.alipaySynchronousNotify(alipayResult.getAlipay_trade_app_pay_response().toString(), alipayResult.getSign(), alipayResult.getSign_type(), alipaySyncCallback);//同步回调
                } else if (resultStatus.equals("6001")) {
                    analytics.capture("alipay_order_cancel");
                    logger.log("ORDER_CANCEL");
                } else {
                    Map<String, String> properties = new HashMap<>();
                    properties.put("code", resultStatus);
                    analytics.capture("alipay_order_fail", properties);
                    logger.log("error code:" + resultStatus);
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * The amount goes to the server as its decimal string, so 30 becomes "30" and the yearly 365
     * becomes "365". The Alipay variant below does the same.
     */
    public void getWechatPrepay(long amount, String type, StringCallback callback) {
        NewApi.getWechatPrepayOrder(String.valueOf(amount), type, callback);
    }

    public void getAlipayPrepay(long amount, String type, StringCallback callback) {
        NewApi.getAlipayPrepayOrder(String.valueOf(amount), type, callback);
    }


}
