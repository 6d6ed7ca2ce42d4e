package com.miveren.quarebex.module.eventbus;

/**
 * The IM client's connection state, posted sticky on each change.
 */
public class ConnectionStateEvent {

    private final boolean connected;

    public ConnectionStateEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
