package com.zenretec.ui.ads;

import com.cytaro.BaseFullScreenAdConfig;
import com.cytaro.FullScreenAdUtils;

/**
 * Ad shown when the user leaves a clean-result page: the scene's full-screen ad. The given
 * callback runs once when that ad is over, or at once when the scene has no ad or it is refused.
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void showAd(String scene, final Runnable onClosed) {
        BaseFullScreenAdConfig config = FullScreenAdUtils.getConfig(scene);
        if (config == null) {
            if (onClosed != null) {
                onClosed.run();
            }
            return;
        }
        config.setStatusListener(new AdStatusListener() {
            private boolean done;

            @Override
            public void onAdClose() {
                if (!done && onClosed != null) {
                    done = true;
                    onClosed.run();
                }
            }
        });
        FullScreenAdUtils.getInstance().showAd(config);
    }
}
