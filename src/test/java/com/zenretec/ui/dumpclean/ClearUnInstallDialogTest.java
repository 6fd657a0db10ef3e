/*
 * Tests the package broadcast path through AppIOUReceiver. A removed package leads to TaskService
 * being started. Running that service leads to ClearUnInstallDialog listing the leftover for
 * com.UCMobile, and its clean button deletes the file. An added package is announced to
 * AppDataCenter observers as a Pair. deliver checks the manifest routing before calling the
 * receiver, and idle is the polling step used while waiting on off-thread work.
 */
package com.zenretec.ui.dumpclean;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Pair;
import android.widget.TextView;

import com.melrevik.libclean.datacenter.AppDataCenter;
import com.zenretec.R;
import com.zenretec.os.AppIOUReceiver;
import com.zenretec.os.init.TaskService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClearUnInstallDialogTest {

    private Application app;

    @Before
    public void setUp() {
        // External storage must read as mounted, or the leftover folder created below is not a
        // usable location.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
    }

    /** The system hands package broadcasts to the receiver the manifest declares for them. */
    private void deliver(Intent broadcast) {
        // Resolves receivers from the manifest and requires exactly one, AppIOUReceiver. It then
        // delivers by calling onReceive on a new instance.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(broadcast, 0);
        assertEquals(1, receivers.size());
        assertEquals(AppIOUReceiver.class.getName(), receivers.get(0).activityInfo.name);
        new AppIOUReceiver().onReceive(app, broadcast);
    }

    /**
     * One polling step: 200 ms of real sleep for off-thread work, then 200 ms of scheduled
     * main-looper time.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** An app is removed: the rule DB's leftovers of it are offered in the uninstall dialog and "clean" deletes them. */
    @Test
    public void removedPackageLeftoversAreListedAndDeleted() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "UCDownloads");
        dir.mkdirs();
        File leftover = new File(dir, "video.tmp");
        // A 4 KiB file inside UCDownloads is the leftover the test expects the dialog to offer and
        // delete.
        try (FileOutputStream out = new FileOutputStream(leftover)) {
            out.write(new byte[4096]);
        }
        deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.UCMobile")));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver does not do the work itself. It starts TaskService, whose intent is taken
        // here and run by hand below.
        Intent task = shadowOf(app).getNextStartedService();
        assertEquals(TaskService.class.getName(), task.getComponent().getClassName());

        // create and then startCommand with flags 0 and startId 1 run the work the receiver handed
        // to the service.
        Robolectric.buildService(TaskService.class, task).create().startCommand(0, 1);
        Intent dialogIntent = null;
        // Waits at most 30 idle steps for an activity to start. dialogIntent stays null if none
        // does, which the next assertion reports.
        for (int i = 0; i < 30 && dialogIntent == null; i++) {
            idle();
            dialogIntent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("uninstall dialog started", dialogIntent);
        assertEquals(ClearUnInstallDialog.class.getName(), dialogIntent.getComponent().getClassName());
        ClearUnInstallDialog dialog = Robolectric.buildActivity(ClearUnInstallDialog.class, dialogIntent).setup().get();
        String message = ((TextView) dialog.findViewById(R.id.uninstall_msg)).getText().toString();
        // The message text is passed as the failure message, so a mismatch shows what the dialog
        // actually said.
        assertTrue(message, message.contains("UC浏览器"));

        dialog.findViewById(R.id.tv_clean).performClick();
        // Deletion is not immediate, so the loop polls until the file is gone or 30 steps have
        // passed.
        for (int i = 0; i < 30 && leftover.exists(); i++) {
            idle();
        }
        assertFalse(leftover.exists());
        // Once the dialog has been shown, shouldShowDialog must return false.
        assertFalse("shown at most once an hour", ClearUnInstallDialog.shouldShowDialog());
    }

    /** An app is installed: the data center tells its observers (app manager, notification clean). */
    @Test
    public void addedPackageIsAnnouncedByTheDataCenter() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = "com.example.notes";
        // The package is installed before the broadcast so the data center can look it up when the
        // broadcast arrives.
        shadowOf(app.getPackageManager()).installPackage(info);
        List<Object> heard = new ArrayList<>();
        // The observer records each data payload. It is registered before the broadcast so the
        // announcement is not missed.
        AppDataCenter.getInstance(app).addObserver2((observable, data) -> heard.add(data));

        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        shadowOf(Looper.getMainLooper()).idle();
        // The payload must equal a Pair of "pref.app.install" and the package name, and Pair
        // equality compares both members.
        assertTrue(heard.toString(), heard.contains(new Pair<>("pref.app.install", "com.example.notes")));
        assertNotNull(AppDataCenter.getInstance(app).getApp("com.example.notes"));
    }
}
