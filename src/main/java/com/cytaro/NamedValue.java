/*
 * Mutable holder that wraps one public string value.
 */
package com.cytaro;

public class NamedValue {
    public String value;

    public NamedValue(String value) {
        this.value = value;
    }
}
