/*
 * Caps a progress percent against a reference value. From a reference of 60 up, a percent that
 * reaches the reference drops 2 to 5 below it, so reference 80 with percent 85 gives 75 to 78.
 * Below 60, the percent is clamped to the reference. The result is also passed to MemoryMonitor.
 */
package com.cytaro;

import com.zenretec.util.MemoryMonitor;

import java.util.Random;

public class RandomProgressUtil {
    public static int clampProgress(int originPercent, int percent) {

        if (originPercent >= 60f) {
            if (percent >= originPercent) {
                percent = originPercent - randomStep();
            }
        } else {
            if (percent >= originPercent) {
                percent = originPercent;
            }
        }

        MemoryMonitor.getInstance().setPercent(percent);
        return percent;
    }

    private static int randomStep() {
        return new Random().nextInt(4) + 2;
    }
}
