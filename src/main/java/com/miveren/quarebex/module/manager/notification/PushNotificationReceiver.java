/*
 * Handles push callbacks from the library's PushMessageReceiver: arrival and click both log every
 * message field, and a click also relaunches the app. On click, pushData or, failing that, extra
 * is stored in the shared DataHolder under "pushData" before the launch activity starts with
 * isFromPush set, so the launched screen can find both.
 */
package com.miveren.quarebex.module.manager.notification;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.miveren.rfutils.utils.DataHolder;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.EmptyUtils;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class PushNotificationReceiver extends PushMessageReceiver {

    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        // Arrival only logs; this method returns false, whereas the click handler returns true
        // after starting its own launch.
        LogUtils.log("received message : ", buildLogString(pushNotificationMessage));
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        LogUtils.log("received message : ", buildLogString(pushNotificationMessage));

        PackageManager packageManager = context.getPackageManager();
        // Resolves the app's own launcher entry, so a click opens the launch activity rather than
        // a screen chosen by the message.
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        intent.putExtra("isFromPush",true);
        // pushData wins over extra; when both are empty nothing is stored, and any earlier
        // "pushData" entry is left as it was. Storing comes before startActivity so the value is
        // in place when the launched screen runs.
        if (EmptyUtils.isNotEmpty(pushNotificationMessage.getPushData())) {
            DataHolder.getInstance().put("pushData", pushNotificationMessage.getPushData());
        } else if (EmptyUtils.isNotEmpty(pushNotificationMessage.getExtra())) {
            DataHolder.getInstance().put("pushData", pushNotificationMessage.getExtra());
        }
        // The receiver's context need not be an Activity, and Android requires this flag to start
        // an activity from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
        context.startActivity(intent);
        return true;
    }

    /**
     * 生成日志信息
     */
    private String buildLogString(PushNotificationMessage pushNotification) {
        // Writes one key=value line per field, each ending in '\n'; a pushId of 7 gives "pushId
        // =7". The getPushFlag value is logged under the label isFromPush.
        StringBuilder builder = new StringBuilder();
        builder.append("pushId =").append(pushNotification.getPushId()).append('\n');
        builder.append("ConversationType").append('=').append(pushNotification.getConversationType().name()).append('\n');
        builder.append("objectName").append('=').append(pushNotification.getObjectName()).append('\n');
        builder.append("senderId").append('=').append(pushNotification.getSenderId()).append('\n');
        builder.append("senderName").append('=').append(pushNotification.getSenderName()).append('\n');
        builder.append("senderPortrait").append('=').append(pushNotification.getSenderPortrait()).append('\n');
        builder.append("targetId").append('=').append(pushNotification.getTargetId()).append('\n');
        builder.append("targetUserName").append('=').append(pushNotification.getTargetUserName()).append('\n');
        builder.append("pushTitle").append('=').append(pushNotification.getPushTitle()).append('\n');
        builder.append("pushContent").append('=').append(pushNotification.getPushContent()).append('\n');
        builder.append("pushData").append('=').append(pushNotification.getPushData()).append('\n');
        builder.append("extra").append('=').append(pushNotification.getExtra()).append('\n');
        builder.append("isFromPush").append('=').append(pushNotification.getPushFlag()).append('\n');
        return builder.toString();
    }
}
