package com.zenretec.util;

/**
 * Screen size helpers (same as the library ScreenUtil).
 */
public class ScreenUtil extends com.zenretec.library.util.ScreenUtil {
}
