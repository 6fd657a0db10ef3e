package com.melrevik.libclean.tencent.listener;

/**
 * Hears the progress of a WeChat/QQ/picture scan and of a removal.
 */
public interface DataUpdateListener {
    /**
     * New results are in; changed tells whether the content changed.
     */
    void update(boolean changed);

    void updateEnd();

    void removeEnd();
}
