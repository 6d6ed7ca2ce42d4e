package com.miveren.quarebex.module.manager.contact;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.miveren.quarebex.service.network.httpapi.RuixinHttpApi;
import com.miveren.quarebex.storage.provider.RosterProvider;
import com.miveren.quarebex.storage.provider.RosterProvider.RosterColumns;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Users' contacts, kept in the roster table: one row per contact, ACCOUNT naming whose it is.
 */
public class ContactManager {

    private final ContentResolver resolver;

    public ContactManager(Context context) {
        resolver = context.getContentResolver();
    }

    /** The real name of the user among the account's contacts, null if not one of them. Blocking. */
    public String getRealName(String account, String userName) {
        Cursor cursor = resolver.query(RosterProvider.contentUri, new String[]{RosterColumns.realName},
                RosterColumns.account + " = ? AND " + RosterColumns.username + " = ?", new String[]{account, userName}, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Asks the server for the user's contacts and replaces the user's roster with them. Blocking. */
    public void fetchContacts(String userName) throws IOException, JSONException {
        JSONArray contacts = RuixinHttpApi.post("app/contacts", "userName", userName).getJSONArray("contacts");
        resolver.delete(RosterProvider.contentUri, RosterColumns.account + " = ?", new String[]{userName});
        for (int i = 0; i < contacts.length(); i++) {
            JSONObject contact = contacts.getJSONObject(i);
            ContentValues values = new ContentValues();
            values.put(RosterColumns.account, userName);
            values.put(RosterColumns.username, contact.getString("userName"));
            values.put(RosterColumns.realName, contact.optString("realName"));
            values.put(RosterColumns.sortKey, contact.optString("realName"));
            values.put(RosterColumns.department, contact.optString("department"));
            resolver.insert(RosterProvider.contentUri, values);
        }
    }
}
