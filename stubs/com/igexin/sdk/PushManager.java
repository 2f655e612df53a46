// Stand-in for Getui's push client (com.igexin.sdk.PushManager): push is not rebuilt and there is
// no push server; registering the app's services does nothing.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<?> pushService) {
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
    }
}
