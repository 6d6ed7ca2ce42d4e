package com.miveren.quarebex.service.manager.im;

import java.io.IOException;

import io.reactivex.ObservableEmitter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * Hands the outcome of one Rong send to the emitter of RongImManager.sendMessage: the sent message,
 * or an IOException naming the Rong error code.
 */
public class RongSendMessageCallback implements RongIMClient.SendMessageCallback {

    private final ObservableEmitter<Message> emitter;

    public RongSendMessageCallback(RongImManager imManager, ObservableEmitter<Message> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Message message) {
        emitter.onNext(message);
        emitter.onComplete();
    }

    @Override
    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
        emitter.tryOnError(new IOException(errorCode.getMessage() + " (" + errorCode.getValue() + ")"));
    }
}
