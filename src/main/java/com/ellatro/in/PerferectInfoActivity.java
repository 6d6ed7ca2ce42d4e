/*
 * Screen shown for an event after setup, with entries for uploading files, adding the agenda and
 * editing the guide for the event id it was started with. A Done action opens a dialog that shows
 * the event code. The dialog's copy button puts the code on the clipboard and closes the screen
 * when a code exists; cancel always closes both the dialog and the screen. The back key is
 * ignored, so the top-left button and the dialog are the ways out.
 */
package com.ellatro.in;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ellatro.in.util.ToastUtils;
import com.ellatro.in.util.LoadingUtils;

public class PerferectInfoActivity extends Activity implements View.OnClickListener {

	private TextView titleView;
	private TextView backButton;
	private TextView doneButton;
	private TextView fileUploadView;
	private TextView agendaUploadView;
	private TextView guideUploadView;
	/**
	 * These start empty but are replaced by intent extras in initView, which may set them to null.
	 */
	private String eventId = "";
	private String eventCode = "";
	private ClipboardManager clipboardManager;
	/**
	 * Holds the most recently shown code dialog, which copy and cancel dismiss.
	 */
	private AlertDialog codeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.ehuilib_activity_perfect_information);
		initView();
	}

	public void initView() {
		AppManager.ActivityCollector.add(this);
		LoadingUtils.init(PerferectInfoActivity.this);
		eventId = getIntent().getStringExtra("event_id");
		eventCode = getIntent().getStringExtra("event_code");
		backButton = (TextView) findViewById(ResourceIds.Id.text_top_left);
		backButton.setBackgroundResource(ResourceIds.Drawable.ehuilib_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(ResourceIds.Id.text_top_center);
		titleView.setText(getString(ResourceIds.StringRes.text_perfect_information));
		doneButton = (TextView) findViewById(ResourceIds.Id.text_top_right);
		doneButton.setVisibility(View.VISIBLE);
		doneButton.setText(getString(ResourceIds.StringRes.agenda_add_done));
		doneButton.setOnClickListener(this);
		fileUploadView = (TextView) findViewById(ResourceIds.Id.text_file_upload);
		fileUploadView.setOnClickListener(this);
		agendaUploadView = (TextView) findViewById(ResourceIds.Id.text_agenda_upload);
		agendaUploadView.setOnClickListener(this);
		guideUploadView = (TextView) findViewById(ResourceIds.Id.text_guide_upload);
		guideUploadView.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		AppManager.ActivityCollector.remove(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下的如果是BACK
			// Returning false for back without calling the superclass means the key does nothing
			// here.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request code 1, the path of the returned content URI is shown in a toast.
		if (requestCode == 1) {
			Toast.makeText(
					this,
					"文件路径：" + data.getData().getPath().toString(),
					Toast.LENGTH_SHORT).show();
		}

	}

	public void nextClick(View view) {
        showCodeDialog();
	}

	public void showCodeDialog() {
        // A missing code or the literal string "null" is shown as empty in the dialog text.
        if (TextUtils.isEmpty(eventCode) || "null".equals(eventCode)) {
            eventCode = "";
        }
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		codeDialog = dlg;
		// The dialog is shown first so its window exists before the custom layout, full-screen
		// size and attributes are applied to it.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(ResourceIds.Layout.per_dialog);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 1.0f; // 透明度
		lp.gravity = Gravity.CENTER;
		lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		window.setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		TextView txtTitle = (TextView) window.findViewById(ResourceIds.Id.text_per_title);
        TextView textViewCode = (TextView) window.findViewById(ResourceIds.Id.text_eventcode);
        // The code sits between two tip strings, so with no code only the two tips appear.
        textViewCode.setText(getString(ResourceIds.StringRes.event_dialog_tip1) + eventCode + getString(ResourceIds.StringRes.event_dialog_tip2));
		TextView cancelButton = (TextView) window.findViewById(ResourceIds.Id.txtCancel);
		// Cancel and copy both route to this activity's onClick, which matches on their view ids.
		cancelButton.setOnClickListener(this);
		TextView copyButton = (TextView) window.findViewById(ResourceIds.Id.txtCopy);
		copyButton.setOnClickListener(this);
	}

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == ResourceIds.Id.text_top_left) {
            finish();
        } else if (vId == ResourceIds.Id.text_file_upload) {
            Intent fileIntent = new Intent(PerferectInfoActivity.this,
                    UploadFilesActivity.class);
            fileIntent.putExtra("event_id", eventId);
            startActivity(fileIntent);
        } else if (vId == ResourceIds.Id.text_agenda_upload) {
            Intent agendaIntent = new Intent(PerferectInfoActivity.this,
                    AgendaAddActivity.class);
            agendaIntent.putExtra("isedit", "edit");
            agendaIntent.putExtra("event_id", eventId);
            startActivity(agendaIntent);
        } else if (vId == ResourceIds.Id.text_guide_upload) {
            Intent guideIntent = new Intent(PerferectInfoActivity.this, EditGuideActivity.class);
            guideIntent.putExtra("edit", "isEdit");
            guideIntent.putExtra("event_id", eventId);
            startActivity(guideIntent);
        } else if (vId == ResourceIds.Id.text_top_right) {
            showCodeDialog();
        } else if (vId == ResourceIds.Id.txtCopy) {
            // Copy only works when a real code exists. Otherwise a failure toast is shown and both
            // the dialog and the screen stay open.
            if (!TextUtils.isEmpty(eventCode) && !"null".equals(eventCode)) {
                clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The code is placed on the system clipboard as plain text before the success
                // toast, the dismiss and the finish.
                clipboardManager.setText(eventCode);
                ToastUtils.show(PerferectInfoActivity.this, getString(ResourceIds.StringRes.text_code_copy_success));
                codeDialog.dismiss();
                finish();
            } else {
                ToastUtils.show(PerferectInfoActivity.this, getString(ResourceIds.StringRes.text_code_copy_faild));
            }
        } else if (vId == ResourceIds.Id.txtCancel) {
            // Cancel closes the dialog and the whole screen.
            codeDialog.dismiss();
            finish();
        }
    }
}
