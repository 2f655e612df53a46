/*
 * Receives WeChat payment results, shows a toast for success or failure, reports the outcome to
 * analytics and then closes. On the first successful payment recorded in preferences, it also
 * sends an order count to the backend through NewApi.countChannel. It then clears the
 * isFirstCharge flag so later payments skip the count. The activity finishes after every response,
 * whatever its type or code.
 */
package com.ralrotro.bookstore.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.ralrotro.bookstore.api.NewApi;
import com.ralrotro.bookstore.app.App;
import com.ralrotro.bookstore.util.Logger;
import com.ralrotro.bookstore.util.PreferenceUtil;
import com.lzy.okgo.callback.StringCallback;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = WXPayEntryActivity.class.getSimpleName();
    private final Logger logger = Logger.withTag(TAG);

    private IWXAPI wxApi;
    AnalyticsOne analytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared SDK instance and analytics client are cached from App before the intent is
        // handled, since onNewIntent and onResp use these fields.
        wxApi = App.wxApi;
        analytics = App.analytics;
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests only have their arguments checked; nothing is shown and the activity is not
        // finished here.
        baseReq.checkArgs();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        logger.log("onPayFinish, errCode = " + baseResp.errCode);
        // Only payment responses are reported; any other type goes straight to finish.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            final Map<String, String> properties = new HashMap<>();
            // The error code goes into properties, which are sent only with failure events.
            properties.put("code", String.valueOf(baseResp.errCode));
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                Toast.makeText(getBaseContext(), "支付成功", Toast.LENGTH_SHORT).show();
                analytics.capture("wechatpay_order_success");
                // isFirstCharge defaults to true, so the count is sent on the first success ever
                // recorded.
                if (PreferenceUtil.getBoolean("isFirstCharge", true)) {
                    NewApi.countChannel(NewApi.COUNT_TYPE_ORDER, new StringCallback() {
                        @Override
                        public void onSuccess(String body, Call call, Response response) {
                            handleCountResponse(body, call, response);
                        }

                        public void handleCountResponse(String body, Call call, Response response) {
                            logger.log(body);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            logger.log(e.getMessage());
                        }
                    });
                    // The flag is cleared as soon as the request is queued, whether or not it
                    // later succeeds, so the count is sent at most once.
                    PreferenceUtil.set("isFirstCharge", false);
                }
            } else if (baseResp.errCode == -1) {
                // -1 is the only code besides success that shows a toast; cancellation and other
                // codes are reported without one.
                Toast.makeText(getBaseContext(), "支付失败", Toast.LENGTH_SHORT).show();
                analytics.capture("wechatpay_order_fail", properties);
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                analytics.capture("wechatpay_order_cancel");
            } else {
                analytics.capture("wechatpay_order_fail", properties);
            }
        }
        finish();
    }
}
