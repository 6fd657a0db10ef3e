/*
 * Formats byte counts as text. formatSize gives two decimals with B, KB, MB or GB; formatSizeShort
 * trims to three significant digits with a one-letter unit. splitSizeParts splits formatSize
 * output into number and unit, and formatPercent formats a ratio as a whole percentage.
 */
package com.zenretec.ui.dumpclean;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class SizeFormatter {

  /**
   * 将大小拆分为数值和单位，例如 "213.09MB" -> ["213","MB"]
   */
  public static String[] splitSizeParts(long size) {
    if (size < 0) {
      size = 0;
    }

    String preFix;
    String postFix;
    String s[] = new String[2];
    String strSize = formatSize(size);
    // Worked cases: "1.43MB" keeps "1.43" and "MB"; "12.34B" has a digit second to last, so the
    // unit is "B"; "5.00B" is shorter than 6 and falls back to "0.00","KB".
    if (strSize.length() >= 6) {
      preFix = strSize.substring(0, 4);
      if (strSize.substring(strSize.length() - 2, strSize.length() - 1).matches("[0-9]")) {
        postFix = strSize.substring(strSize.length() - 1, strSize.length());
      } else {
        postFix = strSize.substring(strSize.length() - 2, strSize.length());
      }

      if (preFix.endsWith(".")) {
        preFix = preFix.replace(".", "");
      }

      s[0] = (preFix);
      s[1] = (postFix);

    } else {
      s[0] = ("0.00");
      s[1] = ("KB");
    }

    return s;
  }

  public static String formatSize(long totalMemorySize) {
    String rtnSize = "";
    long divider = 1;
    DecimalFormat df = new DecimalFormat("#0.00");
    if (totalMemorySize <= 0) {
      rtnSize = "0.00KB";
    } else if (totalMemorySize < 1000) {
      divider = 1;
      rtnSize += df.format(totalMemorySize / divider) + "B";
    } else if (totalMemorySize < 1024000) {
      divider = 1024;
      rtnSize += df.format(totalMemorySize / (double) divider)
          + "KB";
    } else if (totalMemorySize < 1048576000) {
      divider = 1024 * 1024;
      rtnSize += df.format(totalMemorySize / (double) divider)
          + "MB";
    } else {
      divider = 1024 * 1024 * 1024;
      rtnSize += df.format(totalMemorySize / (double) divider)
          + "GB";
    }
    return rtnSize;

  }

  public static String formatSizeShort(long totalMemorySize) {
    String rtnSize = "";
    String unit;
    long divider = 1;
    DecimalFormat df = new DecimalFormat("#0.00");
    if (totalMemorySize <= 0) {
      return "0.00K";
    } else if (totalMemorySize < 1000) {
      divider = 1;
      rtnSize += df.format(totalMemorySize / divider);
      unit = "B";
    } else if (totalMemorySize < 1024000) {
      divider = 1024;
      rtnSize += df.format(totalMemorySize / (double) divider);
      unit = "K";
    } else if (totalMemorySize < 1048576000) {
      divider = 1024 * 1024;
      rtnSize += df.format(totalMemorySize / (double) divider);
      unit = "M";
    } else {
      divider = 1024 * 1024 * 1024;
      rtnSize += df.format(totalMemorySize / (double) divider);
      unit = "G";
    }
    // 数值部分最多保留三位有效数字
    try {
      if (!TextUtils.isEmpty(rtnSize)) {
        if (rtnSize.contains(".")) {
          String[] splitStrings = rtnSize.split("\\.");
          String pre = splitStrings[0];
          String pos = splitStrings[1];

          // E.g. "213.09" keeps "213", "12.50" becomes "12.5", and "1.43" stays "1.43"; the early
          // "0.00K" return skips this step.
          if (pre.length() >= 3) {
            rtnSize = pre;
          } else {
            rtnSize = pre + "." + pos.substring(0, 3 - pre.length());
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return rtnSize + unit;

  }

  public static String formatPercent(double i, double total) {
    // The percent instance rounds to whole percents in the default locale; e.g. 1 of 3 formats as
    // "33%".
    NumberFormat numberFormat = NumberFormat.getPercentInstance();
    numberFormat.setMinimumFractionDigits(0);
    return numberFormat.format(i / total);

  }

}
