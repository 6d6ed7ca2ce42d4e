/*
 * Lets the user pick one openable document, reads it fully into memory and posts it,
 * Base64-encoded, to the upload endpoint. onCreate reads the intent extras and disables the upload
 * button. onClick starts the system picker, onActivityResult reads the bytes and the name into
 * fields and enables the button, and upload sends them and reports the outcome. The activity joins
 * AppManager.ActivityCollector on create and leaves it on destroy.
 */
package com.ellatro.in;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.ellatro.in.bean.UserSession;
import com.ellatro.in.http.ApiClient;
import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.http.RequestParams;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.util.LoadingUtils;
import com.ellatro.in.util.ToastUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks one file and uploads it to the signed-in user's files. The "content" extra says what the
 * file is: "file" (an event file, the default) or "wenjuan" (a survey); it is sent as the type.
 * The "event_id" and "group_id" extras, when given, put it in that event (and file group).
 */
public class UploadFilesActivity extends Activity implements View.OnClickListener {
    /**
     * Request code that ties the picker's answer to onActivityResult; results carrying any other
     * code are ignored there.
     */
    public static final int REQUEST_PICK_FILE = 2030;

    private TextView fileNameView, uploadButton;
    private String contentType, eventId, groupId;
    /**
     * Set by a successful pick and read. fileData stays null until then, and upload checks exactly
     * that.
     */
    private String fileName;
    private byte[] fileData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ehuilib_activity_upload_files);
        AppManager.ActivityCollector.add(this);
        LoadingUtils.init(this);
        // A missing or empty extra falls back to "file", so the type that upload sends is never
        // empty.
        contentType = getIntent().getStringExtra("content");
        if (TextUtils.isEmpty(contentType)) {
            contentType = "file";
        }
        // Either may be null when the screen is opened without them; upload passes them to the
        // request as read.
        eventId = getIntent().getStringExtra("event_id");
        groupId = getIntent().getStringExtra("group_id");
        TextView titleView = (TextView) findViewById(R.id.upload_files_title);
        // Any type other than "wenjuan", including the default "file", gets the file title.
        titleView.setText(getString("wenjuan".equals(contentType)
                ? R.string.ehuilib_uia_upload_survey : R.string.ehuilib_uia_upload_file));
        findViewById(R.id.upload_files_back).setOnClickListener(this);
        findViewById(R.id.upload_files_pick).setOnClickListener(this);
        fileNameView = (TextView) findViewById(R.id.upload_files_name);
        uploadButton = (TextView) findViewById(R.id.upload_files_upload);
        uploadButton.setOnClickListener(this);
        // Stays disabled until onActivityResult has read a file, so a click cannot reach upload
        // with nothing picked.
        uploadButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.upload_files_back) {
            finish();
        } else if (id == R.id.upload_files_pick) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Any MIME type is accepted. CATEGORY_OPENABLE limits the picker to URIs that can be
            // opened as a stream, which readAll needs.
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(intent, REQUEST_PICK_FILE);
            } catch (ActivityNotFoundException e) {
                ToastUtils.show(this, getString(R.string.install_tip));
            }
        } else if (id == R.id.upload_files_upload) {
            upload();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early for another request code, a cancelled pick or a result without a URI,
        // leaving any earlier pick in place.
        if (requestCode != REQUEST_PICK_FILE || resultCode != RESULT_OK || data == null
                || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        try {
            // Reading comes first. If it throws, the name lines below are skipped, and the catch
            // clears the data and disables upload.
            fileData = readAll(uri);
            fileName = displayName(uri);
            fileNameView.setText(fileName);
            uploadButton.setEnabled(true);
        } catch (IOException e) {
            fileData = null;
            uploadButton.setEnabled(false);
            ToastUtils.show(this, getString(R.string.ehuilib_uia_read_fail));
        }
    }

    private byte[] readAll(Uri uri) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        // openInputStream can return null; turning that into an IOException routes it through the
        // caller's catch with the other read errors.
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        // The whole file is held in memory, and upload later Base64-encodes this array.
        return ApiClient.readAll(in);
    }

    /** The provider's display name of the file, else the last segment of its path. */
    private String displayName(Uri uri) {
        // Only content URIs are queried for DISPLAY_NAME. Other schemes, and a query with no row
        // or a null name, fall back to the last path segment, which may itself be null.
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = getContentResolver().query(uri,
                    new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        return cursor.getString(0);
                    }
                } finally {
                    // Closed in finally, so the cursor is released even on the early return above.
                    cursor.close();
                }
            }
        }
        return uri.getLastPathSegment();
    }

    private void upload() {
        // The button is disabled while fileData is null; this guard also stops a direct call from
        // sending a request without data.
        if (fileData == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("userId", UserSession.userId);
        params.put("type", contentType);
        params.put("eventId", eventId);
        params.put("groupId", groupId);
        params.put("title", fileName);
        // NO_WRAP keeps the encoding on one line with no line breaks. The text is about four
        // thirds the size of the file: 3 bytes become 4 characters, and a 300 000-byte file
        // becomes about 400 000.
        params.put("file", Base64.encodeToString(fileData, Base64.NO_WRAP));
        AppManager.HttpManager.post(ApiUrls.uploadFileUrl, params, new HttpCallback() {
            // Each upload creates a fresh callback, so result starts at -1 every time. It changes
            // only when a reply parses with a result field.
            private int result = -1;

            @Override
            public void onStart() {
                LoadingUtils.showLoading(getString(R.string.wait_loading), UploadFilesActivity.this);
            }

            @Override
            public void onSuccess(String body) {
                if (!TextUtils.isEmpty(body)) {
                    try {
                        // A reply that is not JSON, or that lacks "result", throws here and leaves
                        // result at -1.
                        result = new JSONObject(body).getInt("result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {
                LoadingUtils.dismissLoading();
                // Only result 1 counts as success and closes the screen. Any other value,
                // including -1 from an empty or unparsable reply, keeps the screen open with the
                // failure toast, and the picked data stays for another try.
                if (result == 1) {
                    ToastUtils.show(UploadFilesActivity.this, getString(R.string.success_upload));
                    finish();
                } else {
                    ToastUtils.show(UploadFilesActivity.this, getString(R.string.ehuilib_uia_upload_fail));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, matching the add in onCreate.
        AppManager.ActivityCollector.remove(this);
        super.onDestroy();
    }
}
