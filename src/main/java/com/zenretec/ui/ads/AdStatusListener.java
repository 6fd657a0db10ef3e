package com.zenretec.ui.ads;

/**
 * Told when an ad the caller asked for is over (closed, refused or not shown).
 */
public interface AdStatusListener {

    void onAdClose();
}
