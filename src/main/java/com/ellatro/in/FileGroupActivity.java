/*
 * Shows the file groups of one event and opens the files of a tapped group. initViews reads the
 * event id and create flag from the intent, then loadGroups posts the event id. onSuccess fills
 * the groups list from the response's groupList, and onFinish either shows the no-result text or
 * binds the list to a FileGroupAdapter. onItemClick passes the tapped group's id, with the event
 * id and create flag, on to FileListActivity.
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

import com.ellatro.in.adapter.FileGroupAdapter;
import com.ellatro.in.bean.FileItem;
import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.http.RequestParams;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.util.LoadingUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileGroupActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TextView backButton, titleView, noResultView;
	private ListView groupListView;
	private FileGroupAdapter adapter;
	/**
	 * Filled only by loadGroups and handed to the adapter as is, so a row's position indexes
	 * straight into it in onItemClick.
	 */
	private List<FileItem> groups = new ArrayList<FileItem>();
	/**
	 * Scratch slot for the item being parsed; after the loop it holds just the last group.
	 */
	private FileItem currentGroup;
	private String eventId, isCreate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.activity_file_group);
		initViews();
	}

	public void initViews() {
		AppManager.ActivityCollector.add(this);
		LoadingUtils.init(this);
		eventId = getIntent().getStringExtra("event_id");
		isCreate = getIntent().getStringExtra("isCreate");
		titleView = (TextView) findViewById(ResourceIds.Id.text_top_center);
		titleView.setText(getString(ResourceIds.StringRes.event_detail_file));

		backButton = (TextView) findViewById(ResourceIds.Id.text_top_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setBackgroundResource(ResourceIds.Drawable.ehuilib_back);
		backButton.setOnClickListener(this);

		noResultView = (TextView) findViewById(ResourceIds.Id.text_filegroup_noresult);
		groupListView = (ListView) findViewById(ResourceIds.Id.file_group_listview);
		groupListView.setOnItemClickListener(this);

		loadGroups();
	}

	// 分组加载
	public void loadGroups() {
		String url = ApiUrls.fileGroupsUrl;
		RequestParams params = new RequestParams();
		params.put("eventId", eventId);
		AppManager.HttpManager.post(url, params, new HttpCallback() {
			// -1 means no groups: it stays so unless a body with an integer result arrives, and an
			// empty groupList forces it back. A code other than 1 or -1, such as 0, falls to the
			// default branch and changes no view.
			private int result = -1;

			// 网络连接前
			@Override
			public void onStart() {
				super.onStart();
				LoadingUtils.showLoading(getResources().getString(
						ResourceIds.StringRes.wait_loading), FileGroupActivity.this);
			}

			// 网络请求返回数据的处理
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (!TextUtils.isEmpty(t)) {
					try {
						JSONObject entity = new JSONObject(t);
						result = entity.getInt("result");
						if (result == 1) {
							JSONArray groupList = entity
									.getJSONArray("groupList");
							if (groupList.length() > 0) {
								for (int i = 0; i < groupList.length(); i++) {
									JSONObject item = groupList.getJSONObject(i);
									currentGroup = new FileItem();
									currentGroup.setId(item.getString("id"));
									currentGroup.setTitle(item.getString("title"));
									groups.add(currentGroup);
								}

							} else {
								result = -1;
							}

						}
					} catch (JSONException e) {
						// Items parsed before a bad entry stay in groups and result stays 1, so if
						// the third item lacks a title the first two are still shown.
						e.printStackTrace();
					}
				}
			}

			// 网络出错
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				LoadingUtils.dismissLoading();
			}

			// 网络连接完成
			@Override
			public void onFinish() {
				LoadingUtils.dismissLoading();
				super.onFinish();
				try {
					switch (result) {
					case -1:// 无分组
						noResultView.setVisibility(View.VISIBLE);
						break;
					case 1:
						noResultView.setVisibility(View.GONE);
						adapter = new FileGroupAdapter(FileGroupActivity.this,
								groups);
						groupListView.setAdapter(adapter);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// An out-of-range position throws here, and the empty catch just ignores the tap.
			FileItem item = groups.get(position);
			String groupId = item.getId();
			Intent intent = new Intent(FileGroupActivity.this,
					FileListActivity.class);
			intent.putExtra("title",
					getString(ResourceIds.StringRes.event_detail_file));
			// The create flag is only passed along; FileListActivity uses it to decide whether an
			// empty group offers an add button.
			intent.putExtra("isCreate", isCreate);
			intent.putExtra("event_id", eventId);
			intent.putExtra("group_id", groupId);
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.Id.text_top_left) {
			finish();
		}
	}

}
