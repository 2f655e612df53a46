// Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask): billing is not
// rebuilt, so every payment answers unpaid (resultStatus 4000) unless a test's own call to
// answerPaidForTest has set the answer of the next payment.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String paidResult;

    public PayTask(Activity activity) {
    }

    /** For tests only: the next payV2 answers paid (9000) with this result text. */
    public static synchronized void answerPaidForTest(String result) {
        paidResult = result;
    }

    /** Blocks like the real call, so it must not run on the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<>();
        synchronized (PayTask.class) {
            if (paidResult != null) {
                answer.put("resultStatus", "9000");
                answer.put("result", paidResult);
                answer.put("memo", "");
                paidResult = null;
                return answer;
            }
        }
        answer.put("resultStatus", "4000");
        answer.put("result", "");
        answer.put("memo", "Alipay is not available");
        return answer;
    }
}
