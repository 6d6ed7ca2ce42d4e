/*
 * A mutable holder for one user's profile fields, filled through setters with no checks; every
 * field starts null.
 */
package com.miveren.quarebex.storage.db.entity;

/**
 * A user's profile as kept in the userinfo table; avatarUrl and loginInfoList come only from the
 * server.
 */
public class UserInfo {

    private String userName;

    private String realName;

    private String department;

    private String email;

    private String avatarUrl;

    /**
     * The avatar image bytes. The getter and setter hand over this same array, so a change a
     * caller makes to it also shows in this object.
     */
    private byte[] avatarBlob;

    /**
     * Kept as a single string and not parsed here.
     */
    private String loginInfoList;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public byte[] getAvatarBlob() {
        return avatarBlob;
    }

    public void setAvatarBlob(byte[] avatarBlob) {
        this.avatarBlob = avatarBlob;
    }

    public String getLoginInfoList() {
        return loginInfoList;
    }

    public void setLoginInfoList(String loginInfoList) {
        this.loginInfoList = loginInfoList;
    }
}
