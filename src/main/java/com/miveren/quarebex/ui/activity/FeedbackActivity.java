/*
 * Takes the user's feedback text and hands it to a mail app as a new mail with a fixed subject.
 * Empty input and a missing mail app are each reported with a toast.
 */
package com.miveren.quarebex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.miveren.quarebex.R;
import com.miveren.quarebex.ui.widget.popupdialog.RFToast;

/**
 * Feedback written here is sent as an e-mail through the device's mail app.
 */
public class FeedbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        final EditText content = (EditText) findViewById(R.id.feedback_content);
        findViewById(R.id.feedback_send).setOnClickListener(v -> {
            // Trimmed, so text of only spaces counts as empty and is refused.
            String text = content.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                RFToast.show(this, getString(R.string.mine_feedback_hint));
                return;
            }
            // ACTION_SENDTO with a bare mailto: leaves only mail apps to handle it, and the user
            // fills in the recipient there.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mine_feedback_subject));
            intent.putExtra(Intent.EXTRA_TEXT, text);
            try {
                startActivity(intent);
                // The screen closes only after the mail app was started, so the text is not lost
                // if that fails.
                finish();
            } catch (Exception e) {
                // Reached when no app handles the intent; the screen stays open with the text.
                RFToast.show(this, getString(R.string.dbqndsjyxzswfsy));
            }
        });
    }
}
