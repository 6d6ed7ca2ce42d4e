package com.miveren.quarebex.module.manager.userinfo;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.miveren.quarebex.service.manager.ServiceManager;
import com.miveren.quarebex.service.network.httpapi.RuixinHttpApi;
import com.miveren.quarebex.storage.db.entity.UserInfo;
import com.miveren.quarebex.storage.provider.UserInfoProvider.UserInfoColumns;
import com.miveren.rfutils.utils.callback.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Users' profiles: fetched from the app server and kept in the userinfo table.
 */
public class UserInfoManager {

    private final ContentResolver resolver;

    public UserInfoManager(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * Hands the user's info to the callback on the main thread: from the server (stored on the
     * way) if fromServer, else from the table (null if it holds none).
     */
    public void getUserInfo(String userName, boolean fromServer, ResultCallback<UserInfo> callback) {
        ServiceManager.getInstance().execute(() -> fromServer ? fetchUserInfo(userName) : loadUserInfo(userName), callback);
    }

    /** Asks the server for the user's info and stores it. Blocking. */
    public UserInfo fetchUserInfo(String userName) throws IOException, JSONException {
        JSONObject json = RuixinHttpApi.post("app/userInfo", "userName", userName).getJSONObject("userInfo");
        ContentValues values = new ContentValues();
        values.put(UserInfoColumns.username, userName);
        values.put(UserInfoColumns.realName, json.optString("realName"));
        values.put(UserInfoColumns.department, json.optString("department"));
        values.put(UserInfoColumns.email, json.optString("email"));
        resolver.delete(UserInfoColumns.contentUri, UserInfoColumns.username + " = ?", new String[]{userName});
        resolver.insert(UserInfoColumns.contentUri, values);
        UserInfo userInfo = loadUserInfo(userName);
        userInfo.setAvatarUrl(json.optString("avatar"));
        userInfo.setLoginInfoList(json.optString("loginInfoList"));
        return userInfo;
    }

    /** The user's info from the table, null if it holds none. Blocking. */
    public UserInfo loadUserInfo(String userName) {
        Cursor cursor = resolver.query(UserInfoColumns.contentUri,
                new String[]{UserInfoColumns.realName, UserInfoColumns.department, UserInfoColumns.email, UserInfoColumns.avatar},
                UserInfoColumns.username + " = ?", new String[]{userName}, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            UserInfo userInfo = new UserInfo();
            userInfo.setUserName(userName);
            userInfo.setRealName(cursor.getString(0));
            userInfo.setDepartment(cursor.getString(1));
            userInfo.setEmail(cursor.getString(2));
            userInfo.setAvatarBlob(cursor.isNull(3) ? null : cursor.getBlob(3));
            return userInfo;
        } finally {
            cursor.close();
        }
    }
}
