/*
 * Binds BaseContentProvider to the chatinfo table: each of the six overrides returns a constant
 * from the nested ChatInfoColumns. That class also defines the table's column names, MIME types,
 * authority and content URI. It also supplies a full column list and a query projection whose
 * first entry adds DISTINCT to the select.
 */
package com.miveren.quarebex.storage.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;

public class ChatInfoProvider extends BaseContentProvider {

    @Override
    protected String getTableName() {
        return ChatInfoColumns.TABLE_NAME;
    }

    @Override
    protected String getIdColumn() {
        return ChatInfoColumns.ID_COLUMN;
    }

    @Override
    protected String getDirMimeType() {
        return ChatInfoColumns.MIME_DIR_TYPE;
    }

    @Override
    protected String getItemMimeType() {
        return ChatInfoColumns.MIME_ITEM_TYPE;
    }

    @Override
    protected Uri getContentUri() {
        return ChatInfoColumns.CONTENT_URI;
    }

    @Override
    protected String getAuthority() {
        return ChatInfoColumns.AUTHORITY;
    }

    /**
     * Each constant is the column name as stored in the chatinfo table. SQL and ContentValues
     * built elsewhere should use these constants rather than repeating literal strings.
     */
    public static final class ChatInfoColumns implements BaseColumns {


        public static final String TABLE_NAME = "chatinfo";

        public static final String ACCOUNT_COLUMN = "ACCOUNT";

        public static final String CHAT_TYPE_COLUMN = "CHAT_TYPE";

        public static final String ENTRY_ID_COLUMN = "ENTRY_ID";

        public static final String LAST_MSG_TIME_COLUMN = "LAST_MSG_TIME";

        public static final String LAST_MSG_TEXT_COLUMN = "LAST_MSG_TEXT";

        public static final String DISPLAY_NAME_COLUMN = "DISPLAY_NAME";

        public static final String AVATAR_COLUMN = "AVATAR";

        public static final String UNREAD_MSG_COUNT_COLUMN = "UNREAN_MSG_COUNT";

        public static final String PINYIN_COLUMN = "PINYIN";

        public static final String NODE_ID_COLUMN = "NODE_ID";

        public static final String IMAGE_URL_COLUMN = "IMAGE_URL";

        public static final String SAVE_MESSAGE_COLUMN = "SAVE_MESSAGE";

        public static final String IS_ACTIVE_COLUMN = "IS_ACTIVE";

        public static final String TOP_STATE_COLUMN = "TOP_STATE";

        public static final String TOP_MODE_COLUMN = "TOP_MODE";

        public static final String TOP_SYNC_COLUMN = "TOP_SYNC";

        public static final String TOP_SEQUENCE_COLUMN = "TOP_SEQUENCE";

        public static final String TOP_UPDATE_TIME_COLUMN = "TOP_UPDATE_TIME";

        public static final String TOP_OPERATE_TIME_COLUMN = "TOP_OPERATE_TIME";

        public static final String HIDDEN_COLUMN = "HIDDEN";

        public static final String REMARK_COLUMN = "REMARK";

        public static final String MIME_DIR_TYPE = "vnd.android.cursor.dir/vnd.miveren.chatinfo";

        public static final String MIME_ITEM_TYPE = "vnd.android.cursor.item/vnd.miveren.chatinfo";

        public static final String AUTHORITY = "com.miveren.quarebex.ruixin.provider.chatinfo";

        /**
         * Resolves to the authority followed by "/chatinfo"; getContentUri returns this value to
         * the base class.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
                + TABLE_NAME);

        public static final String ID_COLUMN = "_ID";

        /**
         * Returns a fresh list of all 22 column names, id first, with the rest in the order the
         * constants are declared above.
         */
        public static ArrayList<String> getAllColumns() {
            ArrayList<String> allColumns = new ArrayList<String>();
            allColumns.add(ID_COLUMN);
            allColumns.add(ACCOUNT_COLUMN);
            allColumns.add(CHAT_TYPE_COLUMN);
            allColumns.add(ENTRY_ID_COLUMN);
            allColumns.add(LAST_MSG_TIME_COLUMN);
            allColumns.add(LAST_MSG_TEXT_COLUMN);
            allColumns.add(DISPLAY_NAME_COLUMN);
            allColumns.add(AVATAR_COLUMN);
            allColumns.add(UNREAD_MSG_COUNT_COLUMN);
            allColumns.add(PINYIN_COLUMN);
            allColumns.add(NODE_ID_COLUMN);
            allColumns.add(IMAGE_URL_COLUMN);
            allColumns.add(SAVE_MESSAGE_COLUMN);
            allColumns.add(IS_ACTIVE_COLUMN);
            allColumns.add(TOP_STATE_COLUMN);
            allColumns.add(TOP_MODE_COLUMN);
            allColumns.add(TOP_SYNC_COLUMN);
            allColumns.add(TOP_SEQUENCE_COLUMN);
            allColumns.add(TOP_UPDATE_TIME_COLUMN);
            allColumns.add(TOP_OPERATE_TIME_COLUMN);
            allColumns.add(HIDDEN_COLUMN);
            allColumns.add(REMARK_COLUMN);
            return allColumns;
        }

        /**
         * Unlike getAllColumns, this array starts with ENTRY_ID prefixed by " distinct " and puts
         * the aliased id second, so positions differ: ACCOUNT is index 1 in getAllColumns but
         * index 2 here. Joined after SELECT, the entries give "SELECT distinct ENTRY_ID, _ID AS
         * _id, ...", so the prefix only works while it stays the first element. The alias supplies
         * the "_id" column Android's CursorAdapter requires.
         */
        public static final String[] PROJECTION = new String[]{" distinct " + ENTRY_ID_COLUMN, ID_COLUMN + " AS _id ", ACCOUNT_COLUMN, CHAT_TYPE_COLUMN, LAST_MSG_TIME_COLUMN, LAST_MSG_TEXT_COLUMN,
                DISPLAY_NAME_COLUMN, AVATAR_COLUMN, UNREAD_MSG_COUNT_COLUMN,
                PINYIN_COLUMN, NODE_ID_COLUMN, IMAGE_URL_COLUMN, SAVE_MESSAGE_COLUMN, IS_ACTIVE_COLUMN, TOP_STATE_COLUMN,
                TOP_MODE_COLUMN, TOP_SYNC_COLUMN, TOP_SEQUENCE_COLUMN, TOP_UPDATE_TIME_COLUMN, TOP_OPERATE_TIME_COLUMN, HIDDEN_COLUMN, REMARK_COLUMN};

    }

}
