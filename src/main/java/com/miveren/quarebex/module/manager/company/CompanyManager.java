/*
 * Keeps, per user name, the list of companies the app server reports for that user and one chosen
 * current company, both in tables reached through the ContentResolver. fetchCompanies replaces the
 * stored list from the server, then checks the current choice against it and falls back to the
 * first stored row. The other public methods work on the signed-in user's name from
 * AccountManager. Reads go through the shared query helper, and the current company is written by
 * the private setCurrentCompany, which deletes before it inserts so each user keeps at most one
 * current row written here.
 */
package com.miveren.quarebex.module.manager.company;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.miveren.quarebex.service.manager.ServiceManager;
import com.miveren.quarebex.service.network.httpapi.RuixinHttpApi;
import com.miveren.quarebex.storage.db.entity.UserMultiCompany;
import com.miveren.quarebex.storage.provider.DefaultDepartmentProvider;
import com.miveren.quarebex.storage.provider.DefaultDepartmentProvider.DefaultDepartmentColumns;
import com.miveren.quarebex.storage.provider.DepartmentProvider;
import com.miveren.quarebex.storage.provider.DepartmentProvider.DepartmentColumns;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The companies the signed-in user belongs to (rows of the departments table) and the current one
 * (the user's row of the defaultdepartments table).
 */
public class CompanyManager {

    private final ContentResolver resolver;

    public CompanyManager(Context context) {
        resolver = context.getContentResolver();
    }

    public List<UserMultiCompany> getCompanyList() {
        // Rows come in ascending ID order; the result is an empty list when nothing is stored or
        // the query gives no cursor, never null.
        return query(DepartmentProvider.CONTENT_URI, ServiceManager.getInstance().getAccountManager().getUserName());
    }

    /** The current company, null if there is none. */
    public UserMultiCompany getCurrentCompany() {
        List<UserMultiCompany> list = query(DefaultDepartmentProvider.CONTENT_URI, ServiceManager.getInstance().getAccountManager().getUserName());
        // Only the first row counts; the private setCurrentCompany keeps at most one row per user.
        return list.isEmpty() ? null : list.get(0);
    }

    public void setCurrentCompany(UserMultiCompany company) {
        // Passing null clears the current company without storing another.
        setCurrentCompany(ServiceManager.getInstance().getAccountManager().getUserName(), company);
    }

    /**
     * Asks the server for the user's companies and stores them; the current company stays if it
     * is still among them, else the first becomes current. Blocking.
     */
    public void fetchCompanies(String userName) throws IOException, JSONException {
        // Runs on the calling thread, and throws before touching the tables if the request or the
        // companies array fails.
        JSONArray companies = RuixinHttpApi.post("app/companies", "userName", userName).getJSONArray("companies");
        // The old list is deleted before any insert, so a JSONException on a later element leaves
        // only the companies inserted so far.
        resolver.delete(DepartmentProvider.CONTENT_URI, DepartmentColumns.ACCOUNT_JID_COLUMN + " = ?", new String[]{userName});
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < companies.length(); i++) {
            JSONObject company = companies.getJSONObject(i);
            ContentValues values = new ContentValues();
            values.put(DepartmentColumns.ACCOUNT_JID_COLUMN, userName);
            values.put(DepartmentColumns.ORG_ID_COLUMN, company.getString("companyId"));
            values.put(DepartmentColumns.ORG_NAME_COLUMN, company.getString("companyName"));
            resolver.insert(DepartmentProvider.CONTENT_URI, values);
            ids.add(company.getString("companyId"));
        }
        List<UserMultiCompany> current = query(DefaultDepartmentProvider.CONTENT_URI, userName);
        // Example: the server returns ids 7 and 9 while the current company is 5; 5 is not in ids,
        // so the row first in ID order becomes current, and with no companies at all the current
        // one is only cleared.
        if (current.isEmpty() || !ids.contains(current.get(0).getCompanyId())) {
            List<UserMultiCompany> list = query(DepartmentProvider.CONTENT_URI, userName);
            setCurrentCompany(userName, list.isEmpty() ? null : list.get(0));
        }
    }

    private void setCurrentCompany(String userName, UserMultiCompany company) {
        resolver.delete(DefaultDepartmentProvider.CONTENT_URI, DefaultDepartmentColumns.ACCOUNT_JID_COLUMN + " = ?", new String[]{userName});
        if (company != null) {
            ContentValues values = new ContentValues();
            values.put(DefaultDepartmentColumns.ACCOUNT_JID_COLUMN, userName);
            values.put(DefaultDepartmentColumns.ORG_ID_COLUMN, company.getCompanyId());
            values.put(DefaultDepartmentColumns.ORG_NAME_COLUMN, company.getCompanyName());
            resolver.insert(DefaultDepartmentProvider.CONTENT_URI, values);
        }
    }

    /** Both tables name the same columns: ACCOUNT_JID, ORG_ID, ORG_NAME. */
    private List<UserMultiCompany> query(Uri uri, String userName) {
        List<UserMultiCompany> list = new ArrayList<UserMultiCompany>();
        // Column names come from DepartmentColumns for both URIs, which relies on the two tables
        // sharing them; indexes 0 and 1 follow this projection.
        Cursor cursor = resolver.query(uri, new String[]{DepartmentColumns.ORG_ID_COLUMN, DepartmentColumns.ORG_NAME_COLUMN},
                DepartmentColumns.ACCOUNT_JID_COLUMN + " = ?", new String[]{userName}, DepartmentColumns.ID_COLUMN);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                list.add(new UserMultiCompany(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
