/*
 * Stores one conversation row per account and peer, holding the last message text, its time and an
 * unread count. Every write is announced on the EventBus so lists can follow without reloading.
 * saveRecentMessage is the write path for a received message: it reads the existing row, then
 * either updates it or inserts a new one named from the contact roster. getRecentMessages and
 * deleteRecentMessage act on the account AccountManager reports as signed in, while
 * saveRecentMessage takes the account from its caller.
 */
package com.miveren.quarebex.module.manager.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.miveren.quarebex.module.eventbus.DBEventBusManager;
import com.miveren.quarebex.module.eventbus.DBEventBusManager.DBChangeEvent;
import com.miveren.quarebex.service.manager.ServiceManager;
import com.miveren.quarebex.storage.db.entity.RecentMessage;
import com.miveren.quarebex.storage.provider.ChatInfoProvider.ChatInfoColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's recent conversations, kept in the chatinfo table: one row per conversation,
 * ACCOUNT naming whose it is. Each change is posted as a DBChangeEvent of RecentMessage.
 */
public class RecentMessageManager {

    /** CHAT_TYPE of a conversation with one user. */
    public static final String CHAT_TYPE_CHAT = "chat";

    private final ContentResolver resolver;

    public RecentMessageManager(Context context) {
        resolver = context.getContentResolver();
    }

    /** The signed-in user's conversations, the latest message first. Blocking. */
    public List<RecentMessage> getRecentMessages() {
        List<RecentMessage> list = new ArrayList<RecentMessage>();
        // Filtering on ACCOUNT keeps other users' conversations on this device out; a null cursor
        // yields the empty list.
        Cursor cursor = resolver.query(ChatInfoColumns.CONTENT_URI,
                new String[]{ChatInfoColumns.ENTRY_ID_COLUMN, ChatInfoColumns.CHAT_TYPE_COLUMN, ChatInfoColumns.DISPLAY_NAME_COLUMN,
                        ChatInfoColumns.LAST_MSG_TEXT_COLUMN, ChatInfoColumns.LAST_MSG_TIME_COLUMN, ChatInfoColumns.UNREAD_MSG_COUNT_COLUMN},
                ChatInfoColumns.ACCOUNT_COLUMN + " = ?", new String[]{ServiceManager.getInstance().getAccountManager().getUserName()},
                ChatInfoColumns.LAST_MSG_TIME_COLUMN + " DESC");
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                // Indexes follow the projection order: entry id, chat type, display name, text,
                // time, unread count.
                list.add(new RecentMessage(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getLong(4), cursor.getInt(5)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * A message the account received from the user: the conversation with the user gets it as its
     * last message and one more unread, or is added (APPEND) named after the user's contact entry.
     * Blocking.
     */
    public void saveRecentMessage(String account, String userName, String text, long time) {
        String selection = ChatInfoColumns.ACCOUNT_COLUMN + " = ? AND " + ChatInfoColumns.CHAT_TYPE_COLUMN + " = ? AND "
                + ChatInfoColumns.ENTRY_ID_COLUMN + " = ?";
        // The same selection picks the row to read and, later, the row to update, so both steps
        // address one conversation.
        String[] selectionArgs = {account, CHAT_TYPE_CHAT, userName};
        Cursor cursor = resolver.query(ChatInfoColumns.CONTENT_URI,
                new String[]{ChatInfoColumns.DISPLAY_NAME_COLUMN, ChatInfoColumns.UNREAD_MSG_COUNT_COLUMN}, selection, selectionArgs, null);
        String displayName = null;
        int unreadCount = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    displayName = cursor.getString(0);
                    unreadCount = cursor.getInt(1);
                }
            } finally {
                cursor.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put(ChatInfoColumns.LAST_MSG_TEXT_COLUMN, text);
        values.put(ChatInfoColumns.LAST_MSG_TIME_COLUMN, time);
        // Example: a stored count of 2 becomes 3; with no row the count starts from 0 and is
        // stored as 1.
        values.put(ChatInfoColumns.UNREAD_MSG_COUNT_COLUMN, unreadCount + 1);
        DBChangeEvent.Type type;
        // A non-null display name read back is what marks the conversation as existing.
        if (displayName != null) {
            resolver.update(ChatInfoColumns.CONTENT_URI, values, selection, selectionArgs);
            type = DBChangeEvent.Type.UPDATE;
        } else {
            // A peer without a roster entry for this account is shown by its user name instead.
            displayName = ServiceManager.getInstance().getContactManager().getRealName(account, userName);
            if (displayName == null) {
                displayName = userName;
            }
            values.put(ChatInfoColumns.ACCOUNT_COLUMN, account);
            values.put(ChatInfoColumns.CHAT_TYPE_COLUMN, CHAT_TYPE_CHAT);
            values.put(ChatInfoColumns.ENTRY_ID_COLUMN, userName);
            values.put(ChatInfoColumns.DISPLAY_NAME_COLUMN, displayName);
            resolver.insert(ChatInfoColumns.CONTENT_URI, values);
            type = DBChangeEvent.Type.APPEND;
        }
        // The event carries a fresh RecentMessage built from the values just written, with the new
        // unread count, not a reread row.
        DBEventBusManager.post(new DBChangeEvent<RecentMessage>(type, RecentMessage.class,
                new RecentMessage(userName, CHAT_TYPE_CHAT, displayName, text, time, unreadCount + 1)));
    }

    /** Removes the signed-in user's conversation. Blocking. */
    public void deleteRecentMessage(RecentMessage recentMessage) {
        // The row is matched by the signed-in account plus the conversation's chat type and entry
        // id.
        resolver.delete(ChatInfoColumns.CONTENT_URI, ChatInfoColumns.ACCOUNT_COLUMN + " = ? AND "
                        + ChatInfoColumns.CHAT_TYPE_COLUMN + " = ? AND " + ChatInfoColumns.ENTRY_ID_COLUMN + " = ?",
                new String[]{ServiceManager.getInstance().getAccountManager().getUserName(), recentMessage.getChatType(),
                        recentMessage.getEntryId()});
        // DELETE is posted whether or not a row was removed, with the caller's own object as the
        // item.
        DBEventBusManager.post(new DBChangeEvent<RecentMessage>(DBChangeEvent.Type.DELETE, RecentMessage.class, recentMessage));
    }
}
