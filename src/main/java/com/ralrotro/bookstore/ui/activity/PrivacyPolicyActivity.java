/*
 * Shows a bundled HTML page in a WebView under a titled toolbar with a back button; the page comes
 * from the app's assets, so no network is needed.
 */
package com.ralrotro.bookstore.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrotro.bookstore.R;

/**
 * Shows the privacy policy page from the assets.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        ButterKnife.bind(this);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.title_activity_privacy_policy);
        webView.loadUrl("file:///android_asset/privacy_policy.html");
    }

    @OnClick(R.id.button_back)
    public void onBackClick() {
        super.onBackPressed();
    }
}
