/*
 * Starts a local ApiServer from the stubs/server files and triggers the notification config load.
 * It then waits until the notification-clean whitelist in AppSettings is non-empty and checks that
 * two package names from the stub are in it.
 */
package com.cytaro;

import android.os.Looper;

import com.zenretec.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import server.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationConfigLoaderTest {

    /** The home's delayed config load: the server's notification list joins the notification-clean whitelist. */
    @Test
    public void whitelistFromServerIsSaved() throws Exception {
        ApiServer server = ApiServer.start(new File("stubs/server"));
        try {
            NotificationConfigLoader.loadNotificationConfig();
            Set<String> saved = new HashSet<>();
            // Polls up to 40 × 200 ms. The main looper is idled each round so that posted results
            // are applied.
            for (int i = 0; i < 40 && saved.isEmpty(); i++) {
                Thread.sleep(200);
                shadowOf(Looper.getMainLooper()).idle();
                saved = AppSettings.getNotificationCleanWhitelist(new HashSet<String>());
            }
            assertTrue(saved.contains("com.tencent.mm"));
            assertTrue(saved.contains("com.tencent.mobileqq"));
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running for
            // later tests.
            server.stop();
        }
    }
}
