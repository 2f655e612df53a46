// Replacement of Umeng's web-page analytics bridge (com.umeng.hybrid.UMHybrid), which no registry
// serves: a page reports through a "umeng:" url, such as umeng:onEvent?id=share&label=top,
// umeng:onPageStart?name=home or umeng:onPageEnd?name=home, and the call is handed on to
// MobclickAgent (the served Umeng analytics). Other urls are not analytics calls and are ignored.
package com.umeng.hybrid;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UMHybrid {

    private static final String SCHEME = "umeng:";
    private static UMHybrid instance;
    private final Context context;

    private UMHybrid(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMHybrid getInstance(Context context) {
        if (instance == null) {
            instance = new UMHybrid(context);
        }
        return instance;
    }

    public void execute(String url, WebView view) {
        if (url == null || !url.startsWith(SCHEME)) {
            return;
        }
        String call = url.substring(SCHEME.length());
        int query = call.indexOf('?');
        String method = query < 0 ? call : call.substring(0, query);
        Map<String, String> args = new HashMap<>();
        if (query >= 0) {
            for (String pair : call.substring(query + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    args.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        if ("onEvent".equals(method) && args.containsKey("id")) {
            if (args.containsKey("label")) {
                MobclickAgent.onEvent(context, args.get("id"), args.get("label"));
            } else {
                MobclickAgent.onEvent(context, args.get("id"));
            }
        } else if ("onPageStart".equals(method) && args.containsKey("name")) {
            MobclickAgent.onPageStart(args.get("name"));
        } else if ("onPageEnd".equals(method) && args.containsKey("name")) {
            MobclickAgent.onPageEnd(args.get("name"));
        }
    }
}
