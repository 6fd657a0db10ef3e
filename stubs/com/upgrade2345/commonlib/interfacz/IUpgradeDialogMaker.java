// Stand-in (stubs/) for the maker's upgrade SDK, written from the app's calls.
package com.upgrade2345.commonlib.interfacz;

/**
 * Stand-in for the maker's upgrade SDK: the app's maker of the upgrade dialog, handed to the SDK
 * through UpgradeConfig. The stand-in shows no upgrade dialog, so it never asks for one.
 */
public interface IUpgradeDialogMaker {
}
