/*
 * Lists documents, either those of one event group or all of the current user's, and lets the user
 * open or email a tapped one. initViews chooses the source by whether an event id came in:
 * loadAllFiles posts the user id, and loadFilesByGroup posts the event and group ids. Both parse
 * docList into the files list, then bind it to a FileListAdapter or show the no-result text. A row
 * tap stores selectedPosition and shows a dialog whose buttons open that document's URL in a
 * viewer, ask the server to email it via sendToEmail, or close the dialog. An empty group opened
 * with the create flag "1" also gets a top-right add button leading to UploadFilesActivity.
 */
package com.ellatro.in;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellatro.in.adapter.FileListAdapter;
import com.ellatro.in.bean.FileItem;
import com.ellatro.in.bean.UserSession;
import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.http.RequestParams;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.util.DialogHelper;
import com.ellatro.in.util.LoadingUtils;
import com.ellatro.in.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件列表的activity
 */
public class FileListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TextView backButton, titleView, noResultView, addButton;
	private ListView fileListView;
	private FileListAdapter adapter;
	private List<FileItem> files = new ArrayList<FileItem>();
	/**
	 * Scratch slot for the document being parsed; both loaders reuse it, so it ends as the last
	 * one added.
	 */
	private FileItem currentFile;
	/**
	 * Only whether title is empty matters: it picks which string resource the header shows, never
	 * the passed text itself.
	 */
	private String title, isDetail;

	/**
	 * Passed from the caller; only the value "1" lets an empty group show the add button.
	 */
	private String isCreate;
	// 保存对话框
	private Dialog saveDialog;
	/**
	 * Inflated once by createSaveDialog and wrapped into saveDialog on the first row tap;
	 * saveDialog stays null until then.
	 */
	private View dialogView;
	private TextView saveToPhoneButton, saveToEmailButton, cancelButton;
	/**
	 * -1 until a row is tapped; the dialog's buttons index files with it, and they can only be
	 * reached after onItemClick has set it.
	 */
	private int selectedPosition = -1;
	/**
	 * The "" defaults are replaced in initViews by intent extras, which are null when absent;
	 * TextUtils.isEmpty treats null and "" alike.
	 */
	private String eventId = "", groupId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.ehuilib_activity_filelist);
		initViews();
	}

	/**
	 * 初始化界面
	 */
	public void initViews() {
		AppManager.ActivityCollector.add(this);
		LoadingUtils.init(this);
		eventId = getIntent().getStringExtra("event_id");
		groupId = getIntent().getStringExtra("group_id");
		title = getIntent().getStringExtra("title");
		isCreate = getIntent().getStringExtra("isCreate");
		isDetail = getIntent().getStringExtra("isdetail");

		titleView = (TextView) findViewById(ResourceIds.Id.text_top_center);
		addButton = (TextView) findViewById(ResourceIds.Id.text_top_right);

		if (TextUtils.isEmpty(title)) {
			titleView.setText(getString(ResourceIds.StringRes.ehuilib_database));
		} else {
			titleView.setText(getString(ResourceIds.StringRes.event_detail_file));
		}

		backButton = (TextView) findViewById(ResourceIds.Id.text_top_left);

		backButton.setVisibility(View.VISIBLE);
		backButton.setBackgroundResource(ResourceIds.Drawable.ehuilib_back);
		backButton.setOnClickListener(this);

		fileListView = (ListView) findViewById(ResourceIds.Id.file_listview);
		fileListView.setOnItemClickListener(this);
		noResultView = (TextView) findViewById(ResourceIds.Id.text_noresult);

		// Builds the dialog's content first, so its button listeners are set before any row can be
		// tapped.
		createSaveDialog();
		// 加载所有文件
		if (TextUtils.isEmpty(eventId)) {
			loadAllFiles();
		} else { // 加载分组下的文件
			loadFilesByGroup();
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

	/**
	 * 保存操作对话框
	 */
	public void createSaveDialog() {
		dialogView = LayoutInflater
				.from(this)
				.inflate(ResourceIds.Layout.ehuilib_file_save_dialog, null);
		saveToPhoneButton = (TextView) dialogView
				.findViewById(ResourceIds.Id.tv_save2phone);
		saveToEmailButton = (TextView) dialogView
				.findViewById(ResourceIds.Id.tv_save2email);
		cancelButton = (TextView) dialogView
				.findViewById(ResourceIds.Id.down_file_cancel);
		saveToPhoneButton.setOnClickListener(this);
		saveToEmailButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * 根据分组获取文件列表
	 */
	public void loadFilesByGroup() {
		String url = ApiUrls.groupFilesUrl;
		RequestParams params = new RequestParams();
		params.put("eventId", eventId);
		params.put("groupId", groupId);
		AppManager.HttpManager.post(url, params, new HttpCallback() {

			// -1 means empty: it stays so unless an integer result arrives, and an empty docList
			// forces it back. Codes other than 1 and -1 leave every view as it was.
			private int result = -1;

			// 网络连接前
			@Override
			public void onStart() {
				super.onStart();
				LoadingUtils.showLoading(getResources().getString(
						ResourceIds.StringRes.wait_loading), FileListActivity.this);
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
							JSONArray docList = entity
									.getJSONArray("docList");
							if (docList.length() > 0) {
								for (int i = 0; i < docList.length(); i++) {
									JSONObject item = docList.getJSONObject(i);
									currentFile = new FileItem();
									currentFile.setId(item.getString("id"));
									// Only this loader reads a groupId for each item; loadAllFiles
									// does not set one.
									currentFile.setGroupId(item.getString("groupId"));
									currentFile.setTitle(item.getString("title"));
									currentFile.setUrl(item.getString("url"));
									files.add(currentFile);
								}
							} else {
								result = -1;
							}

						}
					} catch (JSONException e) {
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
					case -1:
						// The add button is wired only here, so a text_top_right click reaches
						// onClick only after an empty group was loaded with isCreate "1".
						if ("1".equals(isCreate)) {
							addButton.setVisibility(View.VISIBLE);
							addButton.setBackgroundResource(ResourceIds.Drawable.ehuilib_top_add);
							addButton.setOnClickListener(FileListActivity.this);
						}
						noResultView.setVisibility(View.VISIBLE);
						break;
					case 1:
						// Built only after onSuccess has finished filling files, so the adapter
						// sees the full list.
						adapter = new FileListAdapter(FileListActivity.this, files);
						fileListView.setAdapter(adapter);
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}

			}
		});
	}

	/**
	 * 获取所有文件
	 */
	public void loadAllFiles() {
		String url = ApiUrls.userFilesUrl;
		RequestParams params = new RequestParams();
		params.put("userId", UserSession.userId);
		AppManager.HttpManager.post(url, params, new HttpCallback() {

			private int result = -1;

			// 网络连接前
			@Override
			public void onStart() {
				super.onStart();
				LoadingUtils.showLoading(getResources().getString(
						ResourceIds.StringRes.wait_loading), FileListActivity.this);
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
							JSONArray docList = entity
									.getJSONArray("docList");
							if (docList.length() > 0) {
								for (int i = 0; i < docList.length(); i++) {
									JSONObject item = docList.getJSONObject(i);
									currentFile = new FileItem();
									currentFile.setId(item.getString("id"));
									currentFile.setTitle(item.getString("title"));
									currentFile.setUrl(item.getString("url"));
									files.add(currentFile);
								}
							} else {
								result = -1;
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// 网络出错
			@Override
			public void onFailure(Throwable t, String strMsg) {
				// Unlike the group loader, a network error here shows a toast instead of
				// dismissing the loading dialog itself.
				super.onFailure(t, strMsg);
				ToastUtils.show(FileListActivity.this,
						getString(ResourceIds.StringRes.text_login_net_exception));
			}

			// 网络连接完成
			@Override
			public void onFinish() {
				LoadingUtils.dismissLoading();
				super.onFinish();
				try {
					switch (result) {
					case -1:
						noResultView.setVisibility(View.VISIBLE);
						break;
					case 1:
						adapter = new FileListAdapter(FileListActivity.this, files);
						fileListView.setAdapter(adapter);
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
		if (id == ResourceIds.Id.text_top_left) {
			finish();
		// 打开文件
		} else if (id == ResourceIds.Id.tv_save2phone) {
			saveDialog.dismiss();
			try {
				// The URL is opened in whatever app handles ACTION_VIEW for it. If none does, or
				// the URL is null, the call throws and the install tip toast appears.
				Uri uri = Uri.parse(files.get(selectedPosition).getUrl());
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(i);
			} catch (Exception e) {
				ToastUtils.show(FileListActivity.this, getString(ResourceIds.StringRes.install_tip));
			}
			Log.i("data", "path---" + files.get(selectedPosition).getUrl());
		// 发邮件
		} else if (id == ResourceIds.Id.tv_save2email) {
			saveDialog.dismiss();
			// Sends the file to the email address stored in UserSession, else to the user's own
			// address. The server does the mailing and only the result code comes back.
			sendToEmail(files.get(selectedPosition).getId(), UserSession.email);
		} else if (id == ResourceIds.Id.down_file_cancel) {
			saveDialog.dismiss();
		} else if (id == ResourceIds.Id.text_top_right) {
			Intent intent = new Intent(FileListActivity.this,
					UploadFilesActivity.class);
			// UploadFilesActivity receives "file" as its content kind, plus the event and group
			// ids this list was loaded with.
			intent.putExtra("content", "file");
			intent.putExtra("event_id", eventId);
			intent.putExtra("group_id", groupId);
			startActivity(intent);
		}
	}

	/**
	 * 发送到邮箱
	 */
	private void sendToEmail(String docId, String email) {
		String url = ApiUrls.sendFileToEmailUrl;
		RequestParams params = new RequestParams();
		params.put("docId", docId);
		// The server is only given the document id, the address and the user id; no file data is
		// sent from the device.
		params.put("email", email);
		params.put("userId", UserSession.userId);
		AppManager.HttpManager.post(url, params, new HttpCallback() {
			// Stays -1 without a parseable body. In onFinish, 1 shows the success toast, -2 the
			// failure toast, and any other code, -1 included, shows nothing.
			private int result = -1;

			// 网络连接前
			@Override
			public void onStart() {
				super.onStart();
				LoadingUtils.showLoading(getResources().getString(
						ResourceIds.StringRes.wait_loading), FileListActivity.this);
			}

			// 网络请求返回数据的处理
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (!TextUtils.isEmpty(t)) {
					try {
						JSONObject entity = new JSONObject(t);
						result = entity.getInt("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// 网络请求出错
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);

				ToastUtils.show(FileListActivity.this,
						getString(ResourceIds.StringRes.text_login_net_exception));
			}

			// 网络请求完成后
			@Override
			public void onFinish() {
				LoadingUtils.dismissLoading();
				super.onFinish();
				try {
					switch (result) {
					case 1:
						ToastUtils.show(FileListActivity.this,
								getResources()
										.getString(
												ResourceIds.StringRes.guide_email_success));
						break;
					case -2:
						ToastUtils.show(FileListActivity.this,
								getResources()
										.getString(
												ResourceIds.StringRes.guide_email_faild));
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
			// Set before showing, so the dialog's buttons act on the row just tapped.
			selectedPosition = position;
			// The dialog is created on the first tap and reused, so later taps only change
			// selectedPosition.
			if (saveDialog == null) {
				saveDialog = DialogHelper.createDialog(this, dialogView);
			}
			saveDialog.show();
		} catch (Exception e) {
		}
	}
}
