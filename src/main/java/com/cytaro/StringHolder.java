package com.cytaro;

/**
 * Public mutable field; whatever the constructor receives, null included, is stored as is.
 */
public class StringHolder {
    public String text;

    public StringHolder(String text) {
        this.text = text;
    }
}
