/*
 * Shows a short toast of the text, and does nothing when the context is null.
 */
package com.miveren.quarebex.ui.widget.popupdialog;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's short toast.
 */
public class RFToast {

    public static void show(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
