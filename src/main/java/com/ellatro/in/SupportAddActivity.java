/*
 * A form for adding or editing one event contact, with name, mobile and email fields. initViews
 * reads the event id from the intent and, when editing, the linker id and current values too. A
 * missing or empty linker id puts the screen in add mode. Tapping the right button validates the
 * fields, and if they pass, submit posts them with the event id. A result of 1 or 2 closes the
 * screen and returns the user to SupportActivity, whose onResume reloads the list.
 */
package com.ellatro.in;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.http.RequestParams;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.util.LoadingUtils;
import com.ellatro.in.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportAddActivity extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.ehuilib_activity_support_add);
		AppManager.ActivityCollector.add(this);
		LoadingUtils.init(this);
		initViews();
	}

	private void initViews() {
        eventId = this.getIntent().getStringExtra("event_id");
		linkerId = this.getIntent().getStringExtra("linkerid");
		name = this.getIntent().getStringExtra("name");
		tel = this.getIntent().getStringExtra("tel");
		email = this.getIntent().getStringExtra("email");
		
		leftButton = (TextView) this.findViewById(ResourceIds.Id.text_top_left);
		leftButton.setBackgroundResource(ResourceIds.Drawable.ehuilib_back);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightButton = (TextView) this.findViewById(ResourceIds.Id.text_top_right);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		titleView = (TextView) this.findViewById(ResourceIds.Id.text_top_center);
		// The mode depends on linkerId alone: SupportActivity's add button sends none, while a row
		// click sends that row's id.
		if (TextUtils.isEmpty(linkerId)) {
			rightButton.setText(ResourceIds.StringRes.add);
			titleView.setText(ResourceIds.StringRes.add_user);
		} else {
			titleView.setText(ResourceIds.StringRes.update_user);
			rightButton.setText(ResourceIds.StringRes.edit_save);
		}
			
		nameEdit = (EditText) this.findViewById(ResourceIds.Id.edit_user_create_name);
		phoneEdit = (EditText) this.findViewById(ResourceIds.Id.edit_user_create_phone);
		emailEdit = (EditText) this.findViewById(ResourceIds.Id.edit_user_create_email);
		if (!TextUtils.isEmpty(name)) {
			nameEdit.setText(name);
			// Puts the cursor after the prefilled name, so typing appends to it.
			nameEdit.setSelection(name.length());
		}
		if (!TextUtils.isEmpty(tel)) {
			phoneEdit.setText(tel);
		}
		if (!TextUtils.isEmpty(email)) {
			emailEdit.setText(email);
		}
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
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIds.Id.text_top_left) {
			finish();
		}
		else if(id == ResourceIds.Id.text_top_right){
			// Values are trimmed before the checks, so a field holding only spaces counts as
			// empty.
			String name = nameEdit.getText().toString().trim();
			String phone = phoneEdit.getText().toString().trim();
			String email = emailEdit.getText().toString().trim();
			// The checks run in this order and stop at the first failure, each with its own toast:
			// name present, phone present, phone valid by LoadingUtils.isMobile, email present,
			// email valid by LoadingUtils.isEmail. submit is called only when all of them pass.
			if(TextUtils.isEmpty(name)){
				ToastUtils.show(this, getString(ResourceIds.StringRes.edit_name));
				return;
			}
			if(TextUtils.isEmpty(phone)){
				ToastUtils.show(this, getString(ResourceIds.StringRes.edit_phone));
				return;
			}
			if(!LoadingUtils.isMobile(phone)){
				ToastUtils.show(this, getString(ResourceIds.StringRes.edit_true_phone));
				return;
			}
			if(TextUtils.isEmpty(email)){
				ToastUtils.show(this, getString(ResourceIds.StringRes.edit_email));
				return;
			}
			if(!LoadingUtils.isEmail(email)){
				ToastUtils.show(this, getString(ResourceIds.StringRes.guide_email_tip1));
				return;
			}
			submit(name, phone, email);
		}
	}

	private void submit(String name, String mobile, String email) {
		String url = ApiUrls.saveLinkerUrl;
		RequestParams params = new RequestParams();
		params.put("eventId", eventId);
		params.put("realname", name);
		params.put("mobile", mobile);
		params.put("email", email);
		// An empty linkerId is sent for a new contact, so the same save address handles both add
		// and update.
		if (TextUtils.isEmpty(linkerId)) {
			params.put("linkerId", "");
		} else {
			params.put("linkerId", linkerId);
		}
		
		AppManager.HttpManager.post(url, params, new HttpCallback() {
			// Stays -1 until a reply parses; an empty reply sets -1 explicitly, and a parse error
			// resets it to -1.
			private int result = -1;
			@Override
			public void onStart() {
				super.onStart();
				LoadingUtils.showLoading(getString(ResourceIds.StringRes.wait_loading), SupportAddActivity.this);
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if(!TextUtils.isEmpty(content)){
					try {
						JSONObject json = new JSONObject(content);
						result = json.getInt("result");
						switch(result){
						case 1:
							break;
						}
					} catch (JSONException e) {
						result = -1;
						e.printStackTrace();
					}
				} else result = -1;
			}
			@Override
			public void onFailure(Throwable error, String message) {
				super.onFailure(error, message);
				LoadingUtils.dismissLoading();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				LoadingUtils.dismissLoading();
				// A result of 1 shows the add-success toast and 2 the update-success toast, and
				// both close the form. Every other code, including -1, keeps the form open with a
				// failure toast so the user can try again.
				if (result == 1) {
					ToastUtils.show(getApplicationContext(), getString(ResourceIds.StringRes.agenda_add_tip2));
					finish();
				} else if (result == 2) {
					ToastUtils.show(getApplicationContext(), getString(ResourceIds.StringRes.up_success));
					finish();
				} else {
					ToastUtils.show(getApplicationContext(), getString(ResourceIds.StringRes.hw_operation_fail));
				}
			}
		});
	}

	private TextView leftButton, rightButton, titleView;
	private EditText nameEdit, phoneEdit, emailEdit;
	private String eventId, linkerId, name, tel, email;

}
