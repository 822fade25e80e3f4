/*
 * Publishes a newer app version on the backend and checks the upgrade offer shown at start. With
 * the server's version equal to the manifest's, nothing is offered. Putting the offer off starts
 * nothing, while updating now starts the upgrade service, downloads the package once and opens the
 * installer. offer returns the latest dialog only while it is showing the new-version text, so
 * tests can assert both presence and absence. Robolectric only records service starts, so the
 * second test builds and drives the service from the recorded intents itself.
 */
package com.renrirel.rmtproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.renrirel.rmtproject.service.AppUpgradeService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A newer version on the server is offered on the home tab, downloaded and installed. */
public class UpgradeTest extends AppTestSupport {

    private static Dialog offer() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.isShowing() && dialogTexts().contains("发现新的版本，请去更新") ? latest : null;
    }

    @Test
    public void offerShowsOnlyForANewerVersionAndCanBePutOff() {
        startApp(); // the server's version is the manifest's
        assertNull(offer());

        // A version code higher than the manifest's makes the next start offer the update.
        server.publishVersion(2, "1.1", "修复已知问题");
        startApp();
        Dialog dialog = offer();
        assertNotNull(dialog);
        tapText(dialog.getWindow().getDecorView(), "暂不更新");
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void updateNowDownloadsTheNewVersionAndOpensTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted beforehand, so tapping update now leads straight to
        // the service starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        server.publishVersion(2, "1.1", "修复已知问题");
        startApp();
        Dialog dialog = offer();
        tapText(dialog.getWindow().getDecorView(), "立即更新");
        assertFalse(dialog.isShowing());

        Intent start = shadowOf(app).getNextStartedService();
        Intent again = shadowOf(app).getNextStartedService(); // one start for each granted permission
        assertEquals(AppUpgradeService.class.getName(), start.getComponent().getClassName());
        // The service is built from the first recorded intent and given its first command, so the
        // second command reaches the same running instance.
        AppUpgradeService service = Robolectric.buildService(AppUpgradeService.class, start).create().startCommand(0, 1).get();
        service.onStartCommand(again, 0, 2); // the running service gets the second start
        Intent[] install = new Intent[1];
        await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The sleep and idle leave room for a second installer start; none may come, and the
        // server counts one download despite the two start commands.
        Thread.sleep(300);
        idleFor(100);
        assertNull(shadowOf(app).getNextStartedActivity()); // the installer opens once
        assertEquals(1, server.apkDownloads());

        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.renrirel.rmtproject.fileprovider", install[0].getData().getAuthority());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The file is named after the version name, and its content must be exactly the body the
        // server sent.
        File apk = new File(app.getExternalFilesDir(null), "rmt-1.1.apk");
        assertEquals("RMT APK version 1.1 (2)\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }
}
