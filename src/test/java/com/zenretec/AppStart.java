/*
 * Starts the app's first activity with a local ApiServer running and stops the server in a finally
 * block. run() picks the intent, then, over 20 rounds of real sleep and looper time, follows each
 * newly started activity and can accept a showing alert dialog. collectTexts and save read the
 * last activity reached, plus any dialog still showing.
 */
package com.zenretec;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the app in Robolectric from its manifest (the launcher intent,
 * or the intent URI given as -Dstart.uri), runs the main looper, follows the activities it starts,
 * prints the visible texts of the screen reached and saves the window as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        server.ApiServer api = server.ApiServer.start(new File("stubs/server")); // the app's server, on this machine
        try {
            run();
        } finally {
            api.stop();
        }
    }

    private void run() throws Exception {
        // Boolean.getBoolean is true only when the property is set to "true"; permissions are
        // granted before launch, so the first screen already sees them.
        if (Boolean.getBoolean("start.agree")) { // the user allows what the entry asks for
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        }
        String uri = System.getProperty("start.uri");
        // With no URI given, or an empty one, the launcher intent of the app's own package is
        // used.
        Intent intent = uri == null || uri.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.speed.wclean")
                : Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        Activity top = launch(intent);
        // Twenty rounds of 250 ms real time and 500 ms looper time: about 5 s of wall clock and 10
        // s of posted-task time.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(250); // the splash waits on java.util.Timer, which runs on real time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Starts made through the application are checked first, then those made from the
            // current activity; at most one is followed per round.
            if (next == null) next = shadowOf(top).getNextStartedActivity();
            // Intents without a component are not followed here.
            if (next != null && next.getComponent() != null) top = launch(next);
            Dialog consent = ShadowDialog.getLatestDialog();
            // Only a showing AlertDialog is clicked, and only when start.agree is set.
            if (Boolean.getBoolean("start.agree") && consent instanceof AlertDialog && consent.isShowing()) {
                ((AlertDialog) consent).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's window is used when one is showing; the identity check against the
        // activity's window later decides whether there is an overlay.
        View window = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        // The activity's texts come first, followed by the dialog's when it has its own window.
        collectTexts(top.getWindow().getDecorView(), texts);
        if (window != top.getWindow().getDecorView()) collectTexts(window, texts);
        System.out.println("Screen: " + top.getClass().getName() + (dialog != null && dialog.isShowing() ? " with a dialog" : ""));
        for (String text : texts) System.out.println("  " + text);
        save(top.getWindow().getDecorView(), window == top.getWindow().getDecorView() ? null : window, new File("target/start.png"));
        // The run fails when the screen reached shows no text at all.
        assertFalse(texts.isEmpty());
    }

    private static Activity launch(Intent intent) throws Exception {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // An explicit component names the class directly; otherwise the manifest resolution
        // supplies it.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : info.activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        // setup() drives create, start and resume before focus is given.
        return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get(); // a phone gives the window focus
    }

    private static void collectTexts(View view, List<String> out) {
        // isShown is false for a hidden view or one under a hidden parent, so the whole subtree is
        // skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines are replaced so each text prints on one line.
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }

    private static void save(View base, View overlay, File file) throws Exception {
        // Bitmap.createBitmap rejects a zero size, so a view that was never laid out still yields
        // a 1×1 image.
        int width = Math.max(base.getWidth(), 1), height = Math.max(base.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        base.draw(canvas);
        if (overlay != null) {
            // Centers the dialog: a 1080×1920 base with a 900×600 overlay translates by (90, 660).
            canvas.translate((width - overlay.getWidth()) / 2f, (height - overlay.getHeight()) / 2f);
            overlay.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
