package com.zenretec.ui.update;

import com.upgrade2345.commonlib.interfacz.IUpgradeDialogMaker;

/**
 * The app's maker of the upgrade dialog, handed to the upgrade SDK in UpdateUtils.
 */
public class UpdateDialogMaker implements IUpgradeDialogMaker {
}
