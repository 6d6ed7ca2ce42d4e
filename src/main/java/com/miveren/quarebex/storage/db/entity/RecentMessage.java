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

    public String getEntryId() {
        return entryId;
    }

    public String getChatType() {
        return chatType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLastMsgText() {
        return lastMsgText;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /** The same conversation: the same chat type with the same entry. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RecentMessage)) {
            return false;
        }
        RecentMessage other = (RecentMessage) o;
        return String.valueOf(entryId).equals(other.entryId) && String.valueOf(chatType).equals(other.chatType);
    }

    @Override
    public int hashCode() {
        return String.valueOf(entryId).hashCode() * 31 + String.valueOf(chatType).hashCode();
    }
}
