/*
 * Ties EventBus registration of a set of subscribers to the owner's resume and pause calls.
 * resumed registers every held subscriber with the default bus and paused unregisters them, so the
 * two calls must alternate, starting with resumed.
 */
package com.gallador.junpinzhi.event;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

/**
 * A view of the default EventBus scoped to its owner's resumed state: the owner calls resumed()
 * from onResume and paused() from onPause, and the subscribers held here are registered on the
 * bus only in between.
 */
public class ScopedBus {

    private final EventBus mBus = EventBus.getDefault();
    private final Set<Object> mSubscribers = new HashSet<Object>();

    public void resumed() {
        for (Object subscriber : mSubscribers) {
            mBus.register(subscriber);
        }
    }

    public void paused() {
        for (Object subscriber : mSubscribers) {
            mBus.unregister(subscriber);
        }
    }
}
