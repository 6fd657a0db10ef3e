/*
 * Runs the power-saving page against user apps installed in the shadow package manager. The scan
 * lists them, the count text matches the list, and the saving button ends on the result fragment
 * with a boost figure and a restarted rest period. installUserApp and waitFor are package-visible
 * and are reused by PowerSaveTimerTest. Both background threads and the paused main looper are
 * given time, because results are looked up by fragment tag.
 */
package com.zenretec.ui.power;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.widget.TextView;

import com.melrevik.libclean.datacenter.AppDataCenter;
import com.zenretec.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PowerSavingActivityTest {

    /** Singletons outlive a test class in Robolectric's shared sandbox: start from a fresh one. */
    @Before
    public void freshSingletons() {
        ReflectionHelpers.setStaticField(AppDataCenter.class, "instance", null);
    }

    /**
     * Registers a minimal package with the given label and equal install and update times. That is
     * enough for the scan to list it among the installed apps.
     */
    static void installUserApp(String pkg, String label, long installed) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.firstInstallTime = installed;
        info.lastUpdateTime = installed;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Polls up to 40 times. Each round sleeps 100 ms of real time for background threads, then
     * advances the main looper by 500 ms and looks up the tag. The wait is therefore at most about
     * 4 s real time and 20 s of looper time, and it fails with the tag as its message.
     */
    static Fragment waitFor(android.support.v4.app.FragmentManager fm, String tag) throws InterruptedException {
        Fragment found = null;
        for (int i = 0; i < 40 && found == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            found = fm.findFragmentByTag(tag);
        }
        assertNotNull(tag, found);
        return found;
    }

    /** Home row "超强省电": the scan counts the user apps, lists them, and the button ends on the result. */
    @Test
    public void savingListsAppsThenEndsOnResult() throws Exception {
        installUserApp("org.example.notes", "Notes", 1000L);
        installUserApp("org.example.maps", "Maps", 2000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PowerSavingActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PowerSavingActivity activity = Robolectric.buildActivity(PowerSavingActivity.class, intent).setup().get();
        // The scan lives inside the fragment in the container, and its list fragment is added to
        // that fragment's child manager under the tag cool_over_fragment.
        Fragment scanning = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        PowerScanResultFragment list = (PowerScanResultFragment) waitFor(scanning.getChildFragmentManager(), "cool_over_fragment");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView rows = list.getView().findViewById(R.id.rv_recommend);
        // The adapter holds one item besides the apps, so the app count is the item count less 1.
        // At least the two apps installed here must be listed, and the size text shows that same
        // count.
        int apps = rows.getAdapter().getItemCount() - 1;
        assertFalse("apps listed", apps < 2);
        assertEquals(String.valueOf(apps), ((TextView) list.getView().findViewById(R.id.tv_size)).getText().toString());

        // The button leads to the result fragment, which is found in the list fragment's own child
        // manager.
        list.getView().findViewById(R.id.btn_power_saving).performClick();
        PowerSaveOverFragment over = (PowerSaveOverFragment) waitFor(list.getChildFragmentManager(), "ApkCleanInfoStreamListFragment");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String desc = ((TextView) over.getView().findViewById(R.id.tv_clean_desc)).getText().toString();
        // Strips every non-digit from the shown text, then rebuilds the expected string from the
        // result template with a plus sign before those digits, rendered as HTML. For a shown
        // boost of 12, the template is filled with +12, so the check holds for whatever boost was
        // drawn.
        assertEquals(Html.fromHtml(activity.getString(R.string.clean_result_power_desc, "+" + desc.replaceAll("\\D", ""))).toString(), desc);
        assertFalse("cooldown restarted", PowerSaveTimer.isCooldownOver());
    }
}
