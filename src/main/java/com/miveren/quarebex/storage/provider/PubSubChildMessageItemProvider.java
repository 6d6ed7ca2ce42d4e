/*
 * Sets up a content provider for the pubsubchildmessageitem table and defines its column contract.
 * The six overridden hooks return constants from PubSubChildMessageItemColumns. That class also
 * holds two column orderings that differ from each other: an eleven-entry getColumnNames list and
 * a shorter projection. Cursor indexes therefore depend on which of the two a query used.
 */
package com.miveren.quarebex.storage.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;

public class PubSubChildMessageItemProvider extends BaseContentProvider {

    /**
     * Each override returns the corresponding PubSubChildMessageItemColumns constant, so the base
     * class's configuration hooks are served from that class alone.
     */
    @Override
    protected String getTableName() {
        return PubSubChildMessageItemColumns.tableName;
    }

    @Override
    protected String getIdColumn() {
        return PubSubChildMessageItemColumns.idColumn;
    }

    @Override
    protected String getDirMimeType() {
        return PubSubChildMessageItemColumns.dirMimeType;
    }

    @Override
    protected String getItemMimeType() {
        return PubSubChildMessageItemColumns.itemMimeType;
    }

    @Override
    protected Uri getContentUri() {
        return PubSubChildMessageItemColumns.contentUri;
    }

    @Override
    protected String getAuthority() {
        return PubSubChildMessageItemColumns.authority;
    }

    public static final class PubSubChildMessageItemColumns implements BaseColumns {
        public static final String tableName = "pubsubchildmessageitem";
        public static final String idColumn = "_ID";
        public static final String accountId = "ACCOUNT_ID";
        public static final String superId = "SUPER_ID";
        public static final String itemId = "ITEM_ID";
        public static final String sequence = "SEQUENCE";
        public static final String title = "TITLE";
        public static final String summary = "SUMMARY";
        public static final String link = "LINK";
        public static final String imageUrl = "IMAGE_URL";
        public static final String published = "PUBLISHED";
        public static final String publishedLong = "PUBLISHEDLONG";
        public static final String type = "TYPE";


        public static final String dirMimeType = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.miveren.pubsubchildmessageitem";
        public static final String itemMimeType = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.miveren.pubsubchildmessageitem";
        /**
         * Unlike the sibling providers, this authority has no provider segment. A manifest entry
         * declaring this provider's authority has to match this exact string.
         */
        public static final String authority = "com.miveren.quarebex.ruixin.pubsubchildmessageitem";
        public static final Uri contentUri = Uri.parse("content://" + authority + "/" + tableName);


        /**
         * Returns a new list on each call; positions run from _ID at 0 to TYPE at 11 and match the
         * order of the declarations above.
         */
        public static ArrayList<String> getColumnNames() {
            ArrayList<String> columns = new ArrayList<String>();
            columns.add(idColumn);//0
            columns.add(accountId);//1
            columns.add(superId);//2
            columns.add(itemId);//3
            columns.add(sequence);//4
            columns.add(title);//5
            columns.add(summary);//6
            columns.add(link);//7
            columns.add(imageUrl);//8
            columns.add(published);//9
            columns.add(publishedLong);//10
            columns.add(type);//11

            return columns;
        }

        /**
         * Cursor positions follow this array, not getColumnNames. For example, published is index
         * 7 here but 9 in the list, and imageUrl is 8 in both. LINK and PUBLISHEDLONG are not
         * selected, so reading them from a cursor built with this projection finds no column. The
         * _ID AS _id alias gives adapters the _id column they expect.
         */
        protected static final String[] projection = {
                PubSubChildMessageItemColumns.idColumn + " AS " + "_id ",
                PubSubChildMessageItemColumns.accountId,
                PubSubChildMessageItemColumns.superId,
                PubSubChildMessageItemColumns.itemId,
                PubSubChildMessageItemColumns.sequence,
                PubSubChildMessageItemColumns.title,
                PubSubChildMessageItemColumns.summary,
                PubSubChildMessageItemColumns.published,
                PubSubChildMessageItemColumns.imageUrl,
                PubSubChildMessageItemColumns.type
        };
    }



}
