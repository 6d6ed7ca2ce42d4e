package com.miveren.quarebex.subapps.itcommunity.http;

import android.content.Context;

import com.miveren.quarebex.RuixinApp;

/**
 * The IT community sub-app's engine; it keeps each user's session in a preferences file of its own.
 */
public class ITCommunityEngine {

    private static final ITCommunityEngine instance = new ITCommunityEngine();

    public static ITCommunityEngine getInstance() {
        return instance;
    }

    /** Forgets the user's session. */
    public void onUserLogout(String userName) {
        RuixinApp.getInstance().getSharedPreferences("itcommunity_" + userName, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
