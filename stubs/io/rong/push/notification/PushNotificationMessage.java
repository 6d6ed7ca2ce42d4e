// Stand-in for the RongCloud push message (io.rong.push.notification.PushNotificationMessage), not
// served by any registry: the fields of one push, read from the extras of the broadcast that
// stands for it (each under its getter's name without "get", e.g. "pushData").
package io.rong.push.notification;

import android.os.Bundle;

import io.rong.push.RongPushClient;

public class PushNotificationMessage {

    private final Bundle extras;

    public PushNotificationMessage(Bundle extras) {
        this.extras = extras;
    }

    public String getPushId() {
        return extras.getString("pushId");
    }

    /** NONE when the push names no conversation type. */
    public RongPushClient.ConversationType getConversationType() {
        String type = extras.getString("conversationType");
        return type == null ? RongPushClient.ConversationType.NONE : RongPushClient.ConversationType.valueOf(type);
    }

    public String getObjectName() {
        return extras.getString("objectName");
    }

    public String getSenderId() {
        return extras.getString("senderId");
    }

    public String getSenderName() {
        return extras.getString("senderName");
    }

    public String getSenderPortrait() {
        return extras.getString("senderPortrait");
    }

    public String getTargetId() {
        return extras.getString("targetId");
    }

    public String getTargetUserName() {
        return extras.getString("targetUserName");
    }

    public String getPushTitle() {
        return extras.getString("pushTitle");
    }

    public String getPushContent() {
        return extras.getString("pushContent");
    }

    public String getPushData() {
        return extras.getString("pushData");
    }

    public String getExtra() {
        return extras.getString("extra");
    }

    public String getPushFlag() {
        return extras.getString("pushFlag");
    }
}
