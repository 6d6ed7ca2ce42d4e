/*
 * Binds BaseContentProvider to the defaultdepartments table and declares its AUTHORITY and
 * CONTENT_URI on the provider itself rather than in the column class. A static block registers the
 * table's directory URI and single-row URI with the inherited URI_MATCHER when the class is
 * initialized.
 */
package com.miveren.quarebex.storage.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;

public class DefaultDepartmentProvider extends BaseContentProvider {

    public static final String AUTHORITY = "com.miveren.quarebex.ruixin.provider.defaultdepartment";

    /**
     * Resolves to AUTHORITY followed by "/defaultdepartments". getContentUri and the URI_MATCHER
     * registration both build on AUTHORITY.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
            + DefaultDepartmentColumns.TABLE_NAME);

    @Override
    protected String getTableName() {
        return DefaultDepartmentColumns.TABLE_NAME;
    }

    @Override
    protected String getIdColumn() {
        return DefaultDepartmentColumns.ID_COLUMN;
    }

    @Override
    protected String getDirMimeType() {
        return DefaultDepartmentColumns.MIME_DIR_TYPE;
    }

    @Override
    protected String getItemMimeType() {
        return DefaultDepartmentColumns.MIME_ITEM_TYPE;
    }

    @Override
    protected Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    protected String getAuthority() {
        return AUTHORITY;
    }

    public static final class DefaultDepartmentColumns implements BaseColumns {

        public static final String TABLE_NAME = "defaultdepartments";

        public static final String ACCOUNT_JID_COLUMN = "ACCOUNT_JID";

        public static final String ORG_ID_COLUMN = "ORG_ID";

        public static final String ORG_NAME_COLUMN = "ORG_NAME";

        public static final String JU_NAME_COLUMN = "JU_NAME";

        public static final String HAS_CHILD_COLUMN = "HAS_CHILD";

        public static final String MIME_DIR_TYPE = "vnd.android.cursor.dir/vnd.miveren.defaultdepartment";

        public static final String MIME_ITEM_TYPE = "vnd.android.cursor.item/vnd.miveren.defaultdepartment";

        public static String ID_COLUMN = "_ID";

        /**
         * These are the match codes for the two URI shapes registered in the static block: 1 for
         * the whole table and 2 for one row by id.
         */
        private static final int URI_MATCH_DIR = 1;

        private static final int URI_MATCH_ITEM = 2;

        /**
         * Returns a new six-entry list, id first, then ACCOUNT_JID, ORG_ID, ORG_NAME, JU_NAME and
         * HAS_CHILD.
         */
        public static ArrayList<String> getAllColumns() {
            ArrayList<String> allColumns = new ArrayList<String>();
            allColumns.add(ID_COLUMN);
            allColumns.add(ACCOUNT_JID_COLUMN);
            allColumns.add(ORG_ID_COLUMN);
            allColumns.add(ORG_NAME_COLUMN);
            allColumns.add(JU_NAME_COLUMN);
            allColumns.add(HAS_CHILD_COLUMN);
            return allColumns;
        }
    }

    static {
        // The "#" segment matches only numeric path segments. So ".../defaultdepartments/5" maps
        // to code 2 and ".../defaultdepartments" to code 1, while ".../defaultdepartments/x"
        // matches neither.
        URI_MATCHER.addURI(AUTHORITY, DefaultDepartmentColumns.TABLE_NAME, DefaultDepartmentColumns.URI_MATCH_DIR);
        URI_MATCHER.addURI(AUTHORITY, DefaultDepartmentColumns.TABLE_NAME + "/#", DefaultDepartmentColumns.URI_MATCH_ITEM);
    }
}
