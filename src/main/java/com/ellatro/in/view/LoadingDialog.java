package com.ellatro.in.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog used while a screen loads; it cannot be cancelled with the back key.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
    }
}
