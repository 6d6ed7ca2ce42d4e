/*
 * Exposes the pubsub_messages table through a ContentProvider that is written in full rather than
 * on a shared base. A static UriMatcher sorts each URI into whole-table or single-row by numeric
 * id. Query, delete and update then hit the table directly: the single-row case adds an id
 * condition and ANDs in any caller selection. Insert accepts only the whole-table URI. Each method
 * takes the writable database from the DatabaseHelper obtained in onCreate, and each notifies
 * observers of the affected URI.
 */
package com.miveren.quarebex.storage.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.miveren.quarebex.storage.DatabaseHelper;

import java.util.ArrayList;

public class PubSubMessageProvider1 extends ContentProvider {
    /**
     * Reassigned from dbHelper at the start of every operation; no method relies on a value left
     * by an earlier call.
     */
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    public static final String authority = "com.miveren.quarebex.ruixin.provider.pubsub";
    public static final Uri contentUri = Uri.parse("content://" + authority + "/pubsub_messages");
    /**
     * Shared by all instances and filled once in the static block; NO_MATCH makes unknown URIs
     * return -1, which falls to the throwing default branches.
     */
    private static final UriMatcher uriMatcher;

    static {
        // The "#" wildcard matches only a digit segment, so pubsub_messages/7 maps to
        // uriMatchMessageId while pubsub_messages/abc matches nothing.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, PubSubMessageColumns.tableName, PubSubMessageColumns.uriMatchMessages);
        uriMatcher.addURI(authority, PubSubMessageColumns.tableName + "/#", PubSubMessageColumns.uriMatchMessageId);
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        // Reads also use the writable database; the helper must already be set by onCreate or this
        // line throws a NullPointerException.
        database = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case PubSubMessageColumns.uriMatchMessages: {
                cursor = database.query(PubSubMessageColumns.tableName, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }
            case PubSubMessageColumns.uriMatchMessageId: {
                String msgId = uri.getPathSegments().get(1);
                StringBuilder builder = new StringBuilder();
                // The caller's selection is wrapped in parentheses so that an OR inside it cannot
                // escape the id restriction. With selection "TYPE=? OR TYPE=?", the clause becomes
                // _id=42 AND (TYPE=? OR TYPE=?).
                if (!TextUtils.isEmpty(selection))
                    builder.append(" AND (" + selection + ")");
                cursor = database.query(PubSubMessageColumns.tableName, projection, PubSubMessageColumns.idColumn + "=" + msgId + builder.toString(), selectionArgs, null, null, sortOrder);
                break;
            }
            default: {
                throw new IllegalArgumentException("Unsupported URI : " + uri);
            }
        }
        // Registers the cursor on the URI it was asked for, so a later notifyChange on that URI,
        // or on a descendant of it, tells the cursor's observers to reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        switch (uriMatcher.match(uri)) {
            case PubSubMessageColumns.uriMatchMessages: {
                type = PubSubMessageColumns.dirMimeType;
                break;
            }
            case PubSubMessageColumns.uriMatchMessageId: {
                type = PubSubMessageColumns.itemMimeType;
                break;
            }
            default: {
                throw new IllegalArgumentException("Unsupported URI : " + uri);
            }
        }
        return type;

    }


    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // Inserting through an item URI such as pubsub_messages/5 is rejected; only the bare table
        // URI is accepted.
        database = dbHelper.getWritableDatabase();
        if (uriMatcher.match(uri) != PubSubMessageColumns.uriMatchMessages)
            throw new IllegalArgumentException("Unsupported URI" + uri);

        // idColumn is passed as the null-column hack, so an empty ContentValues still inserts a
        // row with that column set to NULL instead of failing.
        long id = database.insert(PubSubMessageColumns.tableName, PubSubMessageColumns.idColumn, contentValues);
        // SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
        // success. The id is appended to contentUri, whose path equals the table name, which makes
        // the returned URI match the single-row pattern.
        if (id > 0) {
            Uri insertedMsgUri = ContentUris.withAppendedId(contentUri, id);
            getContext().getContentResolver().notifyChange(insertedMsgUri, null);
            return insertedMsgUri;
        }
        // Reached when the insert failed, for example on a constraint violation, and reported as
        // the same exception type used for a bad URI.
        throw new IllegalArgumentException("Unsupported URI : " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        database = dbHelper.getWritableDatabase();

        switch (uriMatcher.match(uri)) {
            case PubSubMessageColumns.uriMatchMessages: {
                count = database.delete(PubSubMessageColumns.tableName, selection, selectionArgs);
                break;
            }
            case PubSubMessageColumns.uriMatchMessageId: {
                String msgId = uri.getPathSegments().get(1);
                // Uses the same parenthesised AND rule as query; with no selection the clause is
                // only _id=<n>, which deletes at most one row.
                count = database.delete(PubSubMessageColumns.tableName, PubSubMessageColumns.idColumn + "=" + msgId +
                        (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;
            }
            default: {
                throw new IllegalArgumentException("Unsupported URI : " + uri);
            }
        }
        // Sent even when count is 0, so observers of the URI are notified whether or not a row
        // changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        int count = 0;
        database = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case PubSubMessageColumns.uriMatchMessages: {
                count = database.update(PubSubMessageColumns.tableName, contentValues, selection, selectionArgs);
                break;
            }
            case PubSubMessageColumns.uriMatchMessageId: {
                String msgId = uri.getPathSegments().get(1);
                // The literal _ID names the same column as idColumn (_id), since SQLite ignores
                // case in column names.
                count = database.update(PubSubMessageColumns.tableName, contentValues,
                        "_ID = " + msgId +
                                (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;
            }
            default:
                throw new IllegalArgumentException("Unsupported URI : " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }


    @Override
    public boolean onCreate() {
        // Only the shared helper is stored here; no database is opened until the first query,
        // insert, delete or update. Returning true reports a successful load to the framework.
        dbHelper = DatabaseHelper.getInstance(getContext());
        return true;
    }


    public static final class PubSubMessageColumns implements BaseColumns {
        private PubSubMessageColumns() {
        }

        public static final String tableName = "pubsub_messages";
        /**
         * Resolves to _id from BaseColumns; query and delete build their id conditions from this
         * field.
         */
        public static String idColumn = BaseColumns._ID;
        public static final String packetId = "PACKET_ID";
        public static final String type = "TYPE";
        public static final String time = "TIME";
        public static final String body = "BODY";
        public static final String subject = "SUBJECT";
        public static final String chatJid = "CHAT_JID";
        public static final String fromJid = "FROM_JID";
        public static final String fromNickname = "FROM_NICKNAME";
        public static final String accountJid = "ACCOUNT_JID";
        public static final String direction = "DIRECTION";
        public static final String status = "STATUS";
        public static final String bodyType = "BODY_TYPE";
        public static final String filePath = "FILE_PATH";
        public static final String imageUrl = "IMAGEURL";
        public static final String webUrl = "WEBURL";
        public static final String dateUpdate = "DATEUPDATE";
        public static final String nodeId = "NODEID";
        public static final String progress = "PROGRESS";

        public static final String dirMimeType = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.miveren.message";
        public static final String itemMimeType = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.miveren.message";
        public static final String flag = "FLAG";

        /**
         * These two codes are the values the static UriMatcher returns; every switch in the
         * provider compares against them.
         */
        private static final int uriMatchMessages = 1;
        private static final int uriMatchMessageId = 2;

        /**
         * Returns a new list of seventeen names in the order written here, from _id first to FLAG
         * last.
         */
        public static ArrayList<String> getColumnNames() {
            ArrayList<String> columns = new ArrayList<String>();
            columns.add(idColumn);
            columns.add(packetId);
            columns.add(type);
            columns.add(time);
            columns.add(body);
            columns.add(subject);
            columns.add(chatJid);
            columns.add(fromJid);
            columns.add(fromNickname);
            columns.add(accountJid);
            columns.add(direction);
            columns.add(status);
            columns.add(imageUrl);
            columns.add(webUrl);
            columns.add(dateUpdate);
            columns.add(nodeId);
            columns.add(flag);
            return columns;
        }
    }
}
