package com.miveren.quarebex.module.manager.account;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.miveren.quarebex.storage.db.entity.RuixinAccount;
import com.miveren.quarebex.storage.provider.AccountProvider.AccountColumns;

/**
 * The accounts that signed in on this device, kept in the accountInfo table; the signed-in one has
 * IS_LOGIN "1".
 */
public class AccountManager {

    private final ContentResolver resolver;

    public AccountManager(Context context) {
        resolver = context.getContentResolver();
    }

    /** The signed-in user's name, "" if none. */
    public String getUserName() {
        String userName = queryString(AccountColumns.USERNAME_COLUMN, AccountColumns.IS_LOGIN_COLUMN + " = ?", "1");
        return userName == null ? "" : userName;
    }

    /** The user name of the account stored last, "" if none. */
    public String getLastUserName() {
        String userName = queryString(AccountColumns.USERNAME_COLUMN, null);
        return userName == null ? "" : userName;
    }

    /** The stored password of the user's account, "" if none. */
    public String getPassword(String userName) {
        String password = queryString(AccountColumns.PASSWORD_COLUMN, AccountColumns.USERNAME_COLUMN + " = ?", userName);
        return password == null ? "" : password;
    }

    /** The signed-in account, null if none. */
    public RuixinAccount getAccount() {
        Cursor cursor = resolver.query(AccountColumns.CONTENT_URI, new String[]{AccountColumns.USERNAME_COLUMN,
                        AccountColumns.PASSWORD_COLUMN, AccountColumns.PASSWORD4TOKEN_COLUMN},
                AccountColumns.IS_LOGIN_COLUMN + " = ?", new String[]{"1"}, AccountColumns.ID_COLUMN + " DESC");
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? new RuixinAccount(cursor.getString(0), cursor.getString(1), cursor.getString(2)) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores the account with the IM token it got at sign-in as the signed-in one, replacing its
     * older row.
     */
    public void saveAccount(String userName, String password, String imToken) {
        signOut(false);
        resolver.delete(AccountColumns.CONTENT_URI, AccountColumns.USERNAME_COLUMN + " = ?", new String[]{userName});
        ContentValues values = new ContentValues();
        values.put(AccountColumns.USERNAME_COLUMN, userName);
        values.put(AccountColumns.ACCOUNT_COLUMN, userName);
        values.put(AccountColumns.PASSWORD_COLUMN, password);
        values.put(AccountColumns.PASSWORD4TOKEN_COLUMN, imToken);
        values.put(AccountColumns.IS_LOGIN_COLUMN, "1");
        resolver.insert(AccountColumns.CONTENT_URI, values);
    }

    /** No account stays signed in; clearPassword also forgets their passwords. */
    public void signOut(boolean clearPassword) {
        ContentValues values = new ContentValues();
        values.put(AccountColumns.IS_LOGIN_COLUMN, "0");
        if (clearPassword) {
            values.put(AccountColumns.PASSWORD_COLUMN, "");
        }
        resolver.update(AccountColumns.CONTENT_URI, values, AccountColumns.IS_LOGIN_COLUMN + " = ?", new String[]{"1"});
    }

    /** The column of the newest row matching the selection, null if none. */
    private String queryString(String column, String selection, String... selectionArgs) {
        Cursor cursor = resolver.query(AccountColumns.CONTENT_URI, new String[]{column}, selection,
                selection == null ? null : selectionArgs, AccountColumns.ID_COLUMN + " DESC");
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
