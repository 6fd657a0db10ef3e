package com.cytaro;

/**
 * Mutable counter holder.
 */
public class CounterHolder {
    /**
     * Public and mutable, so everyone sharing this instance sees updates.
     */
    public int count = 0;

    /**
     * Constructor with initial count.
     * @param count Initial count value.
     */
    public CounterHolder(int count) {
        this.count = count;
    }
}
