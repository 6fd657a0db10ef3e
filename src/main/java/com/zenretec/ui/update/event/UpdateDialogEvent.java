package com.zenretec.ui.update.event;

/**
 * Posted on the EventBus when an automatic update check has finished and its dialog is settled.
 */
public class UpdateDialogEvent {
}
