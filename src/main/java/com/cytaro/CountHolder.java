package com.cytaro;

/**
 * All three counts start at zero; nothing here bounds or relates them.
 */
public class CountHolder {
    public int first;
    public int second;
    public int third;
}
