/*
 * Shows the surveys of one event in a list fetched from the server, and opens a chosen survey in
 * QuestionDetailActivity. initViews reads the event id and the isCreate flag from the starting
 * intent, wires the title bar and the list, then calls loadQuestions once. The request callback
 * parses the reply into questionList in onSuccess and builds the screen in onFinish from the
 * result code it kept. That one field decides whether the list, the no-result text or the add
 * button appears. onItemClick reads questionList by the same positions the adapter was built on.
 */
package com.ellatro.in;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellatro.in.adapter.QuestionAdapter;
import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.http.RequestParams;
import com.ellatro.in.bean.FileItem;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.util.LoadingUtils;
import com.ellatro.in.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private TextView titleTextView;
	private TextView leftButton;
	private TextView rightButton;
	private ListView listView;

	private QuestionAdapter questionAdapter;
	private FileItem currentQuestion;
	private List<FileItem> questionList = new ArrayList<FileItem>();
	private TextView noResultView;
    private String isCreate;
    private String isDetail;
    private String eventId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.ehuilib_activity_question);
		initViews();
	}

	public void initViews() {
		AppManager.ActivityCollector.add(this);
		LoadingUtils.init(this);
		// getStringExtra returns null when the extra is absent, which replaces the empty default;
		// this value is the only request parameter and is also forwarded to the upload screen.
		eventId = getIntent().getStringExtra("event_id");

		// Only the exact string "1" counts as true later; any other value, or a missing extra,
		// keeps the add button hidden.
		isCreate = getIntent().getStringExtra("isCreate");
		isDetail = getIntent().getStringExtra("isdetail");

		titleTextView = (TextView) findViewById(ResourceIds.Id.text_top_center);
        titleTextView.setText(getString(ResourceIds.StringRes.event_detail_feedback));
		leftButton = (TextView) findViewById(ResourceIds.Id.text_top_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(ResourceIds.Drawable.ehuilib_back);
		leftButton.setOnClickListener(this);
		rightButton= (TextView) findViewById(ResourceIds.Id.text_top_right);

		listView = (ListView)findViewById(ResourceIds.Id.feedback_listview); 
		listView.setOnItemClickListener(this);

		noResultView = (TextView)findViewById(ResourceIds.Id.text_noresult);
		loadQuestions();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void loadQuestions(){
		String url = ApiUrls.surveyListUrl;
		RequestParams params = new RequestParams();
		params.put("eventId", eventId);
		AppManager.HttpManager.post(url, params, new HttpCallback() {
			// Starts at -1, so an empty reply, which skips parsing, still reaches the no-result
			// branch in onFinish.
			private int result = -1;
			@Override
			public void onStart() {
				super.onStart();
				LoadingUtils.showLoading(getString(ResourceIds.StringRes.wait_loading), QuestionActivity.this);
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if(!TextUtils.isEmpty(content)){
					try {
						JSONObject json = new JSONObject(content);
						// getInt throws if "result" is missing or not numeric, and the catch turns
						// that into -1.
						result = json.getInt("result");
						switch(result){
						case 1:
							JSONArray arr = json.getJSONArray("surveyList");
						    // A result of 1 with an empty surveyList is changed to -1, so the user
						    // sees the no-result text rather than an empty list; for example,
						    // {"result":1,"surveyList":[]} ends as -1.
						    if(arr.length() > 0 ){
						    	for(int i=0;i<arr.length();i++){
						    		JSONObject item = arr.getJSONObject(i);
						    		// Each item needs all four keys. getString throws on a missing
						    		// one; items added before it stay in questionList but are not
						    		// shown, because result becomes -1.
						    		currentQuestion = new FileItem();
						    		currentQuestion.setId(item.getString("id"));
						    		currentQuestion.setCode(item.getString("code"));
						    		currentQuestion.setPicture(item.getString("picture"));
						    		currentQuestion.setTitle(item.getString("title"));
						    		questionList.add(currentQuestion);
						    	}
						    }else result = -1;
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed reply takes the no-result path.
						result = -1;
					}
				}
			}
			@Override
			public void onFailure(Throwable error, String message) {
				super.onFailure(error, message);
				ToastUtils.show(QuestionActivity.this, getString(ResourceIds.StringRes.text_login_net_exception));
			}
			@Override
			public void onFinish() {
				LoadingUtils.dismissLoading();
				super.onFinish();
				try {
					switch(result){    // -1: no surveys
					case 1:
						questionAdapter = new QuestionAdapter(QuestionActivity.this, questionList);
						listView.setAdapter(questionAdapter);
						break;
					case -1:
						noResultView.setVisibility(View.VISIBLE);
						// The add button appears only on the empty path and only for callers that
						// passed isCreate "1". This is also the only place rightButton gets its
						// click listener, so the right-button branch of onClick can only be
						// reached after an empty load.
						if("1".equals(isCreate)){
							rightButton.setVisibility(View.VISIBLE);
							rightButton.setOnClickListener(QuestionActivity.this);
							rightButton.setBackgroundResource(ResourceIds.Drawable.ehuilib_top_add);
						}
						break;
					// Result codes other than 1 and -1, such as 0, leave the screen unchanged.
					default:
						break;
					}
				} catch (Exception e) {

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId(); 
		if(viewId == ResourceIds.Id.text_top_left){
			finish(); 
		}
		else if(viewId == ResourceIds.Id.text_top_right){
			Intent intent = new Intent(QuestionActivity.this,UploadFilesActivity.class);  
			intent.putExtra("content", "wenjuan");
			intent.putExtra("event_id", eventId);
			startActivity(intent);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The position matches questionList because the adapter was built from that list. The
			// code and title extras are what QuestionDetailActivity reads to build its page
			// address and header.
			Intent intent = new Intent(QuestionActivity.this,QuestionDetailActivity.class);
			intent.putExtra("web_url", questionList.get(position).getPicture());
			intent.putExtra("title", questionList.get(position).getTitle());
			intent.putExtra("code", questionList.get(position).getCode());
			startActivity(intent);
		} catch (Exception e) {

		}
	}
}
