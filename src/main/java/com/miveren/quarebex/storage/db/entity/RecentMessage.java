package com.miveren.quarebex.storage.db.entity;

/**
 * One recent conversation (a chatinfo row): with whom or which group, its last message and the
 * count of unread ones.
 */
public class RecentMessage {

    private String entryId;

    private String chatType;

    private String displayName;

    private String lastMsgText;

    private long lastMsgTime;

    private int unreadCount;

    public RecentMessage(String entryId, String chatType, String displayName, String lastMsgText, long lastMsgTime, int unreadCount) {
        this.entryId = entryId;
        this.chatType = chatType;
        this.displayName = displayName;
        this.lastMsgText = lastMsgText;
        this.lastMsgTime = lastMsgTime;
        this.unreadCount = unreadCount;
    }
}
