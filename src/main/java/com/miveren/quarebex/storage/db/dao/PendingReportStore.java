/*
 * Keeps queued report strings in the pending_report table through the shared DatabaseHelper, made
 * lazily once per process. Reports are read back all at once and removed by value.
 */
package com.miveren.quarebex.storage.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miveren.quarebex.storage.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The usage reports waiting for upload, one string a row of the app database's pending_report
 * table, oldest first.
 */
public class PendingReportStore {

    public static final String TABLE_NAME = "pending_report";

    public static final String ID = "_id";

    public static final String REPORT = "report";

    private static PendingReportStore instance;

    private final DatabaseHelper helper;

    private PendingReportStore(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    public static synchronized PendingReportStore getInstance(Context context) {
        if (instance == null) {
            instance = new PendingReportStore(context);
        }
        return instance;
    }

    public List<String> getAll() {
        List<String> reports = new ArrayList<String>();
        // Ordered by ascending _id. try-with-resources closes the cursor, and an empty table gives
        // an empty list.
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE_NAME, new String[]{REPORT},
                null, null, null, null, ID)) {
            while (cursor.moveToNext()) {
                reports.add(cursor.getString(0));
            }
        }
        return reports;
    }

    /** Removes one row (the oldest) for each of the reports. */
    public void remove(List<?> reports) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (Object report : reports) {
            // Each element is matched by its String.valueOf text, and only the lowest matching id
            // is deleted. So a value listed twice removes two rows, and an absent one removes
            // nothing. For example, with rows 1 "a", 2 "b" and 3 "a", remove(["a"]) leaves rows 2
            // and 3.
            db.delete(TABLE_NAME, ID + " = (SELECT min(" + ID + ") FROM " + TABLE_NAME + " WHERE " + REPORT + " = ?)",
                    new String[]{String.valueOf(report)});
        }
    }
}
