/*
 * Checks three navigation paths: settings to the privacy page, registration to the user agreement,
 * and a push message to a book page. Each test takes the Intent a screen started, read back with
 * shadowOf, and builds the next activity from it. The asset files are opened as well, so a URL
 * that points at a missing asset fails the test.
 */
package com.ralrotro.bookstore.ui.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.igexin.sdk.message.GTTransmitMessage;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.service.GetuiIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ralrotro.bookstore.ui.activity.AccountSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Test
    public void settingsShowTheVersionAndOpenThePrivacyPage() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("版本：1.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());

        click(settings, R.id.tv_privacy_policy);
        Intent next = shadowOf(settings).getNextStartedActivity();
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, next).setup().get();
        // getLastLoadedUrl records what the WebView was asked to load without rendering anything.
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(privacy.webView).getLastLoadedUrl());
        assertNotNull(privacy.getAssets().open("privacy_policy.html"));
    }

    @Test
    public void theAgreementOpensInTheWebView() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register, R.id.tv_user_agreement);
        Intent next = shadowOf(register).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        assertEquals("用户协议", page.tvTitle.getText().toString());
        assertEquals("file:///android_asset/useragreement.html", shadowOf(page.webView).getLastLoadedUrl());
        assertNotNull(page.getAssets().open("useragreement.html"));
    }

    @Test
    public void aBookPushOpensThatBook() {
        GetuiIntentService service = Robolectric.buildService(GetuiIntentService.class).create().get();
        // Two messages are sent in a row. Only the book message may start an activity; the topic
        // message must start nothing, which the final assertNull checks.
        service.onReceiveMessageData(service, new GTTransmitMessage("{\"type\":\"book\",\"id\":\"2\"}".getBytes()));
        service.onReceiveMessageData(service, new GTTransmitMessage("{\"type\":\"topic\",\"id\":\"3\"}".getBytes()));

        // getNextStartedActivity removes the Intent it returns, so the later call sees only what
        // was started after it.
        Intent next = shadowOf(service).getNextStartedActivity();
        assertEquals(BookInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("book_id"));
        assertNull(shadowOf(service).getNextStartedActivity());
    }
}
