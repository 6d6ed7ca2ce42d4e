/*
 * Shows one survey as a web page inside a ProgressWebView, with the survey title in the top bar
 * and a back button that closes the screen. initViews builds the page address from the intent's
 * "code" extra and the signed-in user's id, turns JavaScript on, then loads the page.
 */
package com.ellatro.in;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ellatro.in.bean.UserSession;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.util.LoadingUtils;
import com.ellatro.in.view.ProgressWebView;

public class QuestionDetailActivity extends Activity implements View.OnClickListener{

	private TextView leftButton;
	private ProgressWebView webView;
	private TextView titleView;
	private String url;
	private String title;
	private String code = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.ehuilib_activity_question_detail);
		AppManager.ActivityCollector.add(this);
		initViews();
	}

	public void initViews() {
		AppManager.ActivityCollector.add(this);
		LoadingUtils.init(this);
		leftButton = (TextView) findViewById(ResourceIds.Id.text_top_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(ResourceIds.Drawable.ehuilib_back);
		leftButton.setOnClickListener(this);

		titleView = (TextView) findViewById(ResourceIds.Id.text_top_center);
		titleView.setVisibility(View.VISIBLE);
		webView = (ProgressWebView) findViewById(ResourceIds.Id.feedback_detail_webview);
		try {
			code = getIntent().getStringExtra("code");
			// The address is surveyPageUrl, then the code, then ".html?userId=", then the user id.
			// With code "q7" and user id 42, it ends in "q7.html?userId=42". A null code is joined
			// as the text "null".
			url = ApiUrls.surveyPageUrl + code + ".html?userId="+UserSession.userId;
			title = getIntent().getStringExtra("title");
			// JavaScript is enabled before loadUrl so the page's scripts run on the first load.
			webView.getSettings().setJavaScriptEnabled(true);
			if (!TextUtils.isEmpty(url)) webView.loadUrl(url);
			if (!TextUtils.isEmpty(title)) titleView.setText(title);
		} catch (Exception e) {
			Log.i("data", "cuol---"+e.getMessage());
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// On Back the web view is destroyed first; super.onKeyDown then runs the normal Back
		// handling, which closes the activity.
		case KeyEvent.KEYCODE_BACK:
			if (webView != null) {
				webView.destroy();
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId(); 
		if(viewId == ResourceIds.Id.text_top_left){
			finish(); 
		}
	}
}
