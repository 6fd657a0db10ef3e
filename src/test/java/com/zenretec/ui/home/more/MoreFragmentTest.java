/*
 * Robolectric tests for the home tab at position 2. The update row and the feedback entry both
 * reach a local ApiServer, which is started on a folder of served files and stopped inside the
 * test. The assertions cover which views become shown, the latest toast, and the last line the
 * server appends to FEEDBACK_FILE. waitFor is the shared poll used after each action that needs a
 * server answer.
 */
package com.zenretec.ui.home.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.feedback2345.sdk.FeedbackActivity;
import com.zenretec.R;
import com.zenretec.ui.home.HomeTabActivity;
import com.zenretec.ui.home.HomeTabActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Check for updates asks the server: the installed version served shows "Latest version", the shipped newer one the new mark. */
    @Test
    public void updateCheckShowsLatestOrNewMark() throws Exception {
        // The server below is started on the temporary root, so this upgrade folder supplies the
        // answer; versionCode 1 is the case where the latest tip shows and the new mark stays
        // hidden.
        File same = tmp.newFolder("upgrade");
        Files.write(new File(same, "YOUR_UPGRADE_APP_KEY.json").toPath(), "{\"versionCode\": 1}".getBytes(StandardCharsets.UTF_8));
        ApiServer server = ApiServer.start(tmp.getRoot());
        HomeTabActivity home = HomeTabActivityTest.startHome(new Intent().putExtra(HomeTabActivity.EXTRA_TAB_POSITION, 2));
        View latest = home.findViewById(R.id.tv_latest_tip), mark = home.findViewById(R.id.iv_new_mark);
        home.findViewById(R.id.rl_update).performClick();
        waitFor(latest::isShown);
        assertFalse(mark.isShown());
        server.stop();

        // The second round restarts the server on stubs/server and reuses the same views. This
        // also checks that the earlier result is replaced: the mark must show and the latest tip
        // must be hidden again.
        server = ApiServer.start(new File("stubs/server"));
        home.findViewById(R.id.rl_update).performClick();
        waitFor(mark::isShown);
        assertFalse(latest.isShown());
        server.stop();
    }

    /** Feedback opens the feedback page; the text sent reaches the server with the app id, and the page closes. */
    @Test
    public void feedbackReachesServer() throws Exception {
        ApiServer server = ApiServer.start(new File("stubs/server"));
        HomeTabActivity home = HomeTabActivityTest.startHome(new Intent().putExtra(HomeTabActivity.EXTRA_TAB_POSITION, 2));
        // click finds the view showing the feedback label and returns the intent it started.
        // Robolectric does not launch started activities itself, so the page is built from that
        // intent.
        Intent open = HomeTabActivityTest.click(home.getWindow().getDecorView(), home.getString(R.string.more_feedback));
        Activity page = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        // Takes the first child of the content frame as the form, whose child at index 1 is the
        // text field, so any change to the page's layout order moves these indexes.
        ViewGroup form = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // nanoTime makes the text unique, so the last stored line cannot match feedback left by an
        // earlier run.
        String text = "feedback " + System.nanoTime();
        ((EditText) form.getChildAt(1)).setText(text);
        HomeTabActivityTest.click(form, "Send");
        // The server is stopped only once the page is finishing, which is after the send has been
        // answered.
        waitFor(page::isFinishing);
        server.stop();
        assertEquals("Feedback sent, thank you", ShadowToast.getTextOfLatestToast());
        // Reads the whole file and checks only its last line, the newest entry.
        String[] kept = new String(Files.readAllBytes(ApiServer.FEEDBACK_FILE.toPath()), StandardCharsets.UTF_8).split("\n");
        String last = kept[kept.length - 1];
        assertTrue(last, last.contains(text) && last.contains("YOUR_FEEDBACK_APP_ID"));
    }

    /**
     * Runs up to 50 rounds of 100 ms sleep followed by every queued main-looper task, about 5 s in
     * all. The final check makes a timeout fail with "answered in time".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("answered in time", done.getAsBoolean());
    }
}
