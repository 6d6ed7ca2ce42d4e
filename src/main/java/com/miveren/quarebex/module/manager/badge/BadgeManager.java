package com.miveren.quarebex.module.manager.badge;

/**
 * The unread count shown on the app's badge.
 */
public class BadgeManager {

    private int badgeCount;

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    public int getBadgeCount() {
        return badgeCount;
    }
}
