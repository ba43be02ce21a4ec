/*
 * Reports a Weibo account outcome to subscribers; the public type field stays null until it is
 * assigned, so subscribers check isValid before switching on it.
 */
package com.gallador.junpinzhi.event;

/**
 * Posted on the default EventBus when the Weibo account is bound, fails to bind or is unbound.
 * The poster sets mEventType after construction.
 */
public class WeiboAccountEvent {

    public enum EVENT_TYPE {
        ACCOUNT_BIND_SUCCESS,
        ACCOUNT_BIND_FAIL,
        ACCOUNT_UNBIND
    }

    public EVENT_TYPE mEventType;

    /**
     * An event whose type was never set is not valid.
     */
    public boolean isValid() {
        return mEventType != null;
    }
}
