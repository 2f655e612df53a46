package com.zenvivel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZenvivelUtilsTest {

    @Test
    public void networkStateTellsWifiFromMobileAndNone() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        assertEquals(1, NetWorkUtils.getNetworkState(app));
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(100, NetWorkUtils.getNetworkState(app));
        cm.setActiveNetworkInfo(null);
        assertEquals(0, NetWorkUtils.getNetworkState(app));
        assertFalse(NetWorkUtils.isNetworkAvailable(app));
    }

    @Test
    public void resourcesAreFoundByNameWithoutAContext() {
        assertEquals("跳过", RUtils.getStringByIdentifier("splash_skip"));
        assertEquals(-1, RUtils.getLayoutIdentifier("no_such_layout"));
        assertNull(RUtils.getDrawableByIdentifier("no_such_drawable"));
    }
}
