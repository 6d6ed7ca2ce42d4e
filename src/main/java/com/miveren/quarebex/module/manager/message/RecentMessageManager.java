package com.miveren.quarebex.module.manager.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.miveren.quarebex.service.manager.ServiceManager;
import com.miveren.quarebex.storage.db.entity.RecentMessage;
import com.miveren.quarebex.storage.provider.ChatInfoProvider.ChatInfoColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's recent conversations, kept in the chatinfo table: one row per conversation,
 * ACCOUNT naming whose it is.
 */
public class RecentMessageManager {

    private final ContentResolver resolver;

    public RecentMessageManager(Context context) {
        resolver = context.getContentResolver();
    }

    /** The signed-in user's conversations, the latest message first. Blocking. */
    public List<RecentMessage> getRecentMessages() {
        List<RecentMessage> list = new ArrayList<RecentMessage>();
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
                list.add(new RecentMessage(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getLong(4), cursor.getInt(5)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
