/*
 * Recycle-bin entry on top of a junk item, adding a display name, a timestamp, a checked flag and
 * a data type, and ordered newest first.
 */
package com.zenretec.ui.recyclebin;

import com.melrevik.libclean.tencent.model.JunkItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RecyclableInfo extends JunkItem implements Comparable {
    
    public static final int TYPE_PRIMARY = 0;
    public static final int TYPE_SECONDARY = 1;

    public String name;
    public long time;
    
    public boolean checked;
    
    private @DataType int dataType;


    @Override
    public int compareTo(Object another) {
        // The cast means comparing against any object that is not a RecyclableInfo throws
        // ClassCastException.
        return compareByTime((RecyclableInfo) another);
    }

    /**
     * Sorts by descending time. For this.time 100 and another.time 200 the difference is negative,
     * so it returns 1 and this item sorts after the newer one. A null argument or equal times give
     * 0.
     */
    public int compareByTime(RecyclableInfo another) {
        if (another != null && another.time != time) {
            return (time - another.time) < 0 ? 1 : -1;
        }

        return 0;
    }
    
    public void setDataType(@DataType int type) {
        this.dataType = type;
    }
    
    public @DataType int getDataType() {
        return this.dataType;
    }
    
    
    @Retention(RetentionPolicy.SOURCE)
    public @interface DataType {
    }
}
