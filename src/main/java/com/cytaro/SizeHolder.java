package com.cytaro;

/**
 * Mutable size holder.
 */
public class SizeHolder {
    /**
     * Public and mutable; no range check, so negative sizes pass.
     */
    public int size;

    /**
     * Constructor with initial size value.
     * @param initSize Initial size value.
     */
    public SizeHolder(int initSize) {
        this.size = initSize;
    }
}
