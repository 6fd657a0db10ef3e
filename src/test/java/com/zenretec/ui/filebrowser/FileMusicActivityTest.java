/*
 * Robolectric test of the music manager, backed by a test ContentProvider registered under the
 * media authority. The static music array is shared between the test and the provider. The test
 * fills it with files it writes, and the provider turns those files into cursor rows. The test
 * then selects all rows, deletes them and checks that the same files are gone from disk and the
 * list is empty.
 */
package com.zenretec.ui.filebrowser;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zenretec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.zenretec.ui.dumpclean.pic.PicTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The music manager: nothing in the app opens it, so it is started on its own. */
@RunWith(RobolectricTestRunner.class)
public class FileMusicActivityTest {

    /** MediaStore as the device would answer: the music files the test wrote. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so the test can set it before the provider is created; while empty, every query
         * returns an empty cursor.
         */
        static File[] music = new File[0];

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row has five values: an id counting from 1, the path, the size in bytes, the
            // modification time in seconds, and the name. MatrixCursor.addRow throws unless the
            // requested projection has exactly five columns, and the values go in this order
            // whatever the column names are.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < music.length; i++) {
                cursor.addRow(new Object[]{i + 1, music[i].getPath(), music[i].length(), music[i].lastModified() / 1000, music[i].getName()});
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Reports one row deleted without touching any file.
            return 1;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Job 8: music listed, long press selects one, select all, delete after the confirm. */
    @Test
    public void selectedMusicIsDeleted() throws Exception {
        File dir = new File(mountStorage(), "Music");
        long now = System.currentTimeMillis();
        MediaProvider.music = new File[]{writeFile(dir, "a.mp3", 2048, now), writeFile(dir, "b.mp3", 1024, now)};
        // Creates the provider under the media authority, so resolver calls on MediaStore URIs
        // reach it.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");

        FileMusicActivity activity = Robolectric.buildActivity(FileMusicActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_list);
        // Waits until both files are listed and the list is visible.
        waitFor(() -> list.getAdapter().getCount() == 2 && list.getVisibility() == View.VISIBLE);

        // Calls the long-click listener directly for row 0, with id 0.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        CheckBox all = activity.findViewById(R.id.cb_top_select_all);
        assertEquals(View.VISIBLE, all.getVisibility());
        all.performClick();
        // The select-all box must show this exact text after the tap.
        assertEquals("取消", all.getText().toString());
        activity.findViewById(R.id.btn_bottom_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Both files must be gone from disk and the empty view shown before the adapter is
        // checked.
        waitFor(() -> !MediaProvider.music[0].exists() && !MediaProvider.music[1].exists()
                && activity.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertTrue(list.getAdapter().isEmpty());
    }
}
