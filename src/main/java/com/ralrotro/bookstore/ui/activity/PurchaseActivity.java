/*
 * Confirms a batch purchase for one book. onCreate shows the per-chapter price from AccountUtil
 * and fetches the current coin balance. The purchase button sends NewApi.batchConsume for the
 * book_id extra. The coin reply is decrypted, stored back into AccountUtil and shown. The purchase
 * reply closes the screen on any status it can parse, with a toast only for codes 0 and 11069.
 * Analytics tracking and night-mode brightness follow pause and resume as on the phone login
 * screen.
 */
package com.ralrotro.bookstore.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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
import com.ralrotro.bookstore.bean.BaseEntity;
import com.ralrotro.bookstore.bean.UserCoinEntity;
import com.ralrotro.bookstore.util.AccountUtil;
import com.ralrotro.bookstore.util.Logger;
import com.ralrotro.bookstore.util.PreferenceUtil;
import com.ralrotro.bookstore.util.RSAUtils;
import com.ralrotro.bookstore.util.StringUtils;
import com.ralrotro.bookstore.util.Util;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class PurchaseActivity extends AppCompatActivity {

    public static final String TAG = PurchaseActivity.class.getSimpleName();
    private final Logger logger = Logger.withTag(TAG);
    AnalyticsOne analytics;
    @BindView(R.id.tv_coin)
    TextView tvCoin;
    @BindView(R.id.tv_level_coin)
    TextView tvLevelCoin;

    /**
     * Both come from the launching Intent's extras and are null if those are absent; only bookId
     * is sent with the purchase.
     */
    String bookId;
    String chapterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        ButterKnife.bind(this);
        analytics = App.analytics;
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the version check. On
        // those versions the layout runs under a transparent status bar with dark icons.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        bookId = getIntent().getStringExtra("book_id");
        chapterId = getIntent().getStringExtra("chapter_id");
        // The price comes from AccountUtil.getPurchasePrice, which phone login fills from the user
        // level's chapter price.
        tvLevelCoin.setText(String.format(getString(R.string.purchase_batch_level_coin),
                AccountUtil.getPurchasePrice()));
        // Until coinCallback answers, tvCoin keeps whatever text the layout gives it.
        NewApi.getCoin(coinCallback);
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
        boolean mode = PreferenceUtil.getBoolean("reading_settings_night_mode", false);
        if(mode) {
            Util.refreshBrightness(this, 0.1f);
        }
        else{
            Util.refreshBrightness(this, -1.0f);
        }
    }
    @OnClick(R.id.button_close)
    public void onBackClick(){
        // Closes through the normal back-press path rather than finish(), setting no result.
        super.onBackPressed();
    }
    @OnClick(R.id.button_purchase)
    public void onPurchaseClicked(){
        analytics.capture("buy_sure");
        NewApi.batchConsume(bookId, batchConsumeCallback);
    }

    /**
     * Every parsed status finishes the screen: 0 and 11069 each show their toast, and any other
     * code is only logged before closing. An empty body, a parse failure or a network error leaves
     * the screen open.
     */
    StringCallback batchConsumeCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            if(!StringUtils.isEmpty(s)){
                BaseEntity entity;
                try{
                    entity = new Gson().fromJson(s, BaseEntity.class);
                }catch (Exception e){
                    logger.log(e.getMessage());
                    return;
                }
                if(entity.getResult().getStatus().getCode() == 0){
                    Toast.makeText(getBaseContext(), R.string.toast_batch_purchase_success, Toast.LENGTH_SHORT).show();
                    finish();
                }
                else if(entity.getResult().getStatus().getCode() == 11069){
                    Toast.makeText(getBaseContext(), R.string.toast_batch_purchase_fail_no_money, Toast.LENGTH_SHORT).show();
                    finish();
                }
                else{
                    logger.log(String.valueOf(entity.getResult().getStatus().getCode()));
                    finish();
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
     * The coin reply is an encrypted JSON array like the login reply. RSAUtils.decryptionJson
     * yields JSON for UserCoinEntity, and the coin string is both cached with
     * AccountUtil.setUserCoin and formatted into tvCoin. Any decode or parse failure returns
     * without touching the display.
     */
    StringCallback coinCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            if(!StringUtils.isEmpty(s)){
                String decrypt = null;
                try {
                    decrypt = RSAUtils.decryptionJson(new JSONArray(s));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                UserCoinEntity userCoinEntity;
                try{
                    userCoinEntity = new Gson().fromJson(decrypt, UserCoinEntity.class);
                }catch (Exception e){
                    logger.log(e.getMessage());
                    return;
                }
                String coin = userCoinEntity.getResult().getData().getCoin();
                AccountUtil.setUserCoin(coin);
                tvCoin.setText(String.format(getString(R.string.purchase_batch_coin), coin));
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            logger.log(e.getMessage());
        }
    };
}
