package com.miveren.quarebex.module.manager.contact;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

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
