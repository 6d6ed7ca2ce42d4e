/*
 * Binds BaseContentProvider to the groupchatmessage table; the six overrides return constants of
 * GroupChatMessageColumns. That class names 21 columns, using ROOMNAME and FROM_USERNAME where the
 * commonchatmessage table uses USERNAME. It offers a getAllColumns list and a PROJECTION whose
 * order matches it.
 */
package com.miveren.quarebex.storage.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;

public class GroupChatMessageProvider extends BaseContentProvider {

    @Override
    protected String getTableName() {
        return GroupChatMessageColumns.TABLE_NAME;
    }

    @Override
    protected String getIdColumn() {
        return GroupChatMessageColumns.ID_COLUMN;
    }

    @Override
    protected String getDirMimeType() {
        return GroupChatMessageColumns.MIME_DIR_TYPE;
    }

    @Override
    protected String getItemMimeType() {
        return GroupChatMessageColumns.MIME_ITEM_TYPE;
    }

    @Override
    protected Uri getContentUri() {
        return GroupChatMessageColumns.CONTENT_URI;
    }

    @Override
    protected String getAuthority() {
        return GroupChatMessageColumns.AUTHORITY;
    }

    /**
     * These are the column names as stored in the table. Many strings, such as BODY, TIME and
     * FILE_PATH, equal those of commonchatmessage, so code handling both tables can share them.
     */
    public static final class GroupChatMessageColumns implements BaseColumns {

        public static final String TABLE_NAME = "groupchatmessage";

        public static final String PACKET_ID_COLUMN = "PACKET_ID";

        public static final String ACCOUNT_COLUMN = "ACCOUNT";

        public static final String ROOM_NAME_COLUMN = "ROOMNAME";

        public static final String BODY_COLUMN = "BODY";

        public static final String TIME_COLUMN = "TIME";

        public static final String MESSAGE_TYPE_COLUMN = "MESSAGE_TYPE";

        public static final String DIRECTION_COLUMN = "DIRECTION";

        public static final String SEND_STATE_COLUMN = "SEND_STATE";

        public static final String FILE_PATH_COLUMN = "FILE_PATH";

        public static final String FILE_SECURITY_PATH_COLUMN = "FILE_SECURITY_PATH";

        public static final String FILE_ID_COLUMN = "FILE_ID";

        public static final String PROGRESS_COLUMN = "PROGRESS";

        public static final String FROM_USERNAME_COLUMN = "FROM_USERNAME";

        public static final String THUMBNAIL_COLUMN = "THUMBNALL";

        public static final String VOICE_LENGTH_COLUMN = "VOICE_LENGTH";

        public static final String FILE_NAME_COLUMN = "FILE_NAME";

        public static final String FILE_LENGTH_COLUMN = "FILE_LENGTH";

        public static final String FILE_INFO_COLUMN = "FILE_INFO";

        public static final String ENCRYPT_TYPE_COLUMN = "ENCRYPT_TYPE";

        public static final String REMARK_COLUMN = "REMARK";

        /**
         * The dir type describes a set of rows and the item type a single row, following Android's
         * vnd.android.cursor.dir and vnd.android.cursor.item prefixes.
         */
        public static final String MIME_DIR_TYPE = "vnd.android.cursor.dir/vnd.miveren.groupchatmessage";

        public static final String MIME_ITEM_TYPE = "vnd.android.cursor.item/vnd.miveren.groupchatmessage";

        public static final String AUTHORITY = "com.miveren.quarebex.ruixin.provider.groupchatmessage";

        /**
         * Resolves to AUTHORITY followed by "/groupchatmessage"; getContentUri returns it to the
         * base class.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
                + TABLE_NAME);

        public static final String ID_COLUMN = "_ID";

        /**
         * Returns a new 21-entry list on every call, id first and the rest in the order declared
         * above, so callers may modify it freely.
         */
        public static ArrayList<String> getAllColumns() {
            ArrayList<String> allColumns = new ArrayList<String>();
            allColumns.add(ID_COLUMN);
            allColumns.add(PACKET_ID_COLUMN);
            allColumns.add(ACCOUNT_COLUMN);
            allColumns.add(ROOM_NAME_COLUMN);
            allColumns.add(BODY_COLUMN);
            allColumns.add(TIME_COLUMN);
            allColumns.add(MESSAGE_TYPE_COLUMN);
            allColumns.add(DIRECTION_COLUMN);
            allColumns.add(SEND_STATE_COLUMN);
            allColumns.add(FILE_PATH_COLUMN);
            allColumns.add(FILE_SECURITY_PATH_COLUMN);
            allColumns.add(FILE_ID_COLUMN);
            allColumns.add(PROGRESS_COLUMN);
            allColumns.add(FROM_USERNAME_COLUMN);
            allColumns.add(THUMBNAIL_COLUMN);
            allColumns.add(VOICE_LENGTH_COLUMN);
            allColumns.add(FILE_NAME_COLUMN);
            allColumns.add(FILE_LENGTH_COLUMN);
            allColumns.add(FILE_INFO_COLUMN);
            allColumns.add(ENCRYPT_TYPE_COLUMN);
            allColumns.add(REMARK_COLUMN);
            return allColumns;
        }

        /**
         * Lists the same 21 columns in the same order as getAllColumns, so index i in one is index
         * i in a cursor from the other. The only change is that the id is aliased to "_id", as
         * Android's CursorAdapter requires. A new column must be added to both lists at the same
         * position to keep them aligned.
         */
        public static final String[] PROJECTION = new String[]{ID_COLUMN + " AS _id ",
                PACKET_ID_COLUMN,
                ACCOUNT_COLUMN,
                ROOM_NAME_COLUMN,
                BODY_COLUMN,
                TIME_COLUMN,
                MESSAGE_TYPE_COLUMN,
                DIRECTION_COLUMN,
                SEND_STATE_COLUMN,
                FILE_PATH_COLUMN,
                FILE_SECURITY_PATH_COLUMN,
                FILE_ID_COLUMN,
                PROGRESS_COLUMN,
                FROM_USERNAME_COLUMN,
                THUMBNAIL_COLUMN,
                VOICE_LENGTH_COLUMN,
                FILE_NAME_COLUMN,
                FILE_LENGTH_COLUMN,
                FILE_INFO_COLUMN,
                ENCRYPT_TYPE_COLUMN,
                REMARK_COLUMN};
    }
}
