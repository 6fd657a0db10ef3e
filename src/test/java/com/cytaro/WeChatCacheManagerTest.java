/*
 * Lays out files of chosen sizes and ages under the emulated external storage, runs the default
 * junk scanner, and checks the sizes and groupings it reports. mount() resets the static state
 * that every test shares: the storage state, the card root, a one-entry account folder list and
 * the manager's last scan time. scan() attaches a listener that counts updateEnd calls, starts
 * refreshContent and pumps the main looper until that count rises. category() then picks a result
 * category by its localized name.
 */
package com.cytaro;

import android.os.Environment;
import android.os.Looper;

import com.melrevik.libclean.R;
import com.melrevik.libclean.tencent.interfaces.TencentJunkScanner;
import com.melrevik.libclean.tencent.listener.DataUpdateListener;
import com.melrevik.libclean.tencent.model.ContentItem;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.ScanCategory;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.melrevik.libclean.tencent.wechat.other.WeChatPathUtils;
import com.melrevik.libclean.utils.CommonConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeChatCacheManagerTest {
    /**
     * The only entry put into accountDirs, so files under any other folder name, such as "other"
     * below, fall outside the scanned account.
     */
    static final String ACCOUNT = "fedcba9876543210fedcba9876543210";
    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    static final long DAY = 86400_000L;
    File root;

    @Before
    public void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        CommonConstants.SDCard = root.getAbsolutePath();
        WeChatPathUtils.accountDirs.clear();
        WeChatPathUtils.accountDirs.add(ACCOUNT);
        // The manager is a singleton shared across tests; without this reset, a result kept from
        // an earlier test could come back as a cache hit instead of a scan of the new files.
        WeChatCacheManager.getInstance().setLastScanTime(0);
    }

    File write(String path, int bytes, long ageDays) throws Exception {
        File f = new File(root, path);
        // Parents are created because the paths nest several folders deep under the root.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        // Back-dates the file: ageDays 45 gives now minus 45 × 86,400,000 ms, which is what the
        // age grouping reads.
        f.setLastModified(System.currentTimeMillis() - ageDays * DAY);
        return f;
    }

    /** Runs a scan the way the home screen does and waits for its end. */
    static TencentContent scan(TencentJunkScanner scanner, AtomicInteger ends) throws Exception {
        scanner.setDataListener(new DataUpdateListener() {
            @Override
            public void update(boolean loading) {
            }

            @Override
            public void updateEnd() {
                ends.incrementAndGet();
            }

            @Override
            public void removeEnd() {
            }
        });
        // Baseline taken before the scan so the loop waits for one new end, even when the same
        // counter is reused.
        int before = ends.get();
        // The content object comes back at once; the caller reads it only after the end callback
        // or the timeout.
        TencentContent content = scanner.refreshContent();
        // Up to 50 rounds of 200 ms (about 10 s), each running queued main-looper tasks so posted
        // callbacks fire; on timeout the content is returned as it stands.
        for (int i = 0; i < 50 && ends.get() == before; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return content;
    }

    /** The size and load state that the home grid and the result cards read; a result is kept five minutes. */
    @Test
    public void homeReadsTotalSizeOfLastScan() throws Exception {
        // Expected total 6000 = 3000 + 2000 + 1000; the zero-byte file adds nothing, and the
        // 4000-byte file lies outside the account folder.
        write("/tencent/MicroMsg/" + ACCOUNT + "/openapi/a", 3000, 0);
        write("/tencent/MicroMsg/" + ACCOUNT + "/voice2/v.amr", 2000, 0);
        write("/tencent/MicroMsg/Download/doc.pdf", 1000, 0);
        write("/tencent/MicroMsg/" + ACCOUNT + "/voice2/empty.amr", 0, 0);
        write("/tencent/MicroMsg/other/voice2/x.amr", 4000, 0);
        TencentJunkScanner scanner = TencentJunkScanner.getDefaultScanner();
        AtomicInteger ends = new AtomicInteger();

        TencentContent content = scan(scanner, ends);
        assertEquals(1, ends.get());
        assertTrue(scanner.isFinished());
        assertEquals(6000, scanner.getTotalSize());

        // a second load within five minutes keeps the result and scans nothing
        assertSame(content, scanner.refreshContent());
        assertTrue(scanner.isCacheHit());
        assertTrue(scanner.isFinished());
    }

    /** Chat pictures are grouped by age, newest first; saved (mmexport) pictures go to their own row. */
    @Test
    public void chatPicturesGroupedByAge() throws Exception {
        // Ages 1, 20, 45, 100 and 200 days fill four rows with counts 2, 1, 1, 1, and 5 × 100 =
        // 500 bytes; the 700-byte file in another folder counts only in the saved row.
        String pics = "/tencent/MicroMsg/" + ACCOUNT + "/image2/";
        write(pics + "a.jpg", 100, 1);
        write(pics + "b.jpg", 100, 20);
        write(pics + "c.jpg", 100, 45);
        write(pics + "d.jpg", 100, 100);
        write(pics + "e.jpg", 100, 200);
        write("/tencent/MicroMsg/WeiXin/mmexport1.jpg", 700, 1);
        TencentContent content = scan(TencentJunkScanner.getDefaultScanner(), new AtomicInteger());

        ScanCategory chat = category(content, R.string.chat_pic);
        List<String> keys = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        for (ListDataMode mode : chat.getModes()) {
            keys.add(mode.getKey());
            counts.add(mode.getFiles().size());
        }
        assertEquals(java.util.Arrays.asList("1个月内", "1个月前", "3个月前", "6个月前"), keys);
        assertEquals(java.util.Arrays.asList(2, 1, 1, 1), counts);
        assertEquals(500, chat.getSize());
        ScanCategory saved = category(content, R.string.collected_pic);
        assertEquals(700, saved.getSize());
        assertEquals(1, saved.getModes().size());
    }

    /**
     * Matches on the name resolved from the string resource, so it follows the app's locale;
     * throws AssertionError when no item has that name.
     */
    static ScanCategory category(TencentContent content, int name) {
        String text = RuntimeEnvironment.getApplication().getString(name);
        for (ContentItem item : content.getItems()) {
            if (text.equals(item.getName())) {
                return (ScanCategory) item;
            }
        }
        throw new AssertionError("no category " + text);
    }
}
