// Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask): billing is not
// rebuilt, so every payment answers unpaid (resultStatus 4000) unless a test's own call to
// answerPaidForTest has made the next payment answer paid for the order it is given.
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static boolean paidNext;

    /**
     * The activity goes unused; the SDK opens its payment screens with it.
     */
    public PayTask(Activity activity) {
    }

    /** For tests only: the next payV2 answers paid (9000) for the order it is given. */
    public static synchronized void answerPaidForTest() {
        paidNext = true;
    }

    /** Blocks like the real call, so it must not run on the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // showLoading is ignored; the SDK shows a loading indicator when it is true.
        Map<String, String> answer = new HashMap<>();
        synchronized (PayTask.class) {
            if (paidNext) {
                paidNext = false;
                answer.put("resultStatus", "9000");
                answer.put("result", paidResult(orderInfo));
                answer.put("memo", "");
                return answer;
            }
        }
        answer.put("resultStatus", "4000");
        answer.put("result", "");
        answer.put("memo", "Alipay is not available");
        return answer;
    }

    /** The order's number and amount, as the payment's answer names them. */
    private static String paidResult(String orderInfo) {
        try {
            JSONObject order = new JSONObject();
            for (String field : orderInfo.split("&")) {
                if (field.startsWith("biz_content=")) {
                    order = new JSONObject(URLDecoder.decode(field.substring(12), "utf-8"));
                }
            }
            JSONObject response = new JSONObject().put("code", "10000").put("msg", "Success")
                    .put("out_trade_no", order.optString("out_trade_no"))
                    .put("total_amount", order.optString("total_amount"));
            // sign stays empty, unlike the SDK's signed result.
            return new JSONObject().put("alipay_trade_app_pay_response", response)
                    .put("sign", "").put("sign_type", "RSA2").toString();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
