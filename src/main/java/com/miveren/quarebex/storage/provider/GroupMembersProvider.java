/*
 * Declares the group-members content provider and its column contract. Each configuration hook
 * that BaseContentProvider lets a subclass override is answered with a constant from the nested
 * GroupMembersColumns class. Callers use the same class for the column names and the content URI
 * when they read or write rows.
 */
package com.miveren.quarebex.storage.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;

/**
 * Each override returns a field of GroupMembersColumns, so the table, id column, MIME types, URI
 * and authority this provider reports are defined in one place.
 */
public class GroupMembersProvider extends BaseContentProvider {
    @Override
    protected String getTableName() {
        return GroupMembersColumns.tableName;
    }

    @Override
    protected String getIdColumn() {
        return GroupMembersColumns.idColumn;
    }

    @Override
    protected String getDirMimeType() {
        return GroupMembersColumns.dirMimeType;
    }

    @Override
    protected String getItemMimeType() {
        return GroupMembersColumns.itemMimeType;
    }

    @Override
    protected Uri getContentUri() {
        return GroupMembersColumns.contentUri;
    }

    @Override
    protected String getAuthority() {
        return GroupMembersColumns.authority;
    }

    public static final class GroupMembersColumns implements BaseColumns {
        public static final String tableName = "groupmembers";
        public static final String idColumn = "_ID";
        public static final String account = "ACCOUNT";
        public static final String roomName = "ROOMNAME";
        public static final String username = "USERNAME";
        public static final String realName = "REALNAME";
        public static final String avatar = "AVATAR";
        public static final String affiliation = "AFFILIATION";

        /**
         * Resolves to vnd.android.cursor.dir/vnd.miveren.groupmembers; the item type below differs
         * only in its cursor.item prefix, which marks a single-row result.
         */
        public static final String dirMimeType = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.miveren.groupmembers";
        public static final String itemMimeType = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.miveren.groupmembers";
        public static final String authority = "com.miveren.quarebex.ruixin.provider.groupmembers";
        public static final Uri contentUri = Uri.parse("content://" + authority + "/" + tableName);



        /**
         * Builds a new list on each call, so a caller may change it freely; the trailing numbers
         * give each name's position, from _ID at 0 to AFFILIATION at 6.
         */
        public static ArrayList<String> getColumnNames(){
            ArrayList<String> columns=new ArrayList<String>();
            columns.add(idColumn);//0
            columns.add(account);//1
            columns.add(roomName);//2
            columns.add(username);//3
            columns.add(realName);//4
            columns.add(avatar);//5
            columns.add(affiliation);//6
            return columns;
        }
    }
}
