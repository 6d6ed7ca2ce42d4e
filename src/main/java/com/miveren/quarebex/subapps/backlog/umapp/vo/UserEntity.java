package com.miveren.quarebex.subapps.backlog.umapp.vo;

/**
 * The user the backlog sub-app acts for: account name and password.
 */
public class UserEntity {

    private final String accountName;

    private final String password;

    public UserEntity(String accountName, String password) {
        this.accountName = accountName;
        this.password = password;
    }
}
