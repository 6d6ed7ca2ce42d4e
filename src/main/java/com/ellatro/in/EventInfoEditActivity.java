/*
 * Edits an event's summary and saves it back to the server. initViews reads the event id and a
 * starting summary from the intent and sets up the top bar. loadContent then posts the user and
 * event ids, and when that request finishes the summary (from the server if it returned one, else
 * from the intent) is rendered as HTML, images included, into the edit box. Tapping done turns the
 * box back into HTML in the shared content field, and saveContent posts it with the event id; a
 * result of 4 closes the screen.
 */
package com.ellatro.in;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import lib.html.image.HtmlImageHelper;

import com.ellatro.in.bean.UserSession;
import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.http.RequestParams;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.util.LoadingUtils;
import com.ellatro.in.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EventInfoEditActivity extends Activity implements
		View.OnClickListener {

	private TextView back;
	private TextView title;
	/**
	 * Top-right done button; its click converts the edit box to HTML and, if the result is
	 * non-empty, starts saveContent.
	 */
	private TextView button;
	private EditText etContent;

	/**
	 * Supplies the image getter that Html.fromHtml uses to load pictures embedded in the summary
	 * into etContent.
	 */
	private HtmlImageHelper mHtmlImageHelper;
	/**
	 * content holds the summary fetched from the server, then is overwritten by the edited text,
	 * as HTML, just before saving.
	 */
	private String mIsEdit, eventId, content;

	/**
	 * 初始化界面
	 */
	public void initViews() {
		AppManager.ActivityCollector.add(this);
		LoadingUtils.init(this);
		mHtmlImageHelper = new HtmlImageHelper(this);
		eventId = getIntent().getStringExtra("event_id");
		mIsEdit = getIntent().getStringExtra("isedit");
		// Starts as the summary passed by the caller; if the server returns a summary field,
		// onSuccess replaces it before onFinish renders it.
		content = getIntent().getStringExtra("content");

		back = (TextView) findViewById(ResourceIds.Id.text_top_left);
		back.setVisibility(View.VISIBLE);
		back.setBackgroundResource(ResourceIds.Drawable.ehuilib_back);
		back.setOnClickListener(this);

		title = (TextView) findViewById(ResourceIds.Id.text_top_center);
		title.setText(getString(ResourceIds.StringRes.jiyao_edit));

		button = (TextView) findViewById(ResourceIds.Id.text_top_right);
		button.setText(getString(ResourceIds.StringRes.agenda_add_done));
		button.setOnClickListener(this);
		button.setVisibility(View.VISIBLE);

		etContent = (EditText) findViewById(ResourceIds.Id.edit_agenda);
		
		// Runs last because the request's onFinish writes into etContent through mHtmlImageHelper,
		// so both must already be set.
		loadContent();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede initViews, since every findViewById there looks up views of this layout.
		setContentView(ResourceIds.Layout.ehuilib_activity_agenda_add);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// 网络请求返回的数据，并装载到etContent控件中
	public void loadContent() {
		String url = ApiUrls.eventSummaryUrl;
		RequestParams params = new RequestParams();
		params.put("euserId", UserSession.euserId);
		params.put("userId", UserSession.userId);
		params.put("eventId", getIntent().getStringExtra("event_id"));

		AppManager.HttpManager.post(url, params, new HttpCallback() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (!TextUtils.isEmpty(t)) {
					try {
						JSONObject object = new JSONObject(t);
						// getString throws when the response lacks summary; the catch then keeps
						// the caller's value, so the box still shows it.
						content = object.getString("summary");
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				LoadingUtils.dismissLoading();
			}

			@Override
			public void onFinish() {
				LoadingUtils.dismissLoading();
				super.onFinish();

				try {
					Log.i("data", "mIsEdit---" + mIsEdit + "-----" + content);

					// Android's getString turns a JSON null into the text "null", which this
					// branch treats as no summary and clears the box. If content is still null,
					// replace throws and the empty catch leaves the box untouched.
					if (!"null".equals(content)) {
						// Raw newlines become <br> so plain-text line breaks survive HTML
						// rendering; for example "a\nb" renders as two lines.
						String html = content.replace("\n", "<br>");
						Html.ImageGetter imgGetter = mHtmlImageHelper
								.createGetter(0, html, etContent);
						etContent.setText(Html.fromHtml(html, imgGetter,
								null));
						// The cursor goes to the end of the rendered text, which markup can make
						// shorter than the raw text.
						etContent.setSelection(etContent.getText().length());
					} else {
						etContent.setText("");
					}

				} catch (Exception e) {
				}
			}

		});

	}

	// 保存要点修改
	public void saveContent() {
		String url = ApiUrls.saveEventSummaryUrl;
		RequestParams params = new RequestParams();
		params.put("eventId", eventId);
		params.put("eventSummary", content);
		AppManager.HttpManager.post(url, params, new HttpCallback() {

			// Stays -1 unless a non-empty body carries an integer result, so an empty or
			// unparsable body ends in the failure toast.
			private int result = -1;

			// 网络连接前
			@Override
			public void onStart() {
				super.onStart();
				LoadingUtils.showLoading(getResources().getString(
						ResourceIds.StringRes.wait_loading),
						EventInfoEditActivity.this);
			}

			// 网络请求返回数据的处理
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (!TextUtils.isEmpty(t)) {
					try {
						JSONObject object = new JSONObject(t);
						result = object.getInt("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// 网络出错
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);

				ToastUtils.show(EventInfoEditActivity.this,
						getString(ResourceIds.StringRes.text_login_net_exception));
			}

			// 网络连接完成
			@Override
			public void onFinish() {
				LoadingUtils.dismissLoading();
				super.onFinish();
				try {
					switch (result) {
					// Only code 4 counts as saved: it shows the success toast and closes the
					// editor. Every other code, -1 included, shows the failure toast and keeps the
					// edit open.
					case 4:
						ToastUtils.show(EventInfoEditActivity.this, getResources()
								.getString(ResourceIds.StringRes.text_agenda_edit_success));
						EventInfoEditActivity.this.finish();
						break;
					default:
						ToastUtils.show(EventInfoEditActivity.this, getResources()
								.getString(ResourceIds.StringRes.text_agenda_edit_faild));
						break;
					}
				} catch (Exception e) {
				}
			}

		});

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIds.Id.text_top_left) {
			finish();
		} else if (id == ResourceIds.Id.text_top_right) {
			// Empty text is rejected with a toast and no request is sent. The summary is stored as
			// HTML, read back with each "\n" as <br>: toHtml's line ends are dropped, and its
			// paragraph tags become the blank lines they stand for.
			content = Html.toHtml(etContent.getText()).replace("\n", "")
					.replaceAll("</p><p dir=\"\\w+\">", "<br><br>").replaceAll("^<p dir=\"\\w+\">|</p>$", "");
			// For example, <p dir="ltr">a</p><p dir="ltr">b</p> becomes a<br><br>b. content is
			// overwritten even when this check fails, but saveContent only runs after a non-empty
			// value.
			if (TextUtils.isEmpty(content)) {
				ToastUtils.show(this, getString(ResourceIds.StringRes.text_content_tips));
			} else {
				saveContent();
			}
		}
	}

}
