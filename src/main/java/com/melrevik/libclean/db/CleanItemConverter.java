/*
 * Maps a library entity into a CleanItem, copying url and md5. needUpdate is true only when flag
 * equals 1, and a null entity yields null.
 */
package com.melrevik.libclean.db;

import com.melrevik.libclean.mode.CleanRubbishLibraryEntity;

public class CleanItemConverter {
    public CleanResult.CleanItem convert(CleanRubbishLibraryEntity entity) {
        if (entity != null) {
            CleanResult.CleanItem item = new CleanResult().new CleanItem();
            item.url = entity.url;
            item.md5 = entity.md5;
            item.needUpdate = entity.flag == 1;
            return item;
        }
        return null;
    }
}
