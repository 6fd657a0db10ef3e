/*
 * Plain holder of an enabled flag, false by default, and display text.
 */
package com.cytaro;

public class StatusInfo {
    public boolean enabled = false;
    public String text;
}
