/*
 * Opens a URL in the API_WebView activity when its singleton instance is available, with or
 * without a custom title. Otherwise it hands the URL to the system through an ACTION_VIEW intent.
 * The title is not used in that fallback.
 */
package com.ralrotro.splashs.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import api.webview.API_WebView;

public class WebView {

    /**
     * 启动并且定制标题
     * @param context
     * @param url
     * @param title
     */
    public void startWebViewActivity(Context context,String url,String title){
        if(API_WebView.getInstance() != null){
            API_WebView.getInstance().startWebViewActivity(context,url,title);
        }else{
            startSystemWebView(context,url);
        }
    }

    /**
     * 启动
     * @param context
     * @param url
     */
    public void startWebViewActivity(Context context,String url){
        if(API_WebView.getInstance() != null){
            API_WebView.getInstance().startWebViewActivity(context,url);
        }else{
            startSystemWebView(context,url);
        }
    }
    public void startSystemWebView(Context context,String url){
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // NEW_TASK lets the intent start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // If no installed app handles the URI, startActivity throws ActivityNotFoundException,
        // which is not caught here.
        context.startActivity(intent);
    }
}
