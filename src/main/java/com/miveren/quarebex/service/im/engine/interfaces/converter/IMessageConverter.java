package com.miveren.quarebex.service.im.engine.interfaces.converter;

import com.miveren.quarebex.service.im.RuixinMessage;

/**
 * Converts between an IM engine's message type T and RuixinMessage.
 */
public interface IMessageConverter<T> {

    T toEngineMessage(RuixinMessage message, RuixinMessage.RuixinConversationType conversationType);

    RuixinMessage toRuixinMessage(T message);
}
