/*
 * Shows three buttons that each hand off to another screen to link a sign-in method to the
 * account; this screen keeps no state of its own. The WeChat and QQ screens are started for a
 * result and get their bind constant in the "mode" extra, while the phone screen gets
 * PhoneBindForgetActivity.MODE_BIND and is started without waiting for a result.
 */
package com.ralrotro.bookstore.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrotro.bookstore.R;

/**
 * 绑定账号: binds WeChat, QQ or a phone number to the logged-in account.
 */
public class BindingActivity extends AppCompatActivity {

    @BindView(R.id.button_back)
    ImageButton buttonBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.button_bind_wechat)
    Button buttonBindWechat;
    @BindView(R.id.button_bind_qq)
    Button buttonBindQq;
    @BindView(R.id.button_bind_mobile)
    Button buttonBindMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding);
        // Must run after setContentView so the views can be found; toolbar and toolbarTitle are
        // null before it.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // Hides the default title so only toolbarTitle shows the screen name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText(R.string.title_activity_binding);
    }

    @OnClick(R.id.button_back)
    public void onBackClick() {
        // Same effect as the system back key: the activity finishes.
        super.onBackPressed();
    }

    @OnClick(R.id.button_bind_wechat)
    public void bindWechat() {
        Intent intent = new Intent(this, WechatLoginActivity.class);
        intent.putExtra("mode", WechatLoginActivity.REQUEST_WECHAT_BIND);
        // The same constant serves as both the mode extra and the request code.
        startActivityForResult(intent, WechatLoginActivity.REQUEST_WECHAT_BIND);
    }

    @OnClick(R.id.button_bind_qq)
    public void bindQQ() {
        Intent intent = new Intent(this, QQLoginActivity.class);
        intent.putExtra("mode", QQLoginActivity.REQUEST_QQ_BIND);
        startActivityForResult(intent, QQLoginActivity.REQUEST_QQ_BIND);
    }

    @OnClick(R.id.button_bind_mobile)
    public void bindMobile() {
        Intent intent = new Intent(this, PhoneBindForgetActivity.class);
        intent.putExtra("mode", PhoneBindForgetActivity.MODE_BIND);
        startActivity(intent);
    }
}
