package com.miveren.quarebex;

import android.app.Application;

import com.ellatro.in.e.c;
import com.miveren.quarebex.service.manager.ServiceManager;
import com.miveren.quarebex.ui.activity.BrowserActivity;

/**
 * The app's Application: sets up ServiceManager and the web bridge's event library entry, and
 * holds the session's in-memory state.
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
        BrowserActivity.EHUI_EVENT_UTILS = new c(this);
    }

    public void setAddFriendMsg(String addFriendMsg) {
        this.addFriendMsg = addFriendMsg;
    }

    /** Drops the signed-out session's in-memory state. */
    public void clear() {
        addFriendMsg = null;
    }
}
