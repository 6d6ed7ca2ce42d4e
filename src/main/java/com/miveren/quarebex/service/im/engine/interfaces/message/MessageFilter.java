package com.miveren.quarebex.service.im.engine.interfaces.message;

/**
 * Chooses the received messages an interceptor gets.
 */
public interface MessageFilter<T> {

    boolean accept(T message);
}
