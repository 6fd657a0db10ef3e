package com.cytaro;

/**
 * EventBus event posted by KeepAliveScheduler on each keep-alive heartbeat.
 */
public class KeepAliveEvent {
}
