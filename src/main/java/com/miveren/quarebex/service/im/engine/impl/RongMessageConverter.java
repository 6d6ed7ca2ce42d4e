/*
 * Maps messages both ways between the app's RuixinMessage and the Rong engine's Message. The app's
 * two conversation types map onto Rong's GROUP and PRIVATE.
 */
package com.miveren.quarebex.service.im.engine.impl;

import com.miveren.quarebex.service.im.RuixinMessage;
import com.miveren.quarebex.service.im.engine.interfaces.converter.IMessageConverter;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Converts between the Rong engine's Message and RuixinMessage; a Rong message whose content is not
 * a RongMessageBody becomes a RuixinMessage without a body.
 */
public class RongMessageConverter implements IMessageConverter<Message> {

    @Override
    public Message toEngineMessage(RuixinMessage message, RuixinMessage.RuixinConversationType conversationType) {
        Message engineMessage = new Message();
        // Every type other than GROUP, including null, becomes PRIVATE. Only the type, target and
        // body are copied onto the engine message; sender, uid and sent time are not set here.
        engineMessage.setConversationType(conversationType == RuixinMessage.RuixinConversationType.GROUP
                ? Conversation.ConversationType.GROUP : Conversation.ConversationType.PRIVATE);
        engineMessage.setTargetId(message.getTargetId());
        engineMessage.setContent(message.getBody());
        return engineMessage;
    }

    @Override
    public RuixinMessage toRuixinMessage(Message message) {
        // Content of any other class, or null content, gives a null body, so readers of getBody
        // must handle null.
        RuixinMessage ruixinMessage = new RuixinMessage(message.getContent() instanceof RongMessageBody
                ? (RongMessageBody) message.getContent() : null);
        ruixinMessage.setUid(message.getUId());
        ruixinMessage.setSenderId(message.getSenderUserId());
        ruixinMessage.setTargetId(message.getTargetId());
        ruixinMessage.setSentTime(message.getSentTime());
        // As in toEngineMessage, any Rong type but GROUP is read as PRIVATE; left is not set, so
        // it stays 0.
        ruixinMessage.setConversationType(message.getConversationType() == Conversation.ConversationType.GROUP
                ? RuixinMessage.RuixinConversationType.GROUP : RuixinMessage.RuixinConversationType.PRIVATE);
        return ruixinMessage;
    }
}
