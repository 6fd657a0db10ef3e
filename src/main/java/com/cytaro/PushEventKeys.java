/*
 * Shared string constants: keys for push event type and position, plus a push event tag.
 */
package com.cytaro;

public class PushEventKeys {

    public static final String KEY_EVENT_TYPE = "key_event_type";
    public static final String KEY_EVENT_POSITION = "key_event_position";

    public static final String PUSH_EVENT_TAG = "pushevent";
}
