package com.zenretec.library.util.statistic;

/**
 * A push statistic: its type (StatisticSender.TYPE_PUSH_ONE / TYPE_PUSH_TWO) and the event name
 * to send.
 */
public class PushEvent {
    private final int type;
    private final String postEvent;

    public PushEvent(int type, String postEvent) {
        this.type = type;
        this.postEvent = postEvent;
    }

    public int getType() {
        return type;
    }

    public String getPostEvent() {
        return postEvent;
    }
}
