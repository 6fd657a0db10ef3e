package com.cytaro;

/**
 * Starts disabled; the field is public and set directly by callers.
 */
public class FlagHolder {
    public boolean enabled = false;
}
