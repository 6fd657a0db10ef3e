package com.zenretec.library.util;

/**
 * Same app identity as AppContextHolder, under the name the JS bridge uses.
 */
public class AppInfo extends AppContextHolder {
}
