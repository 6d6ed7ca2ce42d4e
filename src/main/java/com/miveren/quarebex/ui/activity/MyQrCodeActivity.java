/*
 * Shows a user's name and organization from the intent extras, and a QR code image of the account
 * extra with the launcher icon passed as its logo.
 */
package com.miveren.quarebex.ui.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.miveren.quarebex.R;
import com.miveren.quarebex.ui.widget.PopUpDialogQRCode;

/**
 * A user's QR code: the QR of the `account` extra, under the `name` and `org` extras.
 */
public class MyQrCodeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr_code);
        ((TextView) findViewById(R.id.my_qr_name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.my_qr_org)).setText(getIntent().getStringExtra("org"));
        // Without an account extra no code is drawn, and the image view keeps its layout content.
        String account = getIntent().getStringExtra("account");
        if (account != null) {
            // Converts the dp size to pixels: a size of 100 dp at density 2.0 gives 200 px. The
            // cast truncates any fraction.
            int size = (int) (PopUpDialogQRCode.QR_SIZE_DP * getResources().getDisplayMetrics().density);
            ((ImageView) findViewById(R.id.my_qr_img)).setImageBitmap(PopUpDialogQRCode.createQRCode(account, size,
                    BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)));
        }
    }
}
