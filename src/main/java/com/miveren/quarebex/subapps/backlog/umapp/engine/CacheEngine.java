package com.miveren.quarebex.subapps.backlog.umapp.engine;

import com.miveren.quarebex.subapps.backlog.umapp.vo.UserEntity;

/**
 * The backlog sub-app's cache: the user it acts for, set by the chat tab.
 */
public class CacheEngine {

    private static UserEntity userInstance;

    public static void setUserInstance(UserEntity userEntity) {
        userInstance = userEntity;
    }
}
