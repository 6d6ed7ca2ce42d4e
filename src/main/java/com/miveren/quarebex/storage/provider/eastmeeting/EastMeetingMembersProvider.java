/*
 * Describes the meeting-members table to a shared content provider base. Each override hands the
 * base class one fact about the table, and the nested columns class holds those facts as
 * constants. The table name feeds both MIME types and the content URI. The column names appear
 * twice, once as a query projection and once as a plain list, in the same order. Code outside the
 * provider can use the nested class to build URIs and projections.
 */
package com.miveren.quarebex.storage.provider.eastmeeting;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

import com.miveren.quarebex.storage.provider.BaseContentProvider;

import java.util.ArrayList;

/**
 * 描述：会议参会人员内容元素
 * <p/>
 */
public class EastMeetingMembersProvider extends BaseContentProvider {

    @Override
    protected String getTableName() {
        return EastMeetingMembersColumns.TABLE_NAME;
    }

    @Override
    protected String getIdColumn() {
        return EastMeetingMembersColumns.ID_COLUMN;
    }

    @Override
    protected String getDirMimeType() {
        return EastMeetingMembersColumns.DIR_MIME_TYPE;
    }

    @Override
    protected String getItemMimeType() {
        return EastMeetingMembersColumns.ITEM_MIME_TYPE;
    }

    @Override
    protected Uri getContentUri() {
        return EastMeetingMembersColumns.CONTENT_URI;
    }

    @Override
    protected String getAuthority() {
        return EastMeetingMembersColumns.AUTHORITY;
    }

    public static final class EastMeetingMembersColumns implements BaseColumns {
        /**
         * TABLE_NAME is declared below, but it is a compile-time constant read through the class
         * name, so its value is already available here. The result is
         * vnd.android.cursor.dir/vnd.miveren.eastmeetingmembers.
         */
        public static final String DIR_MIME_TYPE = "vnd.android.cursor.dir/vnd" + ".miveren." +
                EastMeetingMembersColumns.TABLE_NAME;
        /**
         * The literal is split differently but yields the item form,
         * vnd.android.cursor.item/vnd.miveren.eastmeetingmembers.
         */
        public static final String ITEM_MIME_TYPE = "vnd.android.cursor.item/vnd" + ".miveren" +
                "." + EastMeetingMembersColumns.TABLE_NAME;
        public final static String TABLE_NAME = "eastmeetingmembers";
        /**
         * The empty string concatenation has no effect; the value is
         * "com.miveren.qixinservice.provider.eastmeetingmembers" and must match the manifest
         * declaration.
         */
        public static final String AUTHORITY = "com.miveren.qixinservice.provider" + "" +
                ".eastmeetingmembers";
        /**
         * Unlike the other names this one is not final. ALL_COLUMNS keeps the value seen during
         * class initialization, while getIdColumn and getColumnNames read whatever it holds when
         * they are called.
         */
        public static String ID_COLUMN = "_ID";
        public static final String ACCOUNT_COLUMN = "ACCOUNT";
        public static final String NAME_COLUMN = "NAME";
        public static final String UNIT_COLUMN = "UNIT";
        public static final String POSITION_COLUMN = "POSITION";
        public static final String ROOM_COLUMN = "ROOM";
        public static final String MOBILE_COLUMN = "MOBILE";
        public static final String REMARK_COLUMN = "REMARK";
        public static final String EMAIL_COLUMN = "EMAIL";
        public static final String RESERVE1_COLUMN = "RESERVE1";
        public static final String RESERVE2_COLUMN = "RESERVE2";
        public static final String RESERVE3_COLUMN = "RESERVE3";
        public static final String RESERVE4_COLUMN = "RESERVE4";
        public static final String RESERVE5_COLUMN = "RESERVE5";
        public static final String RESERVE6_COLUMN = "RESERVE6";


        public static final Uri CONTENT_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" +
                AUTHORITY + "/" + TABLE_NAME);

        /**
         * The id column is aliased to lower-case _id because Android cursor adapters look up that
         * name. The other fourteen entries are raw column names.
         */
        public static final String[] ALL_COLUMNS = new String[]{ID_COLUMN + " AS _id ", ACCOUNT_COLUMN,
                NAME_COLUMN, UNIT_COLUMN, POSITION_COLUMN, ROOM_COLUMN, MOBILE_COLUMN,
                REMARK_COLUMN, EMAIL_COLUMN, RESERVE1_COLUMN, RESERVE2_COLUMN, RESERVE3_COLUMN,
                RESERVE4_COLUMN, RESERVE5_COLUMN, RESERVE6_COLUMN};

        /**
         * Builds a new list on each call with the same fifteen names as ALL_COLUMNS, in the same
         * order, but without the _id alias.
         */
        public static ArrayList<String> getColumnNames() {
            ArrayList<String> columNames = new ArrayList<String>();
            columNames.add(ID_COLUMN);
            columNames.add(ACCOUNT_COLUMN);
            columNames.add(NAME_COLUMN);
            columNames.add(UNIT_COLUMN);
            columNames.add(POSITION_COLUMN);
            columNames.add(ROOM_COLUMN);
            columNames.add(MOBILE_COLUMN);
            columNames.add(REMARK_COLUMN);
            columNames.add(EMAIL_COLUMN);
            columNames.add(RESERVE1_COLUMN);
            columNames.add(RESERVE2_COLUMN);
            columNames.add(RESERVE3_COLUMN);
            columNames.add(RESERVE4_COLUMN);
            columNames.add(RESERVE5_COLUMN);
            columNames.add(RESERVE6_COLUMN);
            return columNames;
        }


    }
}
