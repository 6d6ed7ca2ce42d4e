/*
 * Binds BaseContentProvider to the commonchatinfo table through six overrides that return
 * constants of CommonChatInfoColumns. That class names the table's four columns and its MIME
 * types, authority and content URI. It offers a getAllColumns list but no projection array.
 */
package com.miveren.quarebex.storage.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;

public class CommonChatInfoProvider extends BaseContentProvider {

    @Override
    protected String getTableName() {
        return CommonChatInfoColumns.TABLE_NAME;
    }

    @Override
    protected String getIdColumn() {
        return CommonChatInfoColumns.ID_COLUMN;
    }

    @Override
    protected String getDirMimeType() {
        return CommonChatInfoColumns.MIME_DIR_TYPE;
    }

    @Override
    protected String getItemMimeType() {
        return CommonChatInfoColumns.MIME_ITEM_TYPE;
    }

    @Override
    protected Uri getContentUri() {
        return CommonChatInfoColumns.CONTENT_URI;
    }

    @Override
    protected String getAuthority() {
        return CommonChatInfoColumns.AUTHORITY;
    }

    /**
     * These names are shared by the overrides above and by outside callers for the commonchatinfo
     * table.
     */
    public static final class CommonChatInfoColumns implements BaseColumns {

        public static final String TABLE_NAME = "commonchatinfo";

        public static final String ACCOUNT_COLUMN = "ACCOUNT";

        public static final String USERNAME_COLUMN = "USERNAME";

        public static final String ALERT_TABLE_COLUMN = "ALERTTABLE";

        public static final String MIME_DIR_TYPE = "vnd.android.cursor.dir/vnd.miveren.commonchatinfo";

        public static final String MIME_ITEM_TYPE = "vnd.android.cursor.item/vnd.miveren.commonchatinfo";

        public static final String AUTHORITY = "com.miveren.quarebex.ruixin.provider.commonchatinfo";

        /**
         * Resolves to the authority followed by "/commonchatinfo" and is what getContentUri
         * reports.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
                + TABLE_NAME);

        public static final String ID_COLUMN = "_ID";

        /**
         * Returns a new list of the four columns in the order id, ACCOUNT, USERNAME, ALERTTABLE.
         * Callers can change it without affecting later calls.
         */
        public static ArrayList<String> getAllColumns() {
            ArrayList<String> allColumns = new ArrayList<String>();
            allColumns.add(ID_COLUMN);
            allColumns.add(ACCOUNT_COLUMN);
            allColumns.add(USERNAME_COLUMN);
            allColumns.add(ALERT_TABLE_COLUMN);
            return allColumns;
        }

    }

}
