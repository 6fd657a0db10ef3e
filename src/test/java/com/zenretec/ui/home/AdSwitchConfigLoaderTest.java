package com.zenretec.ui.home;

import android.os.Looper;

import com.cytaro.PicUtils;
import com.zenretec.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdSwitchConfigLoaderTest {

    /** Remote config: the switch list the server answers is saved where the ad and hot-start code reads it. */
    @Test
    public void switchConfigFromServerLandsInSettings() throws Exception {
        ApiServer server = ApiServer.start(new File("stubs/server"));
        try {
            AdSwitchConfigLoader.loadConfig();
            // the scan paths are written last, on the HTTP client's thread
            for (int i = 0; i < 40 && PicUtils.getWechatPicScanPaths().length < 2; i++) {
                Thread.sleep(200);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(30_000L, AppSettings.getSdkHotWaitTime());
            assertEquals(60_000L, AppSettings.getSdkHotIntervalTime());
            assertEquals(24, AppSettings.getCleanNotifyShowGap());
            assertEquals("/tencent/micromsg/weixin", PicUtils.getWechatPicScanPaths()[1]);
        } finally {
            server.stop();
        }
    }
}
