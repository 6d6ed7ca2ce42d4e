package com.ellatro.in.util;

/** The saved sign-in of the release screen: preference keys and the values read from them. */
public class AppConfig {

    public static final String tokenKey = "token";
    public static final String userKey = "user";

    public static String token;
    public static String user;
    public static boolean loggedIn;
}
