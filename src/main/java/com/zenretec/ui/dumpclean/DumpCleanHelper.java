/*
 * Stops any running scan, falling back to the ScanHelp singleton when given null, then resets the
 * shared clean state through CleanAlertHelper.
 */
package com.zenretec.ui.dumpclean;

import com.melrevik.libclean.ScanHelp;
import com.cytaro.CleanAlertHelper;

public class DumpCleanHelper {

  public static void startClean(ScanHelp scanHelp) {
    if (scanHelp == null) {
      scanHelp = ScanHelp.getInstance();
    }

    scanHelp.stopScan();

    CleanAlertHelper.resetCleanState();

  }


}
