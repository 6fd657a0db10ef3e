// Stand-in (stubs/) for the maker's upgrade SDK, written from the app's calls.
package com.upgrade2345.upgradecore.config;

import com.upgrade2345.commonlib.interfacz.IUpgradeDialogMaker;

import java.util.ArrayList;

/**
 * Stand-in for the maker's upgrade SDK configuration.
 */
public class UpgradeConfig {

    private final String appKey;
    private final IUpgradeDialogMaker dialogMaker;
    private final ArrayList<String> popBlackList;

    private UpgradeConfig(UpgradeConfigBuilder builder) {
        appKey = builder.appKey;
        dialogMaker = builder.dialogMaker;
        popBlackList = builder.popBlackList;
    }

    /** The app key whose newest version a check asks for. */
    public String getAppkey() {
        return appKey;
    }

    public static class UpgradeConfigBuilder {
        private String appKey;
        private IUpgradeDialogMaker dialogMaker;
        private ArrayList<String> popBlackList = new ArrayList<>();

        public UpgradeConfigBuilder setAppkey(String key) {
            appKey = key;
            return this;
        }

        public UpgradeConfigBuilder setUpgradeDialogMaker(IUpgradeDialogMaker maker) {
            dialogMaker = maker;
            return this;
        }

        public UpgradeConfigBuilder setPopBlackList(ArrayList<String> activities) {
            popBlackList = activities;
            return this;
        }

        public UpgradeConfig build() {
            return new UpgradeConfig(this);
        }
    }
}
