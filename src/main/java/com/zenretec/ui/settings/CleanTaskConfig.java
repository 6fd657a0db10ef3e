/*
 * Holds the directories to clean, plus the Handler and message code to notify when cleaning
 * finishes.
 */
package com.zenretec.ui.settings;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 清理任务配置
 */

public class CleanTaskConfig {
    public int what;
    public List<String> paths;
    public Handler handler;

    public CleanTaskConfig() {
        this.paths = new ArrayList<>();
    }
}
