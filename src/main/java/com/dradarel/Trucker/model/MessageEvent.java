package com.dradarel.Trucker.model;

/**
 * Posted on EventBus after a device is chosen; the screens showing device data reload on it.
 */
public class MessageEvent {
}
