/*
 * Shows one level of an organisation tree. It fetches the child groups of the group passed in as
 * group_id, lists them, and shows a row of breadcrumb headers built from the shared
 * AppGlobals.breadcrumbs list. Each level is its own instance of this activity: moving down, up or
 * along the path starts a new instance with the target group's id and title and finishes the
 * current one, so the breadcrumb list is the only state carried between levels. Back and
 * breadcrumb taps trim that list before relaunching, and each new screen appends its own crumb in
 * buildBreadcrumb unless started with isNext 0, so trimming and appending must stay in step.
 */
package com.ellatro.in;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellatro.in.adapter.DepartAdapter;
import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.http.RequestParams;
import com.ellatro.in.bean.AppGlobals;
import com.ellatro.in.bean.GroupBean;
import com.ellatro.in.bean.UserSession;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.util.LoadingUtils;
import com.ellatro.in.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the top-left back view and for the group list; breadcrumb rows
 * get their own listeners in buildBreadcrumb.
 */
public class DepartListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Filled by loadGroups from the server reply; onItemClick indexes straight into it by list
	 * position, so it must match the order given to the adapter.
	 */
	private List<GroupBean> groupList = new ArrayList<GroupBean>();
	private LinearLayout orgLayout; // 组织结构
	private ListView departListView; // 部门列表
	private GroupBean currentGroup;
	private DepartAdapter adapter;
	private String groupId = "";
	private String title = "";
	/**
	 * Any non-empty value means picking mode: leaf groups open ChoseContactsActivity, and deeper
	 * list levels get the mode passed on as "chose".
	 */
	private String chose;
	private int isNext; // 1是部门（下面还有部门）,0是员工

	/**
	 * Only receives a copy of the loop counter while breadcrumb rows are built, and ends as the
	 * last row's index.
	 */
	private int currentIndex = -1;
	/**
	 * De-duplicated copy of AppGlobals.breadcrumbs taken in buildBreadcrumb; each header row's
	 * listener looks up its crumb in it by index.
	 */
	List<HashMap<String, String>> departments;
	private TextView leftView;// 左边按钮
	private TextView titleView;// 中间文字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.ehuilib_activity_departlist);
		initView();
	}

	public void initView() {
		AppManager.ActivityCollector.add(this);
		LoadingUtils.init(this);
		getWindowManager().getDefaultDisplay();
		titleView = (TextView) findViewById(ResourceIds.Id.text_top_center);
		titleView.setTextSize(18);
		try {
			// Missing string extras come back as null and replace the empty defaults; the
			// TextUtils.isEmpty checks treat null as empty, so a null groupId counts as the top
			// level.
			groupId = getIntent().getStringExtra("group_id");
			title = getIntent().getStringExtra("title");
			chose = getIntent().getStringExtra("chose");
			isNext = getIntent().getIntExtra("isNext", -1);// -1 没定义 //0 不显示 //1 显示
		} catch (Exception e) {
		}
		// Without a title extra the company name is shown; buildBreadcrumb reads this text back
		// for the top-level crumb.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		} else {
			titleView.setText(getString(ResourceIds.StringRes.companyname));
		}
		leftView = (TextView) findViewById(ResourceIds.Id.text_top_left);
		leftView.setVisibility(View.VISIBLE);
		leftView.setBackgroundResource(ResourceIds.Drawable.ehuilib_back);
		leftView.setOnClickListener(this);

		departListView = (ListView) findViewById(ResourceIds.Id.depart_listview);
		departListView.setOnItemClickListener(this);
		orgLayout = (LinearLayout) findViewById(ResourceIds.Id.linear_org);
		// loadGroups only starts the request and returns; buildBreadcrumb then runs at once and
		// relies on the title text set above.
		loadGroups();
		buildBreadcrumb();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 构建组织路径导航，点击上级条目跳转到该组织
	 */
	@SuppressLint("InflateParams")
	public void buildBreadcrumb() {
		// Each screen replaces the shared current crumb with a fresh map; its title comes from the
		// intent for a real group, otherwise from the shown top-level title.
		AppGlobals.currentCrumb = new HashMap<String, String>();
		if (!TextUtils.isEmpty(groupId)) {
			AppGlobals.currentCrumb.put("title", title);
		} else {
			AppGlobals.currentCrumb.put("title", titleView.getText().toString());
		}
		AppGlobals.currentCrumb.put("id", groupId);
		// Crumbs built here are marked as a department level, so tapping one reopens this list
		// screen.
		AppGlobals.currentCrumb.put("isNext", String.valueOf(1));
		// A screen started with isNext 0 was handed a crumb that was left in the list, so
		// appending is skipped to avoid a second copy.
		if (isNext != 0)
			AppGlobals.breadcrumbs.add(AppGlobals.currentCrumb);
		// Copying the breadcrumb list through a LinkedHashSet drops equal title/id/isNext maps and
		// keeps the path order.
		departments = new ArrayList<HashMap<String, String>>(
				new LinkedHashSet<HashMap<String, String>>(AppGlobals.breadcrumbs));
		for (int i = 0; i < departments.size(); i++) {
			currentIndex = i;
			// Copied into a final local so each row's listener keeps its own row index rather than
			// the loop's final value.
			final int index = currentIndex;
			View header = LayoutInflater.from(this).inflate(
					ResourceIds.Layout.ehuilib_depart_menu_item, null);
			TextView orgNameView = (TextView) header
					.findViewById(ResourceIds.Id.text_depart_orgname);
			String currentTitle = titleView.getText().toString();
			orgNameView.setText(departments.get(i).get("title"));
			// A row whose title matches the current screen's title is greyed out and gets no click
			// listener, marking where the user is.
			if (currentTitle.equals(departments.get(i).get("title"))) {
				orgNameView.setTextColor(getResources().getColor(
						ResourceIds.Color.light_gray));
			} else {
				orgNameView.setTextColor(getResources().getColor(
						ResourceIds.Color.topbar_bg));
				header.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The level type is stored in the crumb as a string; crumbs built by this
						// method hold "1", which reopens this activity.
						isNext = Integer.parseInt(departments.get(index).get(
								"isNext"));
						Intent intent = new Intent();
						intent.putExtra("title", departments.get(index).get(
								"title"));
						// Outside picking mode leaf levels open ContactsActivity; in picking mode
						// they open ChoseContactsActivity, and list levels pass the mode on.
						if (TextUtils.isEmpty(chose)) {
							if (isNext == 1) {
								intent.setClass(DepartListActivity.this,
										DepartListActivity.class);
							} else {
								intent.setClass(DepartListActivity.this,
										ContactsActivity.class);
							}
						} else {
							if (isNext == 1) {
								intent.setClass(DepartListActivity.this,
										DepartListActivity.class);
								intent.putExtra("chose", "chose");
							} else {
								intent.setClass(DepartListActivity.this,
										ChoseContactsActivity.class);
							}
						}
						intent.putExtra("group_id",
								departments.get(index).get("id"));
						intent.putExtra("group_name", departments.get(index)
								.get("title"));
						// The new screen's onCreate runs only after this handler returns, so the
						// trimming below is done before it appends its crumb. Example: with crumbs
						// [Root, Sales, East], tapping Sales clears Sales and East, leaving
						// [Root], and the Sales screen appends Sales back.
						startActivity(intent);
						// Pops the tapped crumb and every crumb after it before finishing; the next
						// screen adds the tapped level again.
						AppGlobals.breadcrumbs.subList(AppGlobals.breadcrumbs.indexOf(
								departments.get(index)), AppGlobals.breadcrumbs.size()).clear();
						departments.clear();
						// Drops the last header row while the screen finishes.
						orgLayout.removeViewAt(orgLayout.getChildCount() - 1);
						finish();
					}
				});
			}
			orgLayout.addView(header);

		}

	}

	/**
	 * Posts userId and the current group as pId; the callbacks fill groupList while parsing and
	 * attach the adapter only in onFinish.
	 */
	public void loadGroups() {
		String url = ApiUrls.GROUP_LIST_URL;
		RequestParams params = new RequestParams();
		params.put("userId", UserSession.userId);
		params.put("pId", groupId);
		AppManager.HttpManager.post(url, params, new HttpCallback() {
			// Stays -1 unless a reply is parsed far enough to read result, so empty replies,
			// failures and malformed JSON all leave the list without an adapter.
			private int resultCode = -1;

			@Override
			public void onStart() {
				super.onStart();
				LoadingUtils.showLoading(DepartListActivity.this.getString(ResourceIds.StringRes.wait_loading),
						DepartListActivity.this);
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject object = new JSONObject(response);
						// Only result 1 counts as success; any other code parses nothing.
						resultCode = object.getInt("result");
						if (resultCode == 1) {
							JSONArray jsonArray = object
									.getJSONArray("groupList");
							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									currentGroup = new GroupBean();
									// id and title are required: a group lacking either throws,
									// ends the loop in the JSONException handler and keeps the
									// groups already added.
									currentGroup.setId(jsonObject.getString("id"));
									currentGroup.setTitle(jsonObject.getString("title"));
									// sonGroup and groupCount are optional; both sit in one try,
									// so a missing sonGroup also skips groupCount and the bean
									// keeps its defaults.
									try {
										currentGroup.setSonGroup(jsonObject
												.getInt("sonGroup"));
										currentGroup.setGroupCount(jsonObject
												.getInt("groupCount"));
									} catch (Exception e) {
									}
									groupList.add(currentGroup);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(Throwable error,
					String content) {
				super.onFailure(error, content);
				// resultCode is still -1 here, so after this message onFinish shows no list.
				ToastUtils.show(DepartListActivity.this,
						DepartListActivity.this.getString(ResourceIds.StringRes.text_login_net_exception));
			}

			@Override
			public void onFinish() {
				// Hides the indicator shown in onStart before deciding whether to show the list.
				LoadingUtils.dismissLoading();
				super.onFinish();
				try {
					// Only a result of 1 attaches the adapter; after a partial parse the groups
					// read before the error are still shown.
					switch (resultCode) {
					case 1:
						adapter = new DepartAdapter(DepartListActivity.this, groupList);
						departListView.setAdapter(adapter);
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
		// The screen is finished first, then the target screen, if any, is started.
		if (v.getId() == ResourceIds.Id.text_top_left) {
			finish();
			// At the top level without picking mode nothing is started, so finishing just returns
			// to the screen beneath.
			if (TextUtils.isEmpty(groupId)) {
				if (!TextUtils.isEmpty(chose)) {
					Intent intent = new Intent(DepartListActivity.this,
							OrganStruActivity.class);
					try {
						// Leaving the tree drops the whole breadcrumb path so the next visit
						// starts empty.
						AppGlobals.breadcrumbs.clear();
					} catch (Exception e) {
					}
					// Back to picking in the mode and for the event the picker was opened with.
					intent.putExtra("data", OrganStruActivity.extraData);
					intent.putExtra("event_id", OrganStruActivity.eventId);
					startActivity(intent);
				}
			} else {
				// The back intent carries the parent's crumb, so the new screen loads the parent.
				// With isNext 0 the new screen keeps that crumb; else it adds it again.
				if (isNext == 0) {
					// Example: crumbs [Root, Sales] on a screen started with isNext 0: Sales is
					// removed, Root stays last, and its id and title go to the new screen together
					// with isNext 0.
					Intent intent = new Intent(DepartListActivity.this,
							DepartListActivity.class);
					intent.putExtra("chose", chose);
					intent.putExtra("isNext", isNext);
					departments.clear();
					AppGlobals.breadcrumbs.remove(AppGlobals.breadcrumbs.size() - 1);
					HashMap<String, String> parent = AppGlobals.breadcrumbs.get(AppGlobals.breadcrumbs.size() - 1);
					intent.putExtra("group_id", parent.get("id"));
					intent.putExtra("title", parent.get("title"));
					orgLayout.removeViewAt(orgLayout.getChildCount() - 1);
					startActivity(intent);
				} else {
					// Example: crumbs [Root, Sales, East] on the East screen: East and Sales are
					// both removed, leaving [Root], and the relaunched Sales screen appends Sales
					// to give [Root, Sales].
					Intent intent = new Intent(DepartListActivity.this,
							DepartListActivity.class);
					intent.putExtra("chose", chose);
					departments.clear();
					AppGlobals.breadcrumbs.remove(AppGlobals.breadcrumbs.size() - 1);
					HashMap<String, String> parent = AppGlobals.breadcrumbs.remove(AppGlobals.breadcrumbs.size() - 1);
					intent.putExtra("group_id", parent.get("id"));
					intent.putExtra("title", parent.get("title"));
					orgLayout.removeViewAt(orgLayout.getChildCount() - 1);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any error, such as a position outside groupList, is swallowed and the tap does nothing.
		try {
			// The tapped group's sonGroup picks the next screen: 1 opens another list level, any
			// other value a contacts screen.
			isNext = groupList.get(position).getSonGroup();
			Intent intent = new Intent();
			intent.putExtra("title", groupList.get(position).getTitle());
			if (TextUtils.isEmpty(chose)) {
				if (isNext == 1) {
					intent.setClass(DepartListActivity.this,
							DepartListActivity.class);
				} else {
					// Leaf targets also receive this level's id and title as LastPid and
					// LastTitle, and isNext 0.
					intent.putExtra("LastPid", groupId);
					intent.putExtra("LastTitle", title);
					intent.putExtra("isNext", 0);
					intent.setClass(DepartListActivity.this,
							ContactsActivity.class);
				}
			} else {
				if (isNext == 1) {
					intent.setClass(DepartListActivity.this,
							DepartListActivity.class);
					intent.putExtra("chose", "chose");
				} else {
					intent.putExtra("LastPid", groupId);
					intent.putExtra("LastTitle", title);
					intent.putExtra("isNext", 0);
					intent.setClass(DepartListActivity.this,
							ChoseContactsActivity.class);
				}
			}
			intent.putExtra("group_id", groupList.get(position).getId());
			intent.putExtra("group_name", groupList.get(position).getTitle());
			// This level is finished after starting the next one, so it is not kept in the back
			// stack; the new level adds its own crumb.
			startActivity(intent);
			finish();
			departments.clear();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back repeats the top-left back view's steps from onClick one for one, so the
		// two must be changed together.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			if (TextUtils.isEmpty(groupId)) {
				if (!TextUtils.isEmpty(chose)) {
					Intent intent = new Intent(DepartListActivity.this,
							OrganStruActivity.class);
					try {
						AppGlobals.breadcrumbs.clear();
					} catch (Exception e) {
					}
					// Back to picking in the mode and for the event the picker was opened with.
					intent.putExtra("data", OrganStruActivity.extraData);
					intent.putExtra("event_id", OrganStruActivity.eventId);
					startActivity(intent);
				}
			} else {
				if (isNext == 0) {
					Intent intent = new Intent(DepartListActivity.this,
							DepartListActivity.class);
					intent.putExtra("chose", chose);
					intent.putExtra("isNext", isNext);
					departments.clear();
					AppGlobals.breadcrumbs.remove(AppGlobals.breadcrumbs.size() - 1);
					HashMap<String, String> parent = AppGlobals.breadcrumbs.get(AppGlobals.breadcrumbs.size() - 1);
					intent.putExtra("group_id", parent.get("id"));
					intent.putExtra("title", parent.get("title"));
					orgLayout.removeViewAt(orgLayout.getChildCount() - 1);
					startActivity(intent);
				} else {
					Intent intent = new Intent(DepartListActivity.this,
							DepartListActivity.class);
					intent.putExtra("chose", chose);
					departments.clear();
					AppGlobals.breadcrumbs.remove(AppGlobals.breadcrumbs.size() - 1);
					HashMap<String, String> parent = AppGlobals.breadcrumbs.remove(AppGlobals.breadcrumbs.size() - 1);
					intent.putExtra("group_id", parent.get("id"));
					intent.putExtra("title", parent.get("title"));
					orgLayout.removeViewAt(orgLayout.getChildCount() - 1);
					startActivity(intent);
				}
			}
			// Returns false after finishing and starting the next screen, reporting the key as
			// unhandled.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
