/*
 * Sets up a content provider for the pubsubnodeinfov2 table and defines its column contract. The
 * six hooks that BaseContentProvider exposes return constants from PubSubNodeInfoColumns. That
 * class also fixes the column order, both in the getColumnNames list and in a projection for
 * queries. The two orders agree, so cursor positions match the index comments in getColumnNames.
 */
package com.miveren.quarebex.storage.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;

public class PubSubNodeInfoProviderV2 extends BaseContentProvider {

    /**
     * Every override returns the PubSubNodeInfoColumns constant of the same name, so this
     * provider's behaviour is configured only through that class.
     */
    @Override
    protected String getTableName() {
        return PubSubNodeInfoColumns.tableName;
    }

    @Override
    protected String getIdColumn() {
        return PubSubNodeInfoColumns.idColumn;
    }

    @Override
    protected String getDirMimeType() {
        return PubSubNodeInfoColumns.dirMimeType;
    }

    @Override
    protected String getItemMimeType() {
        return PubSubNodeInfoColumns.itemMimeType;
    }

    @Override
    protected Uri getContentUri() {
        return PubSubNodeInfoColumns.contentUri;
    }

    @Override
    protected String getAuthority() {
        return PubSubNodeInfoColumns.authority;
    }

    /**
     * Column values here are SQL identifiers. The existing comments state that USERNAME is the
     * account the node belongs to, INTODB_TIME is when the row entered the database, and
     * ADMINISTRATOR holds an administrator id.
     */
    public static final class PubSubNodeInfoColumns implements BaseColumns {
        public static final String tableName = "pubsubnodeinfov2";
        public static final String idColumn = "_ID";
        public static final String nodeId = "NODE_ID";
        public static final String username = "USERNAME";//pubsub所在的账号
        public static final String subState = "SUBSTATE";//关注状态
        public static final String description = "DESCRIPTION";//描述
        public static final String name = "NAME";
        public static final String publisher = "PUBLISHER";
        public static final String subCount = "SUBCOUNT";//总的关注人数
        public static final String nodeType = "NODE_TYPE";// 公众号的类型
        public static final String avatar = "AVATAR";//头像信息
        public static final String menu = "MENU";//菜单栏信息
        public static final String categoryId = "CATEGORY_ID";//类别ID
        public static final String intoDbTime = "INTODB_TIME";//插入数据库时间
        public static final String administrator = "ADMINISTRATOR";//管理员的ID

        /**
         * Produces vnd.android.cursor.dir/vnd.miveren.pubsubnodeinfov2 for multi-row results; the
         * item type, with the cursor.item prefix, is reported for single-row URIs.
         */
        public static final String dirMimeType = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.miveren.pubsubnodeinfov2";
        public static final String itemMimeType = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.miveren.pubsubnodeinfov2";
        public static final String authority = "com.miveren.quarebex.ruixin.provider.pubsubnodeinfov2";
        public static final Uri contentUri = Uri.parse("content://" + authority + "/" + tableName);


        /**
         * Returns a new list in declared order, _ID at 0 through ADMINISTRATOR at 13. Adding a
         * column means inserting it here and in the projection at the same position to keep
         * indexes aligned.
         */
        public static ArrayList<String> getColumnNames() {
            ArrayList<String> columns = new ArrayList<String>();
            columns.add(idColumn);//0
            columns.add(nodeId);//1
            columns.add(username);//2
            columns.add(subState);//3
            columns.add(description);//4
            columns.add(name);//5
            columns.add(publisher);//6
            columns.add(subCount);//7
            columns.add(nodeType);//8
            columns.add(avatar);//9
            columns.add(menu);//10
            columns.add(categoryId);//11
            columns.add(intoDbTime);//12
            columns.add(administrator);//13
            return columns;
        }


        /**
         * The order is identical to getColumnNames, so menu is index 10 and intoDbTime is 12 in a
         * cursor built with this array. _ID is aliased to _id because CursorAdapter looks the
         * column up by that exact name.
         */
        protected static final String[] projection = {
                PubSubNodeInfoColumns.idColumn + " AS " + "_id ",
                PubSubNodeInfoColumns.nodeId,
                PubSubNodeInfoColumns.username,
                PubSubNodeInfoColumns.subState,
                PubSubNodeInfoColumns.description,
                PubSubNodeInfoColumns.name,
                PubSubNodeInfoColumns.publisher,
                PubSubNodeInfoColumns.subCount,
                PubSubNodeInfoColumns.nodeType,
                PubSubNodeInfoColumns.avatar,
                PubSubNodeInfoColumns.menu,
                PubSubNodeInfoColumns.categoryId,
                PubSubNodeInfoColumns.intoDbTime,
                PubSubNodeInfoColumns.administrator
        };
    }
}
