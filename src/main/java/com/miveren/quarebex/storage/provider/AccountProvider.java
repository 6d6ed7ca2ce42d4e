/*
 * Binds the generic BaseContentProvider to the account table: each override returns a constant
 * from AccountColumns. That class also holds the column names, MIME types, authority, content URI
 * and two column lists for callers building queries.
 */
package com.miveren.quarebex.storage.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;

public class AccountProvider extends BaseContentProvider {

    @Override
    protected String getTableName() {
        return AccountColumns.TABLE_NAME;
    }

    @Override
    protected String getIdColumn() {
        return AccountColumns.ID_COLUMN;
    }

    @Override
    protected String getDirMimeType() {
        return AccountColumns.MIME_DIR_TYPE;
    }

    @Override
    protected String getItemMimeType() {
        return AccountColumns.MIME_ITEM_TYPE;
    }

    @Override
    protected Uri getContentUri() {
        return AccountColumns.CONTENT_URI;
    }

    @Override
    protected String getAuthority() {
        return AccountColumns.AUTHORITY;
    }

    /**
     * Holds the names that the provider and its callers share for the account table, so renaming a
     * column here renames it in both the projection and the column list.
     */
    public static final class AccountColumns implements BaseColumns {

        public static final String TABLE_NAME = "accountInfo";

        public static final String APPLICATION_COLUMN = "APPLICATION";

        public static final String USERNAME_COLUMN = "USERNAME";

        public static final String ACCOUNT_COLUMN = "ACCOUNT";

        public static final String PASSWORD_COLUMN = "PASSWORD";

        public static final String PASSWORD4TOKEN_COLUMN = "PASSWORD4TOKEN";

        public static final String SERVICE_NAME_COLUMN = "SERVICENAME";

        public static final String ACCOUNT_DOMAIN_COLUMN = "ACCOUNTDOMAIN";

        public static final String IS_LOGIN_COLUMN = "IS_LOGIN";

        public static final String IS_CONFLICTED_COLUMN = "IS_CONFLICTED";

        public static final String MIME_DIR_TYPE = "vnd.android.cursor.dir/vnd.miveren.account";

        public static final String MIME_ITEM_TYPE = "vnd.android.cursor.item/vnd.miveren.account";

        public static final String AUTHORITY = "com.miveren.quarebex.ruixin.provider.account";

        /**
         * Built from AUTHORITY and TABLE_NAME, so it is the authority followed by "/accountInfo".
         * Changing either constant changes the URI that getContentUri hands to the base class.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
                + TABLE_NAME);

        public static final String ID_COLUMN = "_ID";

        /**
         * Returns a new list on each call, so callers may modify it. Its order starts with the id
         * column and then follows the order in which the columns are added here.
         */
        public static ArrayList<String> getAllColumns() {
            ArrayList<String> allColumns = new ArrayList<String>();
            allColumns.add(ID_COLUMN);
            allColumns.add(APPLICATION_COLUMN);
            allColumns.add(USERNAME_COLUMN);
            allColumns.add(ACCOUNT_COLUMN);
            allColumns.add(PASSWORD_COLUMN);
            allColumns.add(SERVICE_NAME_COLUMN);
            allColumns.add(ACCOUNT_DOMAIN_COLUMN);
            allColumns.add(IS_LOGIN_COLUMN);
            allColumns.add(IS_CONFLICTED_COLUMN);
            return allColumns;
        }

        /**
         * The id column is aliased to "_id", the column name Android's CursorAdapter requires. The
         * other entries come back under their own names, in the same order as getAllColumns.
         */
        protected static final String[] PROJECTION = new String[]{ID_COLUMN + " AS _id ", APPLICATION_COLUMN, USERNAME_COLUMN, ACCOUNT_COLUMN, PASSWORD_COLUMN,
                SERVICE_NAME_COLUMN, ACCOUNT_DOMAIN_COLUMN, IS_LOGIN_COLUMN, IS_CONFLICTED_COLUMN};
    }
}
