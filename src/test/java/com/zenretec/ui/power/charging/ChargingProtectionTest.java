/*
 * Checks that CoreService opens the charging protection page on plug-in only while both the cloud
 * switch and the local switch are on. The cloud switch is turned on by loading the switch config
 * from a local ApiServer serving the stubs/server directory. The local switch is turned off
 * through the charging settings page. Plug-in is simulated with power broadcasts sent through the
 * application, and the outcome is read from the shadow queue of started activities.
 */
package com.zenretec.ui.power.charging;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.zenretec.R;
import com.zenretec.os.CoreService;
import com.zenretec.ui.home.AdSwitchConfigLoader;
import com.zenretec.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargingProtectionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends a disconnect before the connect so that each call is a full unplug and plug sequence.
     * It then runs the delivered broadcasts on the main looper and returns the next started
     * activity, or null when none was started.
     */
    private Intent plugIn() {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** CoreService listens for the charger: the protection page opens on plug-in only while the switches are on. */
    @Test
    public void plugInOpensProtectionWhenSwitchedOn() throws Exception {
        // The service is only created, not started. Anything started during creation is cleared so
        // that plugIn reports just the plug-in's effect.
        Robolectric.buildService(CoreService.class).create();
        shadowOf(app).clearNextStartedActivities();
        assertNull("cloud switch off by default", plugIn());

        // The server is stopped in finally, so a failed wait does not leave it running. The config
        // load gets up to 40 rounds of 200 ms real time, each followed by a main-looper idle.
        ApiServer server = ApiServer.start(new File("stubs/server")); // the served switch list turns it on
        try {
            AdSwitchConfigLoader.loadConfig();
            for (int i = 0; i < 40 && !AppSettings.isChargingProtectionCloudSwitch(); i++) {
                Thread.sleep(200);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop();
        }
        Intent started = plugIn();
        assertEquals(ChargingProtectionActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<ChargingProtectionActivity> page = Robolectric.buildActivity(ChargingProtectionActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("its ad position answers no ad", 0,
                ((ViewGroup) page.get().findViewById(R.id.fl_ad_container)).getChildCount());
        // The page is taken through pause, stop and destroy before checking that the settings row
        // is no longer hidden.
        page.pause().stop().destroy();
        assertFalse("settings row shown once the page was seen", ChargingProtectionActivity.isSettingItemHidden());

        // The settings row turns the local switch off: the next plug-in opens nothing.
        ChargingSettingActivity setting = Robolectric.buildActivity(ChargingSettingActivity.class).setup().get();
        // Tapping the row sets the stored local switch off and unselects its check mark. Queued
        // activities are cleared again so that the final plug-in is checked on its own.
        setting.findViewById(R.id.layout_content).performClick();
        assertFalse(AppSettings.isChargingProtectionLocalSwitch());
        assertFalse(setting.findViewById(R.id.iv_check).isSelected());
        shadowOf(app).clearNextStartedActivities();
        assertNull(plugIn());
    }
}
