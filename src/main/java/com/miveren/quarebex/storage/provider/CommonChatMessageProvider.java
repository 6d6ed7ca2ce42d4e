/*
 * Binds BaseContentProvider to the commonchatmessage table: the six overrides return constants of
 * CommonChatMessageColumns. That class names 20 columns, for the message body, time, type,
 * direction and send state plus file, thumbnail and voice fields. It offers both a getAllColumns
 * list and a PROJECTION array for queries.
 */
package com.miveren.quarebex.storage.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;

public class CommonChatMessageProvider extends BaseContentProvider {

    @Override
    protected String getTableName() {
        return CommonChatMessageColumns.TABLE_NAME;
    }

    @Override
    protected String getIdColumn() {
        return CommonChatMessageColumns.ID_COLUMN;
    }

    @Override
    protected String getDirMimeType() {
        return CommonChatMessageColumns.MIME_DIR_TYPE;
    }

    @Override
    protected String getItemMimeType() {
        return CommonChatMessageColumns.MIME_ITEM_TYPE;
    }

    @Override
    protected Uri getContentUri() {
        return CommonChatMessageColumns.CONTENT_URI;
    }

    @Override
    protected String getAuthority() {
        return CommonChatMessageColumns.AUTHORITY;
    }

    /**
     * Every constant is the literal column name stored in the table. Queries and ContentValues
     * built elsewhere should use these rather than repeating the strings.
     */
    public static final class CommonChatMessageColumns implements BaseColumns {

        public static final String TABLE_NAME = "commonchatmessage";

        public static final String PACKET_ID_COLUMN = "PACKET_ID";

        public static final String ACCOUNT_COLUMN = "ACCOUNT";

        public static final String USERNAME_COLUMN = "USERNAME";

        public static final String BODY_COLUMN = "BODY";

        public static final String TIME_COLUMN = "TIME";

        public static final String MESSAGE_TYPE_COLUMN = "MESSAGE_TYPE";

        public static final String DIRECTION_COLUMN = "DIRECTION";

        public static final String SEND_STATE_COLUMN = "SEND_STATE";

        public static final String FILE_PATH_COLUMN = "FILE_PATH";

        public static final String FILE_SECURITY_PATH_COLUMN = "FILE_SECURITY_PATH";

        public static final String FILE_ID_COLUMN = "FILE_ID";

        public static final String THUMBNAIL_COLUMN = "THUMBNALL";

        public static final String PROGRESS_COLUMN = "PROGRESS";

        public static final String VOICE_LENGTH_COLUMN = "VOICE_LENGTH";

        public static final String FILE_LENGTH_COLUMN = "FILE_LENGTH";

        public static final String FILE_NAME_COLUMN = "FILE_NAME";

        public static final String FILE_INFO_COLUMN = "FILE_INFO";

        public static final String ENCRYPT_TYPE_COLUMN = "ENCRYPT_TYPE";

        public static final String REMARK_COLUMN = "REMARK";

        /**
         * The dir type describes a set of rows and the item type a single row, following Android's
         * vnd.android.cursor.dir and vnd.android.cursor.item prefixes. They are returned through
         * getDirMimeType and getItemMimeType.
         */
        public static final String MIME_DIR_TYPE = "vnd.android.cursor.dir/vnd.miveren.commonchatmessage";

        public static final String MIME_ITEM_TYPE = "vnd.android.cursor.item/vnd.miveren.commonchatmessage";

        public static final String AUTHORITY = "com.miveren.quarebex.ruixinprovider.commonchatmessage";

        /**
         * Built from AUTHORITY and TABLE_NAME, so it ends in "/commonchatmessage". getContentUri
         * hands this value to the base class.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
                + TABLE_NAME);

        public static final String ID_COLUMN = "_ID";

        /**
         * Returns a new list of all 20 names, id first. FILE_NAME comes before FILE_LENGTH here,
         * although the constants above declare FILE_LENGTH first.
         */
        public static ArrayList<String> getAllColumns() {
            ArrayList<String> allColumns = new ArrayList<String>();
            allColumns.add(ID_COLUMN);
            allColumns.add(PACKET_ID_COLUMN);
            allColumns.add(ACCOUNT_COLUMN);
            allColumns.add(USERNAME_COLUMN);
            allColumns.add(BODY_COLUMN);
            allColumns.add(TIME_COLUMN);
            allColumns.add(MESSAGE_TYPE_COLUMN);
            allColumns.add(DIRECTION_COLUMN);
            allColumns.add(SEND_STATE_COLUMN);
            allColumns.add(FILE_PATH_COLUMN);
            allColumns.add(FILE_SECURITY_PATH_COLUMN);
            allColumns.add(FILE_ID_COLUMN);
            allColumns.add(THUMBNAIL_COLUMN);
            allColumns.add(PROGRESS_COLUMN);
            allColumns.add(VOICE_LENGTH_COLUMN);
            allColumns.add(FILE_NAME_COLUMN);
            allColumns.add(FILE_LENGTH_COLUMN);
            allColumns.add(FILE_INFO_COLUMN);
            allColumns.add(ENCRYPT_TYPE_COLUMN);
            allColumns.add(REMARK_COLUMN);
            return allColumns;
        }

        /**
         * Holds the same 20 columns as getAllColumns, with the id aliased to "_id" as Android's
         * CursorAdapter requires. FILE_NAME sits before VOICE_LENGTH here, so VOICE_LENGTH is
         * index 14 in getAllColumns but 15 in a cursor from this projection. Read columns by name,
         * not by a position taken from the other list.
         */
        public static final String[] PROJECTION = new String[]{ID_COLUMN + " AS _id ",
                PACKET_ID_COLUMN,
                ACCOUNT_COLUMN,
                USERNAME_COLUMN,
                BODY_COLUMN,
                TIME_COLUMN,
                MESSAGE_TYPE_COLUMN,
                DIRECTION_COLUMN,
                SEND_STATE_COLUMN,
                FILE_PATH_COLUMN,
                FILE_SECURITY_PATH_COLUMN,
                FILE_ID_COLUMN,
                THUMBNAIL_COLUMN,
                PROGRESS_COLUMN,
                FILE_NAME_COLUMN,
                VOICE_LENGTH_COLUMN,
                FILE_LENGTH_COLUMN,
                FILE_INFO_COLUMN,
                ENCRYPT_TYPE_COLUMN,
                REMARK_COLUMN};
    }
}
