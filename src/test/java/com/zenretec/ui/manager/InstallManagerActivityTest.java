/*
 * Checks the app manager screen reached through DumpCleanNavigator. Installed user apps are listed
 * with the most recently updated first under a recent-apps header, and the uninstall button asks
 * the system to delete the package. Three fake packages get staggered lastUpdateTime values. The
 * intent the navigator starts is captured and used to build InstallManagerActivity, whose list
 * adapter rows are then read.
 */
package com.zenretec.ui.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melrevik.libclean.datacenter.AppDataCenter;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.DumpCleanNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstallManagerActivityTest {

    /** Singletons outlive a test class in Robolectric's shared sandbox: start from a fresh one. */
    @Before
    public void freshSingletons() {
        ReflectionHelpers.setStaticField(AppDataCenter.class, "instance", null);
    }

    /**
     * Installs a package whose label is its own name and whose lastUpdateTime is the given time,
     * which is the value the list is ordered by.
     */
    private static void install(String pkg, long updated) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "v1.2";
        info.lastUpdateTime = updated;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Phone space "软件管理": user apps newest first under the recent / common headers; uninstall asks the system. */
    @Test
    public void listsUserAppsNewestFirstAndUninstalls() {
        long now = System.currentTimeMillis();
        // Ten days old against one and two hours old; the test expects the two newer apps under
        // the recent header and the old one at the end.
        install("org.example.old", now - 10 * 24 * 3600_000L);
        install("org.example.newest", now - 3600_000L);
        install("org.example.recent", now - 2 * 3600_000L);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DumpCleanNavigator.startAppManager(caller);
        // The navigator's intent is taken from the caller's started activities, so the screen is
        // built the way the app itself opens it.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        InstallManagerActivity activity = Robolectric.buildActivity(InstallManagerActivity.class, intent).setup().get();
        // Gives the screen one second of looper time to load the installed apps before the adapter
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ListView list = activity.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            InstallManagerFragment.AppListItem item = (InstallManagerFragment.AppListItem) adapter.getItem(i);
            // Headers are kept by title; app rows are kept only for org.example. packages, so apps
            // already in the sandbox don't shift the positions checked below.
            if (item.isHeader()) {
                rows.add(item.title);
            } else if (item.app.packageName.startsWith("org.example.")) {
                rows.add(item.app.packageName);
            }
        }
        // Expected filtered rows: the recent header formatted with 2, then org.example.newest,
        // org.example.recent, and org.example.old last.
        assertEquals(String.format(activity.getString(R.string.recently_installed_apps_num), 2), rows.get(0));
        assertEquals(rows.subList(1, 3).toString(), "[org.example.newest, org.example.recent]");
        assertEquals("org.example.old", rows.get(rows.size() - 1));

        // Adapter position 1 is the first row after the recent header, which the assertions below
        // expect to be org.example.newest.
        adapter.getView(1, null, list).findViewById(R.id.uninstall_btn).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:org.example.newest", uninstall.getDataString());
    }
}
