/*
 * Opens the device's mail composer prefilled with a model's subject and text, but only when the
 * model carries a mail address. getInstance stores the model in the single shared instance. The
 * public runnable reads that model when it runs and posts the composer launch to the main thread.
 */
package com.miveren.quarebex.subapps.rxmail.ui.compose.verify;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.miveren.quarebex.subapps.rxmail.model.RMVerifyModel;
import com.miveren.rfutils.utils.EmptyUtils;
import com.miveren.rfutils.utils.LogUtils;

/**
 * Checks that the user has a mail address and then opens a mail composer with the model's
 * subject and content; runnable may run on any thread.
 */
public class RMVerifyManager {

    private static final RMVerifyManager instance = new RMVerifyManager();

    /**
     * Shared by every caller. A getInstance call made before runnable runs replaces the model that
     * it will use.
     */
    private RMVerifyModel verifyModel;

    public final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Copied once, so the check and the posted launch use the same model even if
            // getInstance swaps it meanwhile.
            final RMVerifyModel model = verifyModel;
            if (model == null || !EmptyUtils.isNotEmpty(model.getUserEmail())) {
                LogUtils.e("mail: the user has no mail address");
                return;
            }
            // Posted to the main looper because runnable may run on a worker thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_SUBJECT, model.getMailSubject());
                intent.putExtra(Intent.EXTRA_TEXT, model.getMailContent());
                // Needed because the model's context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    model.getContext().startActivity(intent);
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            });
        }
    };

    public static RMVerifyManager getInstance(RMVerifyModel verifyModel) {
        instance.verifyModel = verifyModel;
        return instance;
    }
}
