/*
 * Shows the app version and a link to the privacy policy, routing both clicks through one onClick
 * that switches on the view id.
 */
package com.ralrotro.bookstore.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.util.Util;

/**
 * 设置: the app version and the privacy policy.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.title_activity_settings);
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.settings_version, Util.getVersionName()));
        findViewById(R.id.button_back).setOnClickListener(this);
        findViewById(R.id.tv_privacy_policy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other id matches no case and does nothing.
        switch (v.getId()) {
            case R.id.button_back:
                // Closes the screen, the same result the system back key gives.
                finish();
                break;
            case R.id.tv_privacy_policy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
        }
    }
}
