package com.miveren.quarebex.service.im.engine.interfaces;

/**
 * Hears each change of an IM client's connection.
 */
public interface IRuixinConnectionStatusListener {

    enum ConnectionStatus {
        NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, TOKEN_INCORRECT, SERVER_INVALID
    }

    void onStatusChanged(ConnectionStatus status);
}
