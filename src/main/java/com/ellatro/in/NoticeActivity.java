/*
 * Shows a paged list of notices for the event passed as event_id. The first load runs at creation
 * behind a loading dialog, pull-to-refresh asks for page 0 and replaces the list, and load-more
 * asks for pageIndex + 1. That page becomes current only after a successful reply. Replies change
 * noticeList in place, the list the adapter holds, and then notify it.
 */
package com.ellatro.in;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ellatro.in.adapter.NoticeAdapter;
import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.http.RequestParams;
import com.ellatro.in.bean.NoticeItem;
import com.ellatro.in.bean.UserSession;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.util.LoadingUtils;

import java.util.ArrayList;
import java.util.List;

import org.jimmy.view.CustomListView;
import org.jimmy.view.CustomListView.OnLoadListener;
import org.jimmy.view.CustomListView.OnRefreshListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends Activity implements OnClickListener{
	private TextView leftButton,titleView,noResultText;
	private CustomListView listView;
	private NoticeItem currentNotice;
	private NoticeAdapter noticeAdapter;
	private List<NoticeItem> noticeList = new ArrayList<NoticeItem>();
	/**
	 * pageIndex is the last page loaded; pageSize is compared with each reply's length to decide
	 * whether load-more stays on.
	 */
	private int pageIndex = 0,pageSize = 10;
	private String eventId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ehuilib_activity_notice);
		
		initViews();
	}
	
	public void initViews(){
		
		AppManager.ActivityCollector.add(this);
		LoadingUtils.init(this);
		eventId = getIntent().getStringExtra("event_id");
		
		titleView = (TextView) findViewById(R.id.text_top_center);
		titleView.setText(getString(R.string.text_model_notice));
		leftButton = (TextView) findViewById(R.id.text_top_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.ehuilib_back);
		leftButton.setOnClickListener(this);
		
		listView = (CustomListView) findViewById(R.id.listview_notice);
		noResultText= (TextView) findViewById(R.id.text_noresult);
		
		listView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reset before the request so a refresh always starts from page 0.
				pageIndex = 0;
				loadNotices(pageIndex, UserSession.REQUEST_REFRESH);
			}
		});
		listView.setOnLoadListener(new OnLoadListener() {
			@Override
			public void onLoad() {
				// pageIndex is not advanced here; onFinish increments it only after a successful
				// load-more, so a failed one asks for the same page again.
				loadNotices(pageIndex + 1, UserSession.REQUEST_MORE);
			}
		}); 
		noticeAdapter = new NoticeAdapter(this, noticeList);
		listView.setAdapter(noticeAdapter);
		loadNotices(pageIndex,UserSession.REQUEST_INIT);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	public void loadNotices(final int curIndex,final int mode){
		String url = ApiUrls.messageListUrl;
		RequestParams params = new RequestParams();
		params.put("userId", UserSession.userId);
		params.put("eventId", eventId);
		params.put("pageIndex", curIndex);
		AppManager.HttpManager.post(url, params, new HttpCallback() {
			private int result = -1;

			@Override
			public void onStart() {
				super.onStart();
				if (mode == UserSession.REQUEST_INIT)
					LoadingUtils.showLoading(getString(R.string.wait_loading), NoticeActivity.this);
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (!TextUtils.isEmpty(content)) {
					try {
						// The initial load clears before parsing, while a refresh clears only once
						// result is 1, so a failed refresh keeps the old notices.
						if (mode == UserSession.REQUEST_INIT) {
							noticeList.clear();
						}
						JSONObject jo = new JSONObject(content);
						result = jo.getInt("result");
						if(result == 1){
							if (mode == UserSession.REQUEST_REFRESH)
								noticeList.clear();
							
							JSONArray ja = jo.getJSONArray("messageList");
							// A full page suggests more may follow, e.g. 10 notices back keeps
							// load-more on, while 7 turns it off.
							if(ja.length()==pageSize){
								listView.setCanLoadMore(true);
								listView.showLoadMore();
							}else{
								listView.setCanLoadMore(false);
								listView.hideLoadMore();
							}
							if(ja.length()>0){
								for(int i = 0;i<ja.length();i++){
									JSONObject cJo = ja.getJSONObject(i);
									currentNotice = new NoticeItem();
									currentNotice.setTitle(cJo.getString("title"));
									currentNotice.setContent(cJo.getString("content"));
									currentNotice.setCreateTime(cJo.getString("createtime"));
									currentNotice.setType(cJo.getString("type"));
									
									noticeList.add(currentNotice);
								}
							}else{
								// An empty page is turned into the -1 no-result case, which turns
								// off load-more and shows the empty text if no notices are left.
								result = -1;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, String message) {
				super.onFailure(t, message);
				if (mode == UserSession.REQUEST_INIT)
					LoadingUtils.dismissLoading();
				else if (mode == UserSession.REQUEST_REFRESH)
					listView.onRefreshComplete();
				else
					listView.onLoadMoreComplete();
			}

			@Override
			public void onFinish() {
				// The dialog is dismissed in every mode; then the mode's own completion call stops
				// the refresh or load-more indicator.
				LoadingUtils.dismissLoading();
				super.onFinish();
				
				try {
					if (mode == UserSession.REQUEST_INIT)
						LoadingUtils.dismissLoading();
					else if (mode == UserSession.REQUEST_REFRESH)
						listView.onRefreshComplete();
					else
						listView.onLoadMoreComplete();
					switch (result) {
					case -1:
						// Shown only when no notices are left; earlier pages stay in view.
						noResultText.setVisibility(noticeList.isEmpty() ? View.VISIBLE : View.GONE);
						listView.setCanLoadMore(false);
						listView.hideLoadMore();
						noticeAdapter.notifyDataSetChanged();
						break;
					case 1:
						noResultText.setVisibility(View.GONE);
						noticeAdapter.notifyDataSetChanged();
						if(mode==UserSession.REQUEST_MORE){
							// Advances only for load-more; refresh has already set it to 0 and the
							// initial load starts there.
							pageIndex++;
						}
						break;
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
		int id = v.getId();
		if(id==R.id.text_top_left){
			finish();
		}
	}
}
