package com.miveren.quarebex;

import android.app.Application;

import com.miveren.quarebex.service.manager.ServiceManager;

/**
 * The app's Application: sets up ServiceManager and holds the session's in-memory state.
 */
public class RuixinApp extends Application {

    private static RuixinApp instance;

    private String addFriendMsg;

    public static RuixinApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ServiceManager.getInstance().init(this);
    }

    public void setAddFriendMsg(String addFriendMsg) {
        this.addFriendMsg = addFriendMsg;
    }

    /** Drops the signed-out session's in-memory state. */
    public void clear() {
        addFriendMsg = null;
    }
}
