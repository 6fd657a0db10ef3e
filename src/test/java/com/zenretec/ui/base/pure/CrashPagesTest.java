package com.zenretec.ui.base.pure;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.os.crash.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashPagesTest {

    /**
     * The application puts its crash handler in as the default one, and the main thread's
     * interceptor hands on what no page takes to the default handler. After a failed native-library
     * load every screen the process launches opens as the crash page, whose buttons open the
     * download page and close it.
     */
    @Test
    public void crashHandlersInPlaceAndFailedLoadOpensCrashPage() throws Exception {
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed instanceof CrashHandler);
        Thread main = Looper.getMainLooper().getThread();
        assertFalse("interceptor installed", main.getUncaughtExceptionHandler() instanceof ThreadGroup);
        // the default handler ends the process in the end: a recorder stands in for it here
        List<Throwable> reachedDefault = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> reachedDefault.add(throwable));
        IllegalStateException crash = new IllegalStateException("main broke");
        try {
            main.getUncaughtExceptionHandler().uncaughtException(main, crash);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
        assertEquals(Collections.singletonList(crash), reachedDefault);

        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage("com.speed.wclean");
        // what HookLoader sets when a native library does not load
        AppActivityTracker.pushServiceStarted = true;
        try {
            // the framework creates each launched activity through the process's Instrumentation
            Instrumentation process = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
            Activity launched = process.newActivity(app.getClassLoader(), launcher.getComponent().getClassName(), launcher);
            assertTrue(launched instanceof CrashShowActivity);
            Activity page = ActivityController.of(launched, launcher).setup().get();
            assertEquals(app.getString(R.string.incomplete_app),
                    ((TextView) page.findViewById(R.id.dialog_message)).getText().toString());
            page.findViewById(R.id.dialog_btn0).performClick();
            assertEquals("http://download.example", shadowOf(page).getNextStartedActivity().getDataString());
            page.findViewById(R.id.dialog_btn1).performClick();
            assertTrue(page.isFinishing());
        } finally {
            AppActivityTracker.pushServiceStarted = false;
        }
    }
}
