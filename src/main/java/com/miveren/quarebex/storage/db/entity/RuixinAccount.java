package com.miveren.quarebex.storage.db.entity;

/**
 * The signed-in account (its accountInfo row): user name, password and the IM token it got at
 * sign-in.
 */
public class RuixinAccount {

    private final String userName;

    private final String password;

    private final String imToken;

    public RuixinAccount(String userName, String password, String imToken) {
        this.userName = userName;
        this.password = password;
        this.imToken = imToken;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getImToken() {
        return imToken;
    }
}
