/*
 * Writes a 7000-byte video file into one app's cache folder on mounted external storage, then
 * opens ClassifyActivity on its video-clean action. It waits for the scan to show the bottom bar
 * and checks the size on the clean button. Then it clicks clean and waits, in order, for the file
 * to be deleted, for the description to report the same size, and for the finished fragment to
 * appear.
 */
package com.zenretec.ui.videoclean.view;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.slidemenu.ClassifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static com.zenretec.ui.dumpclean.tencent.view.TencentCleanActivityTest.await;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VideoCleanFragmentTest {

    /** Video clean from home: the rule database's short-video cache is listed per app and cleaned. */
    @Test
    public void videoCacheListedAndCleaned() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The leading slash in the child path is harmless, since File joins it under the storage
        // directory.
        File video = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.ss.android.ugc.aweme/cache/video/v1.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            // 7000 / 1024 = 6.836, which rounds to the "6.84KB" that both the button label and the
            // clean description are expected to show.
            out.write(new byte[7000]);
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassifyActivity.class)
                .setAction(ClassifyActivity.ACTION_SHOW_VIDEO_CLEAN);
        ClassifyActivity activity = Robolectric.buildActivity(ClassifyActivity.class, intent).setup().get();
        TextView clean = activity.findViewById(R.id.btn_clean);
        // The label is compared only after the bottom container is visible, and not straight after
        // setup.
        await(() -> activity.findViewById(R.id.ll_bottom_container).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.clean_all_apk_files, "6.84KB"), clean.getText().toString());

        clean.performClick();
        // The description view is checked for null here because the next wait casts it and reads
        // its text.
        await(() -> !video.exists() && activity.findViewById(R.id.tv_clean_desc) != null);
        await(() -> ((TextView) activity.findViewById(R.id.tv_clean_desc)).getText().toString().contains("6.84KB"));
        // The finished fragment is a child of the fragment in fragmentContainer, so it is looked
        // up in that fragment's child manager rather than the activity's.
        Fragment videoClean = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        await(() -> videoClean.getChildFragmentManager().findFragmentById(R.id.ll_infostream) instanceof VideoCleanOverFragment);
    }
}
