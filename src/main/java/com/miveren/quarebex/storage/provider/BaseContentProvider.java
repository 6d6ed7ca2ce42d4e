/*
 * Serves one database table through a content URI that has two shapes: the whole table, or one row
 * picked by its id. Each subclass names the table, id column, MIME types, content URI and
 * authority, and onCreate registers the two URI patterns and takes the shared DatabaseHelper.
 * Every query, update and delete first checks the URI through match, which throws on any other
 * URI. where and whereArgs then narrow a row URI to its id. Each write notifies observers of the
 * table's content URI.
 */
package com.miveren.quarebex.storage.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import com.miveren.quarebex.storage.DatabaseHelper;

/**
 * One table of the app's database behind a content URI: content://authority/table for all rows,
 * content://authority/table/# for the row whose id column holds that number.
 */
public abstract class BaseContentProvider extends ContentProvider {

    /**
     * Static, so every subclass shares one matcher. Each provider's onCreate adds its own
     * authority's two patterns with the same codes 1 and 2.
     */
    protected static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int URI_MATCH_DIR = 1;

    private static final int URI_MATCH_ITEM = 2;

    /**
     * Set in onCreate. Every CRUD method reads it, so none of them works before onCreate has run.
     */
    private DatabaseHelper dbHelper;

    protected abstract String getTableName();

    protected abstract String getIdColumn();

    protected abstract String getDirMimeType();

    protected abstract String getItemMimeType();

    protected abstract Uri getContentUri();

    protected abstract String getAuthority();

    @Override
    public boolean onCreate() {
        dbHelper = DatabaseHelper.getInstance(getContext());
        URI_MATCHER.addURI(getAuthority(), getTableName(), URI_MATCH_DIR);
        URI_MATCHER.addURI(getAuthority(), getTableName() + "/#", URI_MATCH_ITEM);
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // match throws IllegalArgumentException for a URI of neither shape, so no MIME type is
        // returned for it.
        return match(uri) == URI_MATCH_DIR ? getDirMimeType() : getItemMimeType();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = dbHelper.getReadableDatabase().query(getTableName(), projection,
                where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
        // Makes the cursor observe this URI, so a later notifyChange can tell its holders to
        // requery.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (match(uri) != URI_MATCH_DIR) {
            throw new IllegalArgumentException("Unsupported URI : " + uri);
        }
        long id = dbHelper.getWritableDatabase().insert(getTableName(), null, values);
        // SQLiteDatabase.insert returns -1 when the insert fails, and that is turned into an
        // exception here.
        if (id < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        notifyChange();
        return ContentUris.withAppendedId(getContentUri(), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().update(getTableName(), values,
                where(uri, selection), whereArgs(uri, selectionArgs));
        // Notifies even when no row changed (count 0).
        notifyChange();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().delete(getTableName(),
                where(uri, selection), whereArgs(uri, selectionArgs));
        // As in update, observers are told even when nothing was deleted.
        notifyChange();
        return count;
    }

    private int match(Uri uri) {
        // Both where and whereArgs call this, so any CRUD call on an unknown URI fails here before
        // the database is touched.
        int match = URI_MATCHER.match(uri);
        if (match != URI_MATCH_DIR && match != URI_MATCH_ITEM) {
            throw new IllegalArgumentException("Unsupported URI : " + uri);
        }
        return match;
    }

    /** A row URI narrows the caller's selection to the row whose id column holds the URI's id. */
    private String where(Uri uri, String selection) {
        if (match(uri) == URI_MATCH_DIR) {
            return selection;
        }
        return getIdColumn() + " = ?" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
    }

    private String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (match(uri) == URI_MATCH_DIR) {
            return selectionArgs;
        }
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = String.valueOf(ContentUris.parseId(uri));
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    private void notifyChange() {
        // Always notifies the table's content URI, not the URI of the call, even when a single row
        // changed.
        getContext().getContentResolver().notifyChange(getContentUri(), null);
    }
}
