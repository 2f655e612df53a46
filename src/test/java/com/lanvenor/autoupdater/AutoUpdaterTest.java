/*
 * Tests AutoUpdater against UpdateServer. setUp publishes version code 2, named 1.1, for the app's
 * channel over Wi-Fi and configures the updater as the app does; each test then changes the
 * profile or the network. check() turns one UpdateResultCallback answer into a string such as
 * "show 2". openDialog() follows update() into UpdateDialogActivity. assertInstalled() waits for
 * the install intent and compares the saved file with APK. DownloadManagerService is built by hand
 * from the intent the dialog started.
 */
package com.lanvenor.autoupdater;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.lanvenor.autoupdater.cache.EventsCache;
import com.lanvenor.autoupdater.checker.UpdateResultCallback;
import com.lanvenor.autoupdater.downloader.DownloadManagerService;
import com.lanvenor.autoupdater.notice.UpdateDialogActivity;
import com.lanvenor.autoupdater.utils.PackageUtils;
import com.lanvenor.autoupdater.version.VersionProfile;
import com.ralrotro.bookstore.Await;
import com.ralrotro.bookstore.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import server.UpdateServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoUpdaterTest {
    /**
     * Random bytes from a fixed seed, so every run serves the same 100000 bytes and the installed
     * file can be compared byte for byte.
     */
    private static final byte[] APK = new byte[100000];

    static {
        new Random(7).nextBytes(APK);
    }

    private final List<String> results = new ArrayList<>();
    private Application app;
    private String channel;
    private Activity activity;
    private AutoUpdater updater;
    /**
     * Kept so a test can drive the dialog through pause, stop and destroy itself.
     */
    private ActivityController<UpdateDialogActivity> dialogController;

    @Before
    public void setUp() {
        UpdateServer.start();
        app = RuntimeEnvironment.getApplication();
        channel = PackageUtils.getChannelName(app);
        // As these tests use it, publish takes the channel, version code, version name, a text,
        // whether to post a notification, the APK bytes, and optionally store packages.
        UpdateServer.publish(channel, 2, "1.1", "Faster pages", false, APK);
        network(ConnectivityManager.TYPE_WIFI);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as App and MainActivity set it up
        updater = AutoUpdater.getInstance(app, null);
        updater.setUpdateMode(AutoUpdater.UPDATE_MODE_WIFI_PREFERED);
        updater.setShowCountRequired(5);
    }

    @Test
    public void upToDateUnpublishedAndServerErrorEndInTheirCallbacks() {
        // A published code of 1 is answered as up to date. Removing the profile gives unpublished.
        // A profile without APK bytes ends in an error carrying Constants.SERVER_ERROR.
        UpdateServer.publish(channel, 1, "1.0", "", false, APK);
        assertEquals("upToDate", check());
        UpdateServer.unpublish(channel);
        assertEquals("unpublished", check());
        UpdateServer.publish(channel, 2, "1.1", "", false, null);
        assertEquals("error " + Constants.SERVER_ERROR, check());
    }

    @Test
    public void updateOpensDialogWhereCancelClosesAndIgnoreIsRemembered() {
        UpdateDialogActivity dialog = openDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.update_content)).getText().toString().contains("1.1"));
        // Cancel only finishes the dialog; no download service is started.
        dialog.findViewById(R.id.update_id_cancel).performClick();
        assertTrue(dialog.isFinishing());
        assertNull(shadowOf(dialog).getNextStartedService());

        // Ignore records version 2, so the next check reports it as found but not to be shown, and
        // the host activity starts nothing more.
        openDialog().findViewById(R.id.update_id_ignore).performClick();
        assertEquals("dontShow 2", check());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void profileAskingForNotificationPostsItInsteadOfDialog() {
        // With the notification flag set, the check still answers show. The notice, though, is
        // notification 0, whose content intent has the ADD_TASK action, and no dialog activity
        // starts.
        UpdateServer.publish(channel, 2, "1.1", "", true, APK);
        assertEquals("show 2", check());
        Notification notification = shadowOf(notificationManager()).getNotification(0);
        assertEquals(app.getString(R.string.updateTitle), String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("ADD_TASK", shadowOf(notification.contentIntent).getSavedIntent().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void okDownloadsTheApkAndStartsTheInstall() throws Exception {
        UpdateDialogActivity dialog = openDialog();
        dialog.findViewById(R.id.update_id_ok).performClick();
        Intent download = shadowOf(dialog).getNextStartedService();
        // The service is built from the intent the dialog asked to start, because Robolectric only
        // records started services.
        DownloadManagerService service = Robolectric.buildService(DownloadManagerService.class, download).create().get();
        service.onStartCommand(download, 0, 1);
        // a second tap on the download while it runs starts no second one
        service.onStartCommand(download, 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The cached events split on DownloadStart into two pieces: one marker followed by more
        // text. So the second start command made no second start entry.
        assertEquals(2, EventsCache.restoreEvents(app).toString().split("DownloadStart").length);
        assertInstalled();
    }

    @Test
    public void aDialogClosedDuringTheCountdownStartsNothing() {
        openDialog();
        // The dialog is destroyed before its countdown ends; six seconds of main-looper time then
        // pass without any service being started.
        dialogController.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(dialogController.get()).getNextStartedService());
    }

    @Test
    public void okOpensAnInstalledStoreWhenTheProfileRelaysToIt() {
        UpdateServer.publish(channel, 2, "1.1", "", false, APK, "com.example.missing", "com.example.store");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "com.example.store.Details";
        PackageInfo storePackage = new PackageInfo();
        storePackage.packageName = "com.example.store";
        // The store is installed and resolves the market details intent for this app, while
        // com.example.missing is not installed, so only the store can take the relay.
        shadowOf(app.getPackageManager()).installPackage(storePackage);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + app.getPackageName())).setPackage("com.example.store"), store);

        UpdateDialogActivity dialog = openDialog();
        dialog.findViewById(R.id.update_id_ok).performClick();
        Intent opened = shadowOf(dialog).getNextStartedActivity();
        // OK opens the store's details activity for this app instead of starting a download.
        assertEquals("com.example.store.Details", opened.getComponent().getClassName());
        assertEquals("market://details?id=" + app.getPackageName(), opened.getDataString());
        assertNull(shadowOf(dialog).getNextStartedService());
    }

    @Test
    public void countdownStartsTheDownloadAndAStoppedDownloadResumes() throws Exception {
        // The server drops the next download after 30000 of the 100000 bytes.
        UpdateServer.cutNextDownloadAfter(30000);
        UpdateDialogActivity dialog = openDialog();
        // Six seconds of main-looper time let the dialog's countdown run out, which starts the
        // download on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ServiceController<DownloadManagerService> service =
                Robolectric.buildService(DownloadManagerService.class, shadowOf(dialog).getNextStartedService()).create().startCommand(0, 1);
        // Waits until notification 0 shows the download-failed text, which is where the cut
        // download ends.
        Await.until(() -> shadowOf(notificationManager()).getNotification(0) != null && app.getString(R.string.download_failed)
                .equals(String.valueOf(shadowOf(notificationManager()).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT))));
        service.destroy();

        // The failed notification's content intent restarts the service. The resumed request asks
        // for bytes=30000-, and the finished file still equals APK, so the first 30000 bytes were
        // kept.
        Intent retry = shadowOf(shadowOf(notificationManager()).getNotification(0).contentIntent).getSavedIntent();
        Robolectric.buildService(DownloadManagerService.class, retry).create().startCommand(0, 1);
        assertInstalled();
        assertEquals("bytes=30000-", UpdateServer.lastRange());
    }

    @Test
    public void withoutWifiTheNoticeShowsEveryFifthCheckInWifiPreferredModeOnly() {
        // Off Wi-Fi in Wi-Fi preferred mode with a required count of 5, checks one to five answer
        // dontShow and the sixth answers show.
        network(ConnectivityManager.TYPE_MOBILE);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            seen.add(check());
        }
        assertEquals(Arrays.asList("dontShow 2", "dontShow 2", "dontShow 2", "dontShow 2", "dontShow 2", "show 2"), seen);

        // Still off Wi-Fi: Wi-Fi only mode answers dontShow, while the all-network mode answers
        // show.
        updater.setUpdateMode(AutoUpdater.UPDATE_MODE_WIFI_ONLY);
        assertEquals("dontShow 2", check());
        updater.setUpdateMode(AutoUpdater.UPDATE_MODE_ALL_NETWORK);
        assertEquals("show 2", check());
    }

    private UpdateDialogActivity openDialog() {
        // update without a callback shows the notice itself. The dialog is started on the host
        // activity, and it is rebuilt here from that intent because Robolectric only records it.
        updater.update(activity);
        Intent[] started = new Intent[1];
        Await.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(UpdateDialogActivity.class.getName(), started[0].getComponent().getClassName());
        dialogController = Robolectric.buildActivity(UpdateDialogActivity.class, started[0]);
        return dialogController.setup().get();
    }

    private void assertInstalled() throws Exception {
        Intent[] started = new Intent[1];
        // The install intent is started from the application context and must carry the
        // package-archive MIME type; its data path points at the downloaded file.
        Await.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        assertArrayEquals(APK, Files.readAllBytes(new File(started[0].getData().getPath()).toPath()));
    }

    /**
     * Returns the first answer of one update check as a string: show or dontShow with the version
     * code, upToDate, unpublished, or error with its code.
     */
    private String check() {
        results.clear();
        updater.update(activity, new UpdateResultCallback() {
            public void foundUpdateAndShowIt(VersionProfile profile) {
                results.add("show " + profile.versionCode());
            }

            public void foundUpdateAndDontShowIt(VersionProfile profile) {
                results.add("dontShow " + profile.versionCode());
            }

            public void returnUpToDate() {
                results.add("upToDate");
            }

            public void returnUnpublished() {
                results.add("unpublished");
            }

            public void returnError(int code) {
                results.add("error " + code);
            }
        });
        Await.until(() -> !results.isEmpty());
        return results.get(0);
    }

    private void network(int type) {
        // Reports a connected network of the given type as active, which lets tests switch between
        // Wi-Fi and mobile data.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
