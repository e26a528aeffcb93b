// Stand-in for the Facebook SDK's SessionState: where a Session is in its life.
package com.facebook;

public enum SessionState {
    /**
     * Lacks the SDK's OPENING and CLOSED_LOGIN_FAILED states.
     */
    CREATED, CREATED_TOKEN_LOADED, OPENED, OPENED_TOKEN_UPDATED, CLOSED;

    public boolean isOpened() {
        return this == OPENED || this == OPENED_TOKEN_UPDATED;
    }

    public boolean isClosed() {
        return this == CLOSED;
    }
}
