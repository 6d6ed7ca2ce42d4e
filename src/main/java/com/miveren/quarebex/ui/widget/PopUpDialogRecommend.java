package com.miveren.quarebex.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.miveren.quarebex.R;

/**
 * A dialog offering the ways to recommend the app: SMS, e-mail and QR code. Each button's
 * listener is set by its setter; an empty text keeps the button's own label.
 */
public class PopUpDialogRecommend {

    private final Dialog dialog;

    public PopUpDialogRecommend(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.popup_dialog_recommend);
        dialog.findViewById(R.id.recommend_cancel_btn).setOnClickListener(v -> close());
    }

    public PopUpDialogRecommend setSmsButton(String text, View.OnClickListener listener) {
        return setButton(R.id.recommend_sms_btn, text, listener);
    }

    public PopUpDialogRecommend setEmailButton(String text, View.OnClickListener listener) {
        return setButton(R.id.recommend_email_btn, text, listener);
    }

    public PopUpDialogRecommend setQRCodeButton(String text, View.OnClickListener listener) {
        return setButton(R.id.recommend_qrcode_btn, text, listener);
    }

    public void show() {
        dialog.show();
    }

    public void close() {
        dialog.dismiss();
    }

    private PopUpDialogRecommend setButton(int id, String text, View.OnClickListener listener) {
        Button button = (Button) dialog.findViewById(id);
        if (!TextUtils.isEmpty(text)) {
            button.setText(text);
        }
        button.setOnClickListener(listener);
        return this;
    }
}
