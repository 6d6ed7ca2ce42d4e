/*
 * Creates and opens the app's single SQLite database through SQLiteOpenHelper, with one shared
 * instance per process. On first open, onCreate builds every table from the column lists that the
 * content providers publish, adding by hand the few columns those lists leave out. Only each
 * table's first column is typed, as INTEGER PRIMARY KEY; the rest are declared without a type.
 * onUpgrade does nothing at version 1.
 */
package com.miveren.quarebex.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miveren.quarebex.storage.db.dao.PendingReportStore;
import com.miveren.quarebex.storage.provider.AccountProvider.AccountColumns;
import com.miveren.quarebex.storage.provider.ChatInfoProvider.ChatInfoColumns;
import com.miveren.quarebex.storage.provider.CommonChatInfoProvider.CommonChatInfoColumns;
import com.miveren.quarebex.storage.provider.CommonChatMessageProvider.CommonChatMessageColumns;
import com.miveren.quarebex.storage.provider.DefaultDepartmentProvider.DefaultDepartmentColumns;
import com.miveren.quarebex.storage.provider.DepartmentProvider.DepartmentColumns;
import com.miveren.quarebex.storage.provider.GroupChatMessageProvider.GroupChatMessageColumns;
import com.miveren.quarebex.storage.provider.GroupMembersProvider.GroupMembersColumns;
import com.miveren.quarebex.storage.provider.PubSubAttentionProviderV2.PubSubAttentionColumns;
import com.miveren.quarebex.storage.provider.PubSubChildMessageItemProvider.PubSubChildMessageItemColumns;
import com.miveren.quarebex.storage.provider.PubSubMessageProvider1.PubSubMessageColumns;
import com.miveren.quarebex.storage.provider.PubSubNodeInfoProviderV2.PubSubNodeInfoColumns;
import com.miveren.quarebex.storage.provider.PubsubAttentionListProviderV2.PubsubAttentionListColumns;
import com.miveren.quarebex.storage.provider.RosterProvider.RosterColumns;
import com.miveren.quarebex.storage.provider.UserInfoProvider.UserInfoColumns;
import com.miveren.quarebex.storage.provider.eastmeeting.EastMeetingMembersProvider.EastMeetingMembersColumns;
import com.miveren.quarebex.storage.provider.subapplication.SubApplicationProvider.SubApplicationColumns;

import java.util.Arrays;
import java.util.List;

/**
 * The app's one SQLite database: a table for each content provider, its first column the integer
 * primary key and the others untyped, so each value keeps the type it was written with.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "quarebex.db";

    /**
     * SQLiteOpenHelper calls onUpgrade only when this number rises above the stored version.
     * Changing any table means raising it and adding the migration to onUpgrade, since onCreate
     * does not run again on an existing file.
     */
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls still make one helper; the application context
     * is kept so the singleton does not hold an Activity.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The extra argument appends a column that getAllColumns does not include; the extra names
        // on the PubSubMessage and Roster tables below do the same.
        createTable(db, AccountColumns.TABLE_NAME, AccountColumns.getAllColumns(), AccountColumns.PASSWORD4TOKEN_COLUMN);
        createTable(db, ChatInfoColumns.TABLE_NAME, ChatInfoColumns.getAllColumns());
        createTable(db, CommonChatInfoColumns.TABLE_NAME, CommonChatInfoColumns.getAllColumns());
        createTable(db, CommonChatMessageColumns.TABLE_NAME, CommonChatMessageColumns.getAllColumns());
        createTable(db, DefaultDepartmentColumns.TABLE_NAME, DefaultDepartmentColumns.getAllColumns());
        createTable(db, DepartmentColumns.TABLE_NAME, DepartmentColumns.getAllColumns());
        createTable(db, GroupChatMessageColumns.TABLE_NAME, GroupChatMessageColumns.getAllColumns());
        createTable(db, GroupMembersColumns.tableName, GroupMembersColumns.getColumnNames());
        createTable(db, PubSubAttentionColumns.tableName, PubSubAttentionColumns.getColumnNames());
        createTable(db, PubSubChildMessageItemColumns.tableName, PubSubChildMessageItemColumns.getColumnNames());
        createTable(db, PubSubMessageColumns.tableName, PubSubMessageColumns.getColumnNames(),
                PubSubMessageColumns.bodyType, PubSubMessageColumns.filePath, PubSubMessageColumns.progress);
        createTable(db, PubSubNodeInfoColumns.tableName, PubSubNodeInfoColumns.getColumnNames());
        createTable(db, PubsubAttentionListColumns.tableName, PubsubAttentionListColumns.getColumnNames());
        createTable(db, RosterColumns.tableName, RosterColumns.getColumnNames(), RosterColumns.department, RosterColumns.avatar);
        createTable(db, UserInfoColumns.tableName, UserInfoColumns.getColumnNames());
        createTable(db, EastMeetingMembersColumns.TABLE_NAME, EastMeetingMembersColumns.getColumnNames());
        createTable(db, SubApplicationColumns.TABLE_NAME, SubApplicationColumns.getColumnNames());
        // Its two columns are listed here, giving "CREATE TABLE pending_report (_id INTEGER
        // PRIMARY KEY, report)".
        createTable(db, PendingReportStore.TABLE_NAME, Arrays.asList(PendingReportStore.ID, PendingReportStore.REPORT));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The first version: there is no older schema to migrate.
    }

    /**
     * columns starts with the id column; more names the columns that the list leaves out.
     */
    private static void createTable(SQLiteDatabase db, String table, List<String> columns, String... more) {
        // An INTEGER PRIMARY KEY column is SQLite's alias for the rowid, so an insert without it
        // gets the next id. columns must not be empty, or get(0) throws.
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (")
                .append(columns.get(0)).append(" INTEGER PRIMARY KEY");
        // SQLite gives columns declared without a type no affinity, so a value keeps the storage
        // class it was written with: a long stays an integer and a byte[] stays a blob.
        for (String column : columns.subList(1, columns.size())) {
            sql.append(", ").append(column);
        }
        for (String column : more) {
            sql.append(", ").append(column);
        }
        // Names are joined as given, unquoted, so each must already be a valid SQL identifier; a
        // table that already exists makes execSQL throw.
        db.execSQL(sql.append(')').toString());
    }
}
