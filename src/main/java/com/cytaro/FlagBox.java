package com.cytaro;

/**
 * Flag box for boolean state
 */
public class FlagBox {
    /**
     * Starts false and is read and written directly by callers.
     */
    public boolean enabled = false;
}
