/*
 * Shows a web page in a WebView with a title in the toolbar, both taken in onCreate from the
 * starting intent's "url" and "title" extras. Resume and pause report page and session to
 * analytics, and each resume sets window brightness from the night-mode preference.
 */
package com.ralrotro.bookstore.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.app.App;
import com.ralrotro.bookstore.util.Logger;
import com.ralrotro.bookstore.util.PreferenceUtil;
import com.ralrotro.bookstore.util.Util;

public class WebViewActivity extends AppCompatActivity {
    public static final String TAG = WebViewActivity.class.getSimpleName();
    private final Logger logger = Logger.withTag(TAG);

    AnalyticsOne analytics;

    @BindView(R.id.webview)
    WebView webView;
    @BindView(R.id.toolbar_title)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);

        analytics = App.analytics;

        // Both extras are read once, and the page is not reloaded on resume.
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        tvTitle.setText(title);

        // Three JavaScript interface names are removed before the page loads, so they are not
        // exposed to the page's scripts.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        webView.loadUrl(url);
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
        // Unlike UserActivity, both branches set brightness: 0.1f in night mode and -1f otherwise.
        if (PreferenceUtil.getBoolean("reading_settings_night_mode", false)) {
            Util.refreshBrightness(this, 0.1f);
        } else {
            Util.refreshBrightness(this, -1f);
        }
    }

    @OnClick(R.id.button_back)
    public void onBackClick() {
        super.onBackPressed();
    }
}
