package com.miveren.quarebex.module.manager.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.miveren.quarebex.module.eventbus.DBEventBusManager;
import com.miveren.quarebex.service.im.RuixinMessage;
import com.miveren.quarebex.service.im.engine.interfaces.ImListener;
import com.miveren.quarebex.service.manager.ServiceManager;
import com.miveren.quarebex.storage.provider.CommonChatMessageProvider.CommonChatMessageColumns;

/**
 * Chat messages (the commonchatmessage and groupchatmessage tables); the chat tab holds it for its
 * list. It stores the chat messages the IM client receives and makes each its sender's recent
 * conversation.
 */
public class MessageManager {

    /** The domain of a chat message's body; the body's event is its kind ("text"), its data the text. */
    public static final String DOMAIN_CHAT = "chat";

    /** DIRECTION of a received message. */
    public static final String DIRECTION_IN = "0";

    private ContentResolver resolver;

    /** Takes the chat messages the IM client receives from now on. */
    public void init(Context context, ImListener imListener) {
        resolver = context.getContentResolver();
        imListener.getIm().addMessageInterceptor(this::onChatMessage,
                message -> DOMAIN_CHAT.equals(message.getBody().getDomain()));
    }

    /** Stores the message for the signed-in user and updates its sender's recent conversation. */
    private void onChatMessage(RuixinMessage message) {
        String account = ServiceManager.getInstance().getAccountManager().getUserName();
        ContentValues values = new ContentValues();
        values.put(CommonChatMessageColumns.PACKET_ID_COLUMN, message.getUid());
        values.put(CommonChatMessageColumns.ACCOUNT_COLUMN, account);
        values.put(CommonChatMessageColumns.USERNAME_COLUMN, message.getSenderId());
        values.put(CommonChatMessageColumns.BODY_COLUMN, message.getBody().getData());
        values.put(CommonChatMessageColumns.TIME_COLUMN, message.getSentTime());
        values.put(CommonChatMessageColumns.MESSAGE_TYPE_COLUMN, message.getBody().getEvent());
        values.put(CommonChatMessageColumns.DIRECTION_COLUMN, DIRECTION_IN);
        resolver.insert(CommonChatMessageColumns.CONTENT_URI, values);
        DBEventBusManager.post(new DBEventBusManager.DBChangeEvent<RuixinMessage>(
                DBEventBusManager.DBChangeEvent.Type.INSERT, RuixinMessage.class, message));
        ServiceManager.getInstance().getRecentMessageManager().saveRecentMessage(account, message.getSenderId(),
                message.getBody().getData(), message.getSentTime());
    }
}
