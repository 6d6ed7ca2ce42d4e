/*
 * Sets up a content provider for the userinfo table and defines its column contract. All six
 * BaseContentProvider hooks are answered with constants from UserInfoColumns. That class also
 * orders the nineteen user columns for callers that read by position.
 */
package com.miveren.quarebex.storage.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;

public class UserInfoProvider extends BaseContentProvider {
    /**
     * An explicit public no-argument constructor lets the framework instantiate the provider from
     * its manifest declaration.
     */
    public UserInfoProvider() {

    }

    @Override
    protected String getTableName() {
        return UserInfoColumns.tableName;
    }

    @Override
    protected String getIdColumn() {
        return UserInfoColumns.idColumn;
    }

    @Override
    protected String getDirMimeType() {
        return UserInfoColumns.dirMimeType;
    }

    @Override
    protected String getItemMimeType() {
        return UserInfoColumns.itemMimeType;
    }

    @Override
    protected Uri getContentUri() {
        return UserInfoColumns.contentUri;
    }

    @Override
    protected String getAuthority() {
        return UserInfoColumns.authority;
    }

    public static final class UserInfoColumns implements BaseColumns {
        public static final String tableName = "userinfo";
        public static final String idColumn = "_ID";
        public static final String username = "USERNAME";
        public static final String realName = "REALNAME";
        public static final String department = "DEPARTMENT";
        public static final String position = "POSITION";
        public static final String telephone = "TELEPHONE";
        public static final String cellPhone = "CELLPHONE";
        public static final String callingNumber = "CALLING_NUMBER";
        public static final String voipNumber = "VOIP_NUMBER";
        /**
         * These two names are lowercase while the others are uppercase; SQLite treats identifiers
         * without regard to case, so lookups by either spelling reach the same column.
         */
        public static final String mobileAreaCode = "mobile_area_code";
        public static final String voipAreaCode = "voip_area_code";
        public static final String email = "EMAIL";
        public static final String avatar = "AVATAR";
        public static final String juName = "JUNAME";
        public static final String uid = "UID";
        public static final String md5Utils = "MD5Utils";
        public static final String loginId = "LOGINID";

        public static final String isActive = "ISACTIVE";
        public static final String lastUpdateTime = "LAST_UPDATE_TIME";

        public static final String dirMimeType = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.miveren.userinfo";
        public static final String itemMimeType = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.miveren.userinfo";
        public static final String authority = "com.miveren.quarebex.ruixin.provider.userinfo";
        public static final Uri contentUri = Uri.parse("content://" + authority + "/" + tableName);


        /**
         * Returns a new nineteen-entry list. The order differs from the declarations: voipNumber
         * is 7 and callingNumber 8, and the list continues mobileAreaCode 9, voipAreaCode 10,
         * email 11, avatar 12, juName 13, lastUpdateTime 14, uid 15, md5Utils 16, loginId 17 and
         * isActive 18.
         */
        public static ArrayList<String> getColumnNames(){
            ArrayList<String> columns=new ArrayList<String>();
            columns.add(idColumn);//0
            columns.add(username);//1
            columns.add(realName);//2
            columns.add(department);//3
            columns.add(position);//4
            columns.add(telephone);//5
            columns.add(cellPhone);//6
            columns.add(voipNumber);//7
            // Positions from here on have no index comment; count from voipNumber at 7 to find
            // them.
            columns.add(callingNumber);
            columns.add(mobileAreaCode);
            columns.add(voipAreaCode);
            columns.add(email);
            columns.add(avatar);
            columns.add(juName);
            columns.add(lastUpdateTime);
            columns.add(uid);
            columns.add(md5Utils);
            columns.add(loginId);
            columns.add(isActive);
            return columns;
        }
    }
}
