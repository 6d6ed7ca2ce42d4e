package com.miveren.quarebex.module.manager.message;

/**
 * Chat messages (the commonchatmessage and groupchatmessage tables); the chat tab holds it for its
 * list.
 */
public class MessageManager {
}
