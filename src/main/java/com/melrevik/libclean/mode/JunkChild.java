/*
 * Base junk entry: a name, a size and a selection code whose changes are reported to
 * AppDataCenter.
 */
package com.melrevik.libclean.mode;

import com.melrevik.libclean.datacenter.AppDataCenter;
import com.zenretec.library.util.AppContextHolder;

public class JunkChild {
    public String name;
    public long size;
    public int select;

    private boolean defaultSelect = true;

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        // Any change flips defaultSelect, e.g. 0 to 1 then 1 to 2 flips it twice, back to true; an
        // unchanged value reports nothing.
        if (this.select != select) {
            defaultSelect = !defaultSelect;
            AppDataCenter.getInstance(AppContextHolder.getContext()).updateBusyCount(defaultSelect);
        }
        this.select = select;
    }

    public boolean getDefaultSelect() {
        return defaultSelect;
    }
}
