package com.zenretec.util;

/**
 * Screen size helpers (same as the library ScreenUtil).
 */
public class DisplayUtils extends ScreenUtil {
}
