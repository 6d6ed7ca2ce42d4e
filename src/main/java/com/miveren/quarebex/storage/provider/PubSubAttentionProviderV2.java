/*
 * Sets up a content provider over the pubsubattention table and defines its column contract. The
 * six overridden hooks return constants from the nested PubSubAttentionColumns class. That class
 * also lists the column names in a fixed order and holds a projection for cursor queries. The
 * projection aliases the id column so that Android list adapters find the column they require.
 */
package com.miveren.quarebex.storage.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;

public class PubSubAttentionProviderV2 extends BaseContentProvider {

    /**
     * Every hook in this class returns the matching PubSubAttentionColumns constant; none computes
     * a value, so changing a name there changes what the provider reports.
     */
    @Override
    protected String getTableName() {
        return PubSubAttentionColumns.tableName;
    }

    @Override
    protected String getIdColumn() {
        return PubSubAttentionColumns.idColumn;
    }

    @Override
    protected String getDirMimeType() {
        return PubSubAttentionColumns.dirMimeType;
    }

    @Override
    protected String getItemMimeType() {
        return PubSubAttentionColumns.itemMimeType;
    }

    @Override
    protected Uri getContentUri() {
        return PubSubAttentionColumns.contentUri;
    }

    @Override
    protected String getAuthority() {
        return PubSubAttentionColumns.authority;
    }

    public static final class PubSubAttentionColumns implements BaseColumns {
        public static final String tableName = "pubsubattention";
        public static final String idColumn = "_ID";
        public static final String nodeId = "NODE_ID";
        public static final String username = "USERNAME";
        public static final String subState = "SUBSTATE";
        public static final String description = "DESCRIPTION";
        public static final String name = "NAME";
        public static final String subCount = "SUBCOUNT";
        public static final String nodeType = "NODETYPE";
        public static final String avatar = "AVATAR";
        public static final String categoryId = "CATEGORYID";
        public static final String pinyin = "PINYIN";

        /**
         * Yields vnd.android.cursor.dir/vnd.miveren.pubsubattention for multi-row results; the
         * item variant marks a single row.
         */
        public static final String dirMimeType = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.miveren.pubsubattention";
        public static final String itemMimeType = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.miveren.pubsubattention";
        public static final String authority = "com.miveren.quarebex.ruixin.provider.pubsubattention";
        public static final Uri contentUri = Uri.parse("content://" + authority + "/" + tableName);



        /**
         * Returns a fresh list on each call in declared order, _ID at 0 through PINYIN at 10;
         * index-based cursor reads that use this order must follow it.
         */
        public static ArrayList<String> getColumnNames(){
            ArrayList<String> columns=new ArrayList<String>();
            columns.add(idColumn);//0
            columns.add(nodeId);//1
            columns.add(username);//2
            columns.add(subState);//3
            columns.add(description);//4
            columns.add(name);//5
            columns.add(subCount);//6
            columns.add(nodeType);//7
            columns.add(avatar);//8
            columns.add(categoryId);//9
            columns.add(pinyin);//10
            return columns;
        }

       /**
        * Renaming _ID to _id gives the cursor a column named exactly _id, which CursorAdapter
        * needs. SQLite compares column names without regard to case, so both spellings refer to
        * the same column. The remaining ten columns keep the order used in getColumnNames.
        */
       protected static final String[] projection = {
                PubSubAttentionColumns.idColumn + " AS " + "_id ",
                PubSubAttentionColumns.nodeId,
                PubSubAttentionColumns.username,
                PubSubAttentionColumns.subState,
                PubSubAttentionColumns.description,
                PubSubAttentionColumns.name,
                PubSubAttentionColumns.subCount,
                PubSubAttentionColumns.nodeType,
                PubSubAttentionColumns.avatar,
                PubSubAttentionColumns.categoryId,
                PubSubAttentionColumns.pinyin
        };
    }



}
