// Stand-in (stubs/) for the maker's upgrade SDK, written from the app's calls.
package com.upgrade2345.commonlib.interfacz;

/**
 * Stand-in for the maker's upgrade SDK: the app's maker of the upgrade dialog, handed to the SDK
 * through UpgradeConfig. The stand-in never finds a newer version, so it never asks for a dialog.
 */
public interface IUpgradeDialogMaker {
}
