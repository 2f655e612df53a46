// Stand-in for the Alibaba feedback SDK (com.alibaba.sdk.android.feedback.impl.FeedbackAPI): the
// feedback service is not rebuilt: there are never unread answers, and no feedback screen opens.
package com.alibaba.sdk.android.feedback.impl;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

import org.json.JSONObject;

public class FeedbackAPI {

    public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
        callback.onSuccess(0);
    }

    /** There is no feedback service to send it with. */
    public static void setAppExtInfo(JSONObject info) {
    }

    /** There is no feedback service, so there is no screen to open. */
    public static void openFeedbackActivity() {
    }
}
