/*
 * Answers whether a sub-application is registered for the signed-in user by querying the
 * sub-application provider for a row with both the sub-app id and the user's account name.
 */
package com.miveren.quarebex.subapps.api;

import android.content.Context;
import android.database.Cursor;

import com.miveren.quarebex.service.manager.ServiceManager;
import com.miveren.quarebex.storage.provider.subapplication.SubApplicationProvider.SubApplicationColumns;

/**
 * The signed-in user's sub-applications, kept in the subApps table.
 */
public class SubApplicationManager {

    /**
     * Eagerly built singleton with no state of its own.
     */
    private static final SubApplicationManager instance = new SubApplicationManager();

    public static SubApplicationManager getInstance() {
        return instance;
    }

    /** Whether the sub-app with this id is registered for the signed-in user. */
    public boolean isAppRegisted(String subAppId, Context context) {
        String account = ServiceManager.getInstance().getAccountManager().getUserName();
        // Only the id column is asked for, because just the presence of a row matters.
        Cursor cursor = context.getContentResolver().query(SubApplicationColumns.CONTENT_URI,
                new String[]{SubApplicationColumns.ID_COLUMN},
                SubApplicationColumns.SUBAPP_ID_COLUMN + " = ? AND " + SubApplicationColumns.ACCOUNT_COLUMN + " = ?",
                new String[]{subAppId, account}, null);
        // A null cursor from the resolver is taken as not registered.
        if (cursor == null) {
            return false;
        }
        try {
            // True when at least one row matches. The finally block closes the cursor on both
            // outcomes.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
