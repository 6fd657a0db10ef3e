/*
 * Event carrying how many notifications were cleaned.
 */
package com.zenretec.ui.notifyclean;

public class NotifyCleanEvent {

    public int count = 0;
}
