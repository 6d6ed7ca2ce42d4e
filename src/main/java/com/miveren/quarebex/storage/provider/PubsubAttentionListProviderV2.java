/*
 * Sets up a content provider for the pubsubattentionlist table and defines its column contract.
 * Each of the six overridden hooks returns a PubsubAttentionListColumns constant. That class also
 * provides a column list and a query projection, which order two columns differently.
 */
package com.miveren.quarebex.storage.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;

public class PubsubAttentionListProviderV2 extends BaseContentProvider {


    @Override
    protected String getTableName() {
        return PubsubAttentionListColumns.tableName;
    }

    @Override
    protected String getIdColumn() {
        return PubsubAttentionListColumns.idColumn;
    }

    @Override
    protected String getDirMimeType() {
        return PubsubAttentionListColumns.dirMimeType;
    }

    @Override
    protected String getItemMimeType() {
        return PubsubAttentionListColumns.itemMimeType;
    }

    @Override
    protected Uri getContentUri() {
        return PubsubAttentionListColumns.contentUri;
    }

    @Override
    protected String getAuthority() {
        return PubsubAttentionListColumns.authority;
    }

    /**
     * SORTKEY_ID and SUBSCRIPTION swap places between getColumnNames and projection, so a cursor
     * index valid for one is wrong for the other.
     */
    public static final class PubsubAttentionListColumns implements BaseColumns {
        public static final String tableName = "pubsubattentionlist";
        public static final String idColumn = "_ID";
        public static final String nodeId = "NODE_ID";
        public static final String username = "USERNAME";
        public static final String sortKeyId = "SORTKEY_ID";
        public static final String subscription = "SUBSCRIPTION";
        public static final String description = "DESCRIPTION";
        public static final String name = "NAME";
        public static final String subCount = "SUBCOUNT";
        public static final String nodeType = "NODETYPE";
        public static final String avatar = "AVATAR";


        /**
         * Resolves to vnd.android.cursor.dir/vnd.miveren.pubsubattentionlist; the item form is
         * returned for a single-row URI.
         */
        public static final String dirMimeType = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.miveren.pubsubattentionlist";
        public static final String itemMimeType = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.miveren.pubsubattentionlist";
        public static final String authority = "com.miveren.quarebex.ruixin.provider.pubsubattentionlist";
        public static final Uri contentUri = Uri.parse("content://" + authority + "/" + tableName);



        /**
         * Returns a new list in which sortKeyId is 3 and subscription is 4, with _ID at 0 and
         * AVATAR at 9.
         */
        public static ArrayList<String> getColumnNames(){
            ArrayList<String> columns=new ArrayList<String>();
            columns.add(idColumn);//0
            columns.add(nodeId);//1
            columns.add(username);//2
            columns.add(sortKeyId);//3
            columns.add(subscription);//4
            columns.add(description);//5
            columns.add(name);//6
            columns.add(subCount);//7
            columns.add(nodeType);//8
            columns.add(avatar);//9
            return columns;
        }

       /**
        * Here subscription sits at index 3 and sortKeyId at 4, the reverse of getColumnNames. Read
        * them by getColumnIndex, or use this array's order. Aliasing _ID to _id supplies the
        * column name that adapters look for.
        */
       protected static final String[] projection = {
                PubsubAttentionListColumns.idColumn + " AS " + "_id ",
               PubsubAttentionListColumns.nodeId,
               PubsubAttentionListColumns.username,
               PubsubAttentionListColumns.subscription,
               PubsubAttentionListColumns.sortKeyId,
               PubsubAttentionListColumns.description,
               PubsubAttentionListColumns.name,
               PubsubAttentionListColumns.subCount,
               PubsubAttentionListColumns.nodeType,
               PubsubAttentionListColumns.avatar
        };
    }



}
