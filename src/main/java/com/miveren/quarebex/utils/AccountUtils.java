package com.miveren.quarebex.utils;

/**
 * Account names.
 */
public class AccountUtils {

    /** The account name of a user name: the part before an "@domain", if any. */
    public static String getAccountName(String userName) {
        int at = userName.indexOf('@');
        return at < 0 ? userName : userName.substring(0, at);
    }
}
