package com.ellatro.in.bean;

/** The signed-in user of the event library and the list load modes. */
public class UserSession {

    /** First load of a list. */
    public static final int REQUEST_INIT = 0;
    /** Pull-to-refresh. */
    public static final int REQUEST_REFRESH = 1;
    /** Load the next page. */
    public static final int REQUEST_MORE = 2;

    public static String userId;
    public static String euserId;
    public static String loginName;
    public static String email;
    public static String groupId;
    public static boolean editFlag;
}
