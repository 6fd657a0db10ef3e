/*
 * Robolectric tests that drive the Tencent clean screen end to end over real files under the
 * shadowed external storage. mount resets shared static state before each test: the storage root,
 * CommonConstants.SDCard and the single WeChat account directory name that the file paths embed.
 * Each test writes files with write, then starts the screen through scanned, which waits through
 * await until the suggest-clean button exists. It then taps views and checks sizes, toasts, files
 * on disk and the detail screen's result. Sizes in the asserts are byte totals divided by 1024 and
 * shown with two decimals.
 */
package com.zenretec.ui.dumpclean.tencent.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytaro.WeChatCacheManager;
import com.melrevik.libclean.tencent.wechat.other.WeChatPathUtils;
import com.melrevik.libclean.utils.CommonConstants;
import com.zenretec.R;
import com.zenretec.os.MConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TencentCleanActivityTest {
    /**
     * The one WeChat account directory name; each WeChat file path below puts it right after
     * MicroMsg/.
     */
    static final String ACCOUNT = "0123456789abcdef0123456789abcdef";
    File root;

    /**
     * Runs before each test. Static state in WeChatPathUtils and CommonConstants outlives a single
     * test, so it is reset here. The account list is cleared before the one account is added, so
     * no directory left by another test is scanned.
     */
    @Before
    public void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        // Points the clean library at the shadowed storage root, the same root that write puts the
        // files under.
        CommonConstants.SDCard = root.getAbsolutePath();
        WeChatPathUtils.accountDirs.clear();
        WeChatPathUtils.accountDirs.add(ACCOUNT);
        // the WeChat scanner keeps a result for five minutes; an old one is scanned again
        WeChatCacheManager.getInstance().setLastScanTime(0);
    }

    /**
     * Starts the screen with the given action (clean_wechat or clean_qq in these tests); setup()
     * runs create, start and resume. It returns only once the suggest-clean button is in the view
     * tree, and await fails the test if the button never appears.
     */
    static TencentCleanActivity scanned(String action) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TencentCleanActivity.class).setAction(action);
        TencentCleanActivity activity = Robolectric.buildActivity(TencentCleanActivity.class, intent).setup().get();
        await(() -> activity.findViewById(R.id.tv_suggest_clean_btn) != null);
        return activity;
    }

    /** The row of the clean list whose name is the given text. */
    static View row(TencentCleanActivity activity, String name) {
        // Looks only at the children the list has laid out and compares with contentEquals, so a
        // styled name still matches. The AssertionError at the end makes the lookup itself an
        // assertion that the row is listed.
        ViewGroup list = activity.findViewById(R.id.rv_content);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_scanning_name);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Creates any missing parent folders and fills the file with the given number of zero bytes,
     * so its length equals bytes exactly. A path starting with a slash still lands under root,
     * since File(File, String) joins parent and child.
     */
    static File write(File root, String path, int bytes) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    /**
     * Polls the condition up to 60 times. Each round sleeps 200 ms of real time, letting
     * background threads progress, then runs 200 ms of main-looper time so posted UI work
     * executes; the whole wait is about 12 s of wall time at most. The final assert fails with its
     * message if the condition still does not hold.
     */
    public static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue("condition reached in time", done.getAsBoolean());
    }

    /** WeChat clean from home: scan, one-tap clean of the suggested rows, header shows the junk size. */
    @Test
    public void wechatScanAndQuickClean() throws Exception {
        // The three files total 3000 + 2000 + 5000 = 10000 bytes; 10000 / 1024 = 9.765…, shown as
        // 9.77KB in the header.
        File temp = write(root, "/Android/data/com.tencent.mm/MicroMsg/" + ACCOUNT + "/openapi/a.tmp", 3000);
        File cache = write(root, "/tencent/MicroMsg/" + ACCOUNT + "/sns/b", 2000);
        File pic = write(root, "/tencent/MicroMsg/" + ACCOUNT + "/image2/c.jpg", 5000);

        TencentCleanActivity activity = scanned("clean_wechat");
        TextView size = activity.findViewById(R.id.tv_size);
        TextView unit = activity.findViewById(R.id.tv_unit);
        assertEquals("9.77KB", size.getText().toString() + unit.getText());

        // The quick clean removes the temp and cache files (3000 + 2000 = 5000 bytes, 4.88KB) and
        // leaves the 5000-byte chat picture, so both the toast and the header read 4.88KB
        // afterwards.
        activity.findViewById(R.id.tv_suggest_clean_btn).performClick();
        // canClean is a static flag on the activity; the wait needs it true as well as the temp
        // file gone before the later checks run.
        await(() -> TencentCleanActivity.canClean && !temp.exists());
        assertFalse(cache.exists());
        assertTrue("chat pictures wait for the user", pic.exists());
        assertEquals(activity.getString(R.string.tencent_clean_complete_tip, "4.88KB"), ShadowToast.getTextOfLatestToast());
        assertEquals("what is left", "4.88KB", size.getText().toString() + unit.getText());
    }

    /** QQ clean from home: the QQ scanners find cache and chat pictures; the cache goes with one tap. */
    @Test
    public void qqScanAndQuickClean() throws Exception {
        // The two files total 4000 + 6000 = 10000 bytes, the same 9.77KB total as the WeChat test.
        File cache = write(root, "/tencent/MobileQQ/diskcache/x", 4000);
        File pic = write(root, "/tencent/MobileQQ/photo/y.jpg", 6000);

        TencentCleanActivity activity = scanned("clean_qq");
        assertEquals(activity.getString(R.string.qq_clean_title), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("9.77KB", ((TextView) activity.findViewById(R.id.tv_size)).getText().toString()
                + ((TextView) activity.findViewById(R.id.tv_unit)).getText());
        // Fails with an AssertionError unless a chat-picture row is listed.
        row(activity, activity.getString(R.string.chat_pic));

        activity.findViewById(R.id.tv_suggest_clean_btn).performClick();
        await(() -> TencentCleanActivity.canClean && !cache.exists());
        assertTrue(pic.exists());
    }

    /** A WeChat row opens its detail: an age group is selected, one picture left out, the other exported, then moved to the recycle bin. */
    @Test
    public void detailMovesSelectionToRecycleBin() throws Exception {
        // The two pictures total 8000 bytes (7.81KB); the older one alone is 5000 bytes (4.88KB)
        // and the newer one 3000.
        File older = write(root, "/tencent/MicroMsg/" + ACCOUNT + "/image2/c.jpg", 5000);
        File newer = write(root, "/tencent/MicroMsg/" + ACCOUNT + "/image2/d.jpg", 3000);
        // Backdates c.jpg by two days so the two pictures differ in modification time; d.jpg keeps
        // the current time.
        older.setLastModified(System.currentTimeMillis() - 2 * 86400_000L);
        write(root, "/tencent/MicroMsg/" + ACCOUNT + "/openapi/a.tmp", 3000);
        TencentCleanActivity activity = scanned("clean_wechat");

        row(activity, activity.getString(R.string.chat_pic)).performClick();
        // The click starts the detail screen for a result. Its intent is taken from the shadow and
        // used to build the detail activity by hand.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TencentDetailActivity.class.getName(), next.intent.getComponent().getClassName());
        TencentDetailActivity detail = Robolectric.buildActivity(TencentDetailActivity.class, next.intent).setup().get();
        // Runs the work the detail screen posted during setup before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.chat_pic), ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        TextView delete = detail.findViewById(R.id.tv_delete);

        // cb_status selects the whole group: 5000 + 3000 = 8000 bytes, and 8000 / 1024 = 7.8125,
        // shown as 7.81KB with a count of 2.
        detail.findViewById(R.id.cb_status).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.file_delete) + "7.81KB(2)", delete.getText().toString());
        // the newest picture comes first in its group
        detail.findViewById(R.id.cb_status0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the newer 3000-byte picture unchecked, only c.jpg stays selected: 5000 / 1024 =
        // 4.88KB, count 1.
        assertEquals(activity.getString(R.string.file_delete) + "4.88KB(1)", delete.getText().toString());

        // Gives the storage root 1000 total, free and available blocks in the StatFs shadow before
        // the export runs.
        ShadowStatFs.registerStats(root, 1000, 1000, 1000);
        detail.findViewById(R.id.tv_export).performClick();
        // Confirms with the right-hand button of the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_double_right).performClick();
        // Waits for the result toast built from the arguments 1, 0 and 0.
        await(() -> activity.getString(R.string.wechat_export_result, 1, 0, 0).equals(ShadowToast.getTextOfLatestToast()));
        String[] exported = new File(root, "DCIM/wxexport").list();
        // Exactly one file was exported, named after c.jpg with digits appended.
        assertTrue(exported.length == 1 && exported[0].matches("c_\\d+\\.jpg"));
        // an export clears the selection; the older picture is picked again
        detail.findViewById(R.id.cb_status1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.file_delete) + "4.88KB(1)", delete.getText().toString());

        detail.findViewById(R.id.tv_recycle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_double_right).performClick();
        // The recycle step is awaited rather than idled, so the test polls until the older file
        // disappears.
        await(() -> !older.exists());
        assertTrue(newer.exists());
        File[] bin = new File(MConstants.PIC_RECYCLE_BIN_DIR).listFiles();
        // The binned copy keeps the picture's 5000 bytes and carries the .zsrecycle suffix.
        assertTrue(Arrays.stream(bin).anyMatch(f -> f.getName().endsWith(".zsrecycle") && f.length() == 5000));

        // Finishing the detail screen must report RESULT_OK with FLAG_CHANGE set to true in the
        // result intent.
        detail.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra(TencentCleanActivity.FLAG_CHANGE, false));
    }

    /** Export when the export folder cannot be made (a file holds its name): the progress dialog closes. */
    @Test
    public void exportWithoutFolderClosesProgressDialog() throws Exception {
        write(root, "/tencent/MicroMsg/" + ACCOUNT + "/image2/c.jpg", 5000);
        write(root, "/tencent/MicroMsg/" + ACCOUNT + "/openapi/a.tmp", 3000);
        // A 1-byte file at DCIM/wxexport occupies the folder name, so export cannot create its
        // target folder there.
        write(root, "/DCIM/wxexport", 1);
        TencentCleanActivity activity = scanned("clean_wechat");
        row(activity, activity.getString(R.string.chat_pic)).performClick();
        TencentDetailActivity detail = Robolectric.buildActivity(TencentDetailActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.cb_status).performClick();
        ShadowStatFs.registerStats(root, 1000, 1000, 1000);
        detail.findViewById(R.id.tv_export).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_double_right).performClick();
        // Unlike the successful export, no await is used: the failure toast and the closed dialog
        // must follow from main-looper work alone.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("目标文件夹创建失败", ShadowToast.getTextOfLatestToast());
        assertFalse("progress dialog closed", ShadowDialog.getLatestDialog().isShowing());
    }
}
