package com.miveren.quarebex.service.im.engine.interfaces;

/**
 * The outcome of an IM client's login.
 */
public interface IRuixinConnectListener {

    void onConnected();

    void onError(int errorCode, String errorMsg);

    void onTokenIncorrect();
}
