// Stand-in for the RongCloud push receiver (io.rong.push.notification.PushMessageReceiver), not
// served by any registry. There is no push service: a broadcast with ACTION_ARRIVED or
// ACTION_CLICKED (declared in the manifest) and the message's fields as extras stands for a push.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_ARRIVED = "io.rong.push.notification.ARRIVED";

    public static final String ACTION_CLICKED = "io.rong.push.notification.CLICKED";

    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        PushNotificationMessage message = new PushNotificationMessage(extras == null ? new Bundle() : extras);
        if (ACTION_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, message);
        } else if (ACTION_CLICKED.equals(intent.getAction())) {
            onNotificationMessageClicked(context, message);
        }
    }
}
