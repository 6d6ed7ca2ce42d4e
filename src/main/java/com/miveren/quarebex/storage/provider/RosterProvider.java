/*
 * Sets up a content provider for the roster table on the shared base class. The authority and
 * content URI are declared on the provider itself, not on the column class. A static block
 * registers the table and single-row URI patterns on the inherited URI_MATCHER. The nested
 * RosterColumns class and a provider-level projection define which columns callers read, and in
 * what order.
 */
package com.miveren.quarebex.storage.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;

public class RosterProvider extends BaseContentProvider {

    /**
     * Unlike its sibling providers, this class returns these two provider-level fields from
     * getAuthority and getContentUri, not values from the column class.
     */
    public static final String authority = "com.miveren.quarebex.ruixin.provider.roster";

    public static final Uri contentUri = Uri.parse("content://" + authority + "/roster");

    static {
        // Adds codes 1 for the whole table and 2 for a numeric row id to the matcher inherited
        // from the base class. This runs once when RosterProvider is loaded.
        URI_MATCHER.addURI(authority, "roster", 1);
        URI_MATCHER.addURI(authority, "roster/#", 2);
    }

    @Override
    protected String getTableName() {
        return RosterColumns.tableName;
    }

    @Override
    protected String getIdColumn() {
        return RosterColumns.idColumn;
    }

    @Override
    protected String getDirMimeType() {
        return RosterColumns.dirMimeType;
    }

    @Override
    protected String getItemMimeType() {
        return RosterColumns.itemMimeType;
    }

    @Override
    protected Uri getContentUri() {
        return contentUri;
    }

    @Override
    protected String getAuthority() {
        return authority;
    }

    public static final class RosterColumns implements BaseColumns {
        private RosterColumns() {

        }

        public static final String tableName = "roster";
        /**
         * Uppercase _ID and the lowercase _id of BaseColumns name the same SQLite column, because
         * identifiers are compared without regard to case.
         */
        public static String idColumn = "_ID";
        public static final String account = "ACCOUNT";// 自己，当前登录用户
        public static final String username = "USERNAME";
        public static final String realName = "REALNAME";
        public static final String sortKey = "SORT_KEY";
        public static final String pinyin = "PINYIN";
        public static final String alpha = "ALPHA";
        public static final String department = "DEPARTMENT";
        public static final String avatar = "AVATAR";

        public static final String dirMimeType = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.miveren.rosters";
        public static final String itemMimeType = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.miveren.rosters";

        /**
         * These values equal the codes registered in the static block, 1 for the table and 2 for a
         * single row.
         */
        private static final int uriMatchRosters = 1;
        private static final int uriMatchRosterId = 2;

        /**
         * Returns seven names, _ID at 0 to ALPHA at 6; DEPARTMENT and AVATAR appear only in
         * projection.
         */
        public static ArrayList<String> getColumnNames() {
            ArrayList<String> columns = new ArrayList<String>();
            columns.add(idColumn);
            columns.add(account);
            columns.add(username);
            columns.add(realName);
            columns.add(sortKey);
            columns.add(pinyin);
            columns.add(alpha);
            return columns;
        }
    }

    /**
     * Positions 0 to 6 match getColumnNames, and the projection then adds department at 7 and
     * avatar at 8. The _id alias gives CursorAdapter the column name it requires.
     */
    public static final String[] projection = {

            RosterColumns.idColumn + " AS " + "_id ",//0
            RosterColumns.account,//1
            RosterColumns.username,//2
            RosterColumns.realName,//3
            RosterColumns.sortKey,//4
            RosterColumns.pinyin,//5
            RosterColumns.alpha,//6
            RosterColumns.department,
            RosterColumns.avatar,
    };
}
