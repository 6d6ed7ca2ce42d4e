/*
 * Describes the sub-application table to the shared content provider base through six getter
 * overrides backed by constants in the nested columns class. The columns class also yields the
 * content URI, a projection with the id aliased to _id, and a plain name list in the same order.
 * Queries and code that map cursor columns therefore agree on names.
 */
package com.miveren.quarebex.storage.provider.subapplication;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

import com.miveren.quarebex.storage.provider.BaseContentProvider;

import java.util.ArrayList;

public class SubApplicationProvider extends BaseContentProvider {
    @Override
    protected String getTableName() {
        return SubApplicationColumns.TABLE_NAME;
    }

    @Override
    protected String getIdColumn() {
        return SubApplicationColumns.ID_COLUMN;
    }

    @Override
    protected String getDirMimeType() {
        return SubApplicationColumns.DIR_MIME_TYPE;
    }

    @Override
    protected String getItemMimeType() {
        return SubApplicationColumns.ITEM_MIME_TYPE;
    }

    @Override
    protected Uri getContentUri() {
        return SubApplicationColumns.CONTENT_URI;
    }

    @Override
    protected String getAuthority() {
        return SubApplicationColumns.AUTHORITY;
    }

    public static final class SubApplicationColumns implements BaseColumns {
        /**
         * The mixed case is kept as written, so the content URI path is exactly subApps.
         */
        public final static String TABLE_NAME = "subApps";
        /**
         * Unlike the other constants, these MIME types are not built from TABLE_NAME; both end in
         * vnd.miveren.account.
         */
        public static final String DIR_MIME_TYPE = "vnd.android.cursor.dir/vnd.miveren.account";
        public static final String ITEM_MIME_TYPE = "vnd.android.cursor.item/vnd.miveren.account";
        public static final String AUTHORITY = "com.miveren.qixinservice.provider.subapps";
        /**
         * This one is final, so every reader sees _ID.
         */
        public final static String ID_COLUMN = "_ID";
        public final static String SUBAPP_ID_COLUMN = "SUBAPP_ID";
        public final static String ACCOUNT_COLUMN = "ACCOUNT";
        public static final String SUBAPP_NAME_COLUMN = "SUBAPP_NAME";
        public static final String SUBAPP_ICON_COLUMN = "SUBAPP_ICON";
        public static final String SUBAPP_INTRODUCT_COLUMN = "SUBAPP_INTRODUCT";
        public static final String SUBAPP_TYPE_COLUMN = "SUBAPP_TYPE";
        public static final String SUBAPP_AUTHORIZED_COLUMN = "SUBAPP_AUTHORIZED";
        public static final String UNREAD_MSG_COLUMN = "UNREAD_MSG";
        public static final String UNREAD_COUNT_COLUMN = "UNREAD_COUNT";
        public static final String UNREAD_HIDDEN_COLUMN = "UNREAD_HIDDEN";

        public static final Uri CONTENT_URI = Uri.parse
                (ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/" + TABLE_NAME);

        /**
         * Because the class is final and has no subclasses, protected limits this to code in the
         * same package. The projection aliases the id to _id and lists eleven columns.
         */
        protected static final String[] ALL_COLUMNS = new String[]{
                ID_COLUMN + " AS _id ", SUBAPP_ID_COLUMN,ACCOUNT_COLUMN, SUBAPP_NAME_COLUMN,
                SUBAPP_ICON_COLUMN, SUBAPP_INTRODUCT_COLUMN, SUBAPP_TYPE_COLUMN,
                SUBAPP_AUTHORIZED_COLUMN, UNREAD_MSG_COLUMN, UNREAD_COUNT_COLUMN,
                UNREAD_HIDDEN_COLUMN};

        /**
         * Returns a new list on each call with the eleven names in ALL_COLUMNS order, without the
         * alias.
         */
        public static ArrayList<String> getColumnNames() {
            ArrayList<String> columNames = new ArrayList<String>();
            columNames.add(ID_COLUMN);
            columNames.add(SUBAPP_ID_COLUMN);
            columNames.add(ACCOUNT_COLUMN);
            columNames.add(SUBAPP_NAME_COLUMN);
            columNames.add(SUBAPP_ICON_COLUMN);
            columNames.add(SUBAPP_INTRODUCT_COLUMN);
            columNames.add(SUBAPP_TYPE_COLUMN);
            columNames.add(SUBAPP_AUTHORIZED_COLUMN);
            columNames.add(UNREAD_MSG_COLUMN);
            columNames.add(UNREAD_COUNT_COLUMN);
            columNames.add(UNREAD_HIDDEN_COLUMN);

            return columNames;
        }
    }
}
