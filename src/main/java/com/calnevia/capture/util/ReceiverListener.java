/*
 * Registered with BroadcastNotifier; receives each event type it sends out.
 */
package com.calnevia.capture.util;

public interface ReceiverListener {
    void onEvent(int eventType);
}
