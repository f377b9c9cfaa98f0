/*
 * Keeps a process-wide set of ReceiverListener objects and sends an int event to each of them.
 * Listeners join with addListener and leave with removeListener, and notifyListeners calls onEvent
 * on every listener currently registered. All three methods lock the same static map. Each method
 * catches any Exception and drops it, including one thrown by a listener's onEvent, so a failing
 * listener also stops the rest of that round from being notified.
 */
package com.calnevia.capture.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BroadcastNotifier {

    private static BroadcastNotifier instance;
    /**
     * Used as a set: each listener maps to itself, so adding the same listener twice keeps one
     * entry. A null listener makes the ConcurrentHashMap throw NullPointerException, and the
     * callers' catch blocks swallow it.
     */
    private static final Map<ReceiverListener, ReceiverListener> listeners = new ConcurrentHashMap<ReceiverListener, ReceiverListener>();

    private BroadcastNotifier() {
    }

    public static BroadcastNotifier getInstance() {
        if (instance == null) {
            synchronized (BroadcastNotifier.class) {
                if (instance == null) {
                    instance = new BroadcastNotifier();
                }
            }
        }
        return instance;
    }

    public void addListener(ReceiverListener listener) {
        try {
            synchronized (listeners) {
                if (!listeners.containsKey(listener)) {
                    listeners.put(listener, listener);
                }
                Logger.log("BroadcastListener", "addReceiverListener from=" + listener + " size=" + listeners.size());
            }
        } catch (Exception e) {
        }
    }

    public void removeListener(ReceiverListener listener) {
        try {
            synchronized (listeners) {
                if (listeners.containsKey(listener)) {
                    listeners.remove(listener);
                }
            }
            Logger.log("BroadcastListener", "removeReceiverListener from=" + listener + " size=" + listeners.size());
        } catch (Exception e) {
        }
    }

    public void notifyListeners(int eventType) {
        try {
            synchronized (listeners) {
                for (ReceiverListener listener : listeners.keySet()) {
                    Logger.log("BroadcastListener", "notifying to  " + listener + " type =" + eventType);
                    // Runs on the caller's thread while the lock is held. A listener that adds or
                    // removes itself from inside onEvent re-enters the same monitor, which Java
                    // allows because its locks are reentrant.
                    listener.onEvent(eventType);
                }

            }
        } catch (Exception e) {
        }
    }
}
