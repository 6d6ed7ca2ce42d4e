/*
 * Shows a short toast saying the network is unavailable each time a broadcast arrives and no
 * active connected network is found.
 */
package com.ellatro.in.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ellatro.in.R;

/** Tells the user by toast when the network is lost. */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as having no network, so the toast still shows.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            ToastUtils.show(context, context.getString(R.string.call_net_work_unavailable));
        }
    }
}
