/*
 * Pairs response info with one CleanItem; CleanItem is an inner class, so creating one needs an
 * enclosing CleanResult.
 */
package com.melrevik.libclean.db;

import com.melrevik.libclean.mode.CResponseInfo;

public class CleanResult {
    public CResponseInfo info;
    public CleanItem item;

    public class CleanItem {
        public String md5;
        public String url;
        public boolean needUpdate;
    }
}
