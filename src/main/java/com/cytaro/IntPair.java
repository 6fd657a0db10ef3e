package com.cytaro;

/**
 * Pair of integers holding two related values.
 */
public class IntPair {
    /**
     * Fields are mutable; without equals or hashCode, pairs compare by identity.
     */
    public int first;
    public int second;

    /**
     * Constructor assigning both integer values.
     * @param first First integer value.
     * @param second Second integer value.
     */
    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
