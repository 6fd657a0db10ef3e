package com.zenretec.library.util;

/**
 * Screen size helpers (same as ScreenUtil).
 */
public class DisplayUtils extends ScreenUtil {
}
