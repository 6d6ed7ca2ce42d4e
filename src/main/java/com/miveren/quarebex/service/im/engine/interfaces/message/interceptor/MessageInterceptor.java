package com.miveren.quarebex.service.im.engine.interfaces.message.interceptor;

/**
 * Handles a received message that its filter took.
 */
public interface MessageInterceptor<T> {

    void intercept(T message);
}
