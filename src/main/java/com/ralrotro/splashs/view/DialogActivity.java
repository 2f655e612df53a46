/*
 * Shows a confirmation dialog built from the starting intent's extras. The yes button initializes
 * WvGrantorMgr's grantor and asks it to create an icon from the viewId, name, icon URL and URL. A
 * generated UUID stands in when no viewId was passed. Both buttons close the activity.
 */
package com.ralrotro.splashs.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zenvivel.utils.DeviceUtil;
import com.ralrotro.splashs.R;

import ralrotro.webviewsdk.WebviewGrantor.WvGrantorMgr;

public class DialogActivity extends Activity {
    private Button noButton, yesButton;
    private String viewId = "";
    private String iconUrl = "";
    private String url = "";
    private String name = "";
    private int openMode =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // Missing extras come back as null and replace the empty-string defaults set on the
        // fields.
        viewId = getIntent().getStringExtra("viewId");
        iconUrl = getIntent().getStringExtra("iconurl");
        url = getIntent().getStringExtra("url");
        name = getIntent().getStringExtra("name");
        openMode = getIntent().getIntExtra("open",0);
        noButton = (Button) findViewById(R.id.noBtn);
        yesButton = (Button) findViewById(R.id.yesBtn);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    String viewIdStr= viewId;
                    new WvGrantorMgr();
                    // The grantor is initialized with the application context before sGrantor is
                    // dereferenced below.
                    WvGrantorMgr.initGrantor(getApplicationContext());
                    // Covers both a missing and an empty viewId extra.
                    if (TextUtils.isEmpty(viewIdStr)) {
                        viewIdStr = DeviceUtil.getUUID();
                    }
                    WvGrantorMgr.sGrantor.createIcon(viewIdStr, "WVTYPE_FLASH", "WVSPOT_FLASH", name, iconUrl, url,true);

                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                    finish();
                }

            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        }

}
