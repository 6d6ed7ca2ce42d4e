/*
 * Builds the screen for creating or editing an event: it collects a title, start and end times, an
 * address, the event type, the video setting and the participants, then posts them to the save
 * endpoint. In edit mode, marked by the "isedit" extra, onCreate fetches the event detail first
 * and fills the form in that request's onFinish; otherwise it empties the shared participant list.
 * Participants live in AppManager.selectedUsers, which the picker screen also uses, and onResume
 * redraws their icons and rebuilds userIds from it. Saving runs validateInput, then
 * checkDateRange, then submitEvent, and each step stops with a toast at the first failure.
 */
package com.ellatro.in;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellatro.in.adapter.ContactListAdapter;
import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.http.RequestParams;
import com.ellatro.in.bean.ContactBean;
import com.ellatro.in.bean.EventChoseBean;
import com.ellatro.in.bean.UserSession;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.util.DateTimePicker;
import com.ellatro.in.util.DialogHelper;
import com.ellatro.in.util.LoadingUtils;
import com.ellatro.in.util.ToastUtils;
import com.ellatro.in.view.WebImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建活动页面
 */
public class EventCreateActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {
	private TextView backButton, titleText, saveButton, eventTypeText, videoText, addUserText, eventCodeText, eventCodeCopyText, openCameraText, openGalleryText, cancelPictureText, contactCountText, openVideoText, closeVideoText, cancelVideoText, joinNumText;
	private EditText addressEdit, titleEdit;
	private TextView startTimeText, endTimeText;
	private Dialog pictureDialog, videoDialog;
	/**
	 * Passed to every DateTimePicker built in onClick; no shown code assigns it, so it stays null.
	 */
	private String dateTimeConfig;
	/**
	 * Sent as "model": "1" goes with the normal type label and "2" with the nine label, both here
	 * and when the detail reply is mapped back.
	 */
	private String eventModel = "1";
	private LinearLayout userIconLayout;
	private ContactBean contactBean;
	private GridView userGrid;
	private ContactListAdapter contactListAdapter;
	/**
	 * Static, so this list is shared by every instance of the activity, and in edit mode
	 * AppManager.selectedUsers is pointed at this same list object.
	 */
	public static List<ContactBean> selectedList = new ArrayList<ContactBean>();

	// 是否编辑
	private String isEdit;
	private View typePopupView, videoPopupView;
	/**
	 * userIds always begins with the current user's id and a comma, so the creator is sent as a
	 * participant even when no one else is picked.
	 */
	private String title, startTime, endTime, address, eventNum, userIds = UserSession.userId + ",";
	private List<EventChoseBean> listSelected = new ArrayList<EventChoseBean>();
	private List<EventChoseBean> listAll = new ArrayList<EventChoseBean>();
	private String eventId = "";// 编辑时传过来的Id
	/**
	 * Holds the chosen business ids joined by commas; onEventsChosen fills it, but submitEvent
	 * does not send it.
	 */
	private String mWorkIds = "";
	private RelativeLayout contactListLayout, eventCodeLayout;
	private EventChoseBean eventChoseBean;
	/**
	 * Set from the video dialog or from the detail reply; any value other than 2 is treated as 1
	 * when the reply is mapped.
	 */
	private int videoType = 1;// 视频类型（1:不录制 2:每次录制）
	private ClipboardManager clipboardManager; // 剪贴板工具
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ehuilib_event_create);
		initViews();
		try {
			// initViews must run first, because it reads isEdit and eventId from the intent.
			if ("edit".equals(isEdit)) {
				loadEventDetail();
			} else {
				// A new event starts with no participants, so the list left in the shared
				// AppManager.selectedUsers is emptied before onResume reads it.
				AppManager.selectedUsers.clear();
			}
		} catch (Exception e) {
		}
	}
	
	@SuppressLint("InflateParams")
	public void initViews() {
		// Registered here and removed in onDestroy, so the collector only holds screens that are
		// still alive.
		AppManager.ActivityCollector.add(this);// 加入到Activity管理器
		
		LoadingUtils.init(this);
		eventId = getIntent().getStringExtra("event_id");
		isEdit = getIntent().getStringExtra("isedit");
		userIconLayout = (LinearLayout) findViewById(R.id.li_users);
		backButton = (TextView) findViewById(R.id.text_top_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setBackgroundResource(R.drawable.ehuilib_back);
		backButton.setOnClickListener(this);

		//活动编号布局
		eventCodeLayout = (RelativeLayout) findViewById(R.id.re_event_code);

		titleText = (TextView) findViewById(R.id.text_top_center);
		if ("edit".equals(isEdit)) {
			titleText.setText(getString(R.string.item_menu_modify));
		} else {
			titleText.setText(getString(R.string.item_menu_create));
		}
		saveButton = (TextView) findViewById(R.id.text_top_right);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setText(getString(R.string.edit_save));
		saveButton.setTextSize(16);
		saveButton.setOnClickListener(this);
		titleEdit = (EditText) findViewById(R.id.edit_event_title);
		joinNumText = (TextView) findViewById(R.id.text_join_num);
		eventCodeText = (TextView) findViewById(R.id.text_event_eventcode);
		// add eventCode
		eventCodeText.setOnLongClickListener(this);
		eventCodeCopyText = (TextView) findViewById(R.id.text_eventcode_copy);
		eventCodeCopyText.setOnClickListener(this);
		userGrid = (GridView) findViewById(R.id.grid_event_user_add);
		startTimeText = (TextView) findViewById(R.id.edit_event_starttime);
		startTimeText.setOnClickListener(this);
		endTimeText = (TextView) findViewById(R.id.edit_event_endtime);
		endTimeText.setOnClickListener(this);
		addressEdit = (EditText) findViewById(R.id.edit_event_adddress);
		eventTypeText = (TextView) findViewById(R.id.edit_event_type);
		eventTypeText.setOnClickListener(this);
		videoText = (TextView) findViewById(R.id.edit_event_video);
		videoText.setOnClickListener(this);
		addUserText = (TextView) findViewById(R.id.text_user_add);
		addUserText.setOnClickListener(this);
		contactListLayout = (RelativeLayout) findViewById(R.id.re_con_list);
		contactListLayout.setOnClickListener(this);
		contactCountText = (TextView) findViewById(R.id.text_event_con_count);
		// The count starts at 0 and onEventsChosen replaces it once a choice comes back with
		// request code 1012.
		contactCountText.setText(getString(R.string.text_event_con_count) + 0 + getString(R.string.text_event_con_count1));
		initPicturePopup();
		initVideoPopup();
	}
	
	/**
	 * 初始化活动类型选择窗口
	 */
	public void initPicturePopup() {
		// The popup views are inflated once and reused; onClick wraps each one in a Dialog the
		// first time it is needed.
		typePopupView = LayoutInflater.from(EventCreateActivity.this).inflate(R.layout.ehuilib_camera_picture_select_layout, null);
		// The camera and gallery rows of this shared layout are relabelled as the two event type
		// choices, so their ids mean "normal" and "nine" in onClick.
		openCameraText = (TextView) typePopupView.findViewById(R.id.tv_open_camera1);
		openCameraText.setText(getString(R.string.event_type_normal));
		openGalleryText = (TextView) typePopupView.findViewById(R.id.tv_open_gallery1);
		openGalleryText.setText(getString(R.string.event_type_nine));
		cancelPictureText = (TextView) typePopupView.findViewById(R.id.tv_cancel1);
		openCameraText.setOnClickListener(this);
		openGalleryText.setOnClickListener(this);
		cancelPictureText.setOnClickListener(this);
	}
	
	/**
	 * 初始化视频选择窗口
	 */
	public void initVideoPopup() {
		videoPopupView = LayoutInflater.from(EventCreateActivity.this).inflate(R.layout.ehuilib_video_select_layout, null);
		openVideoText = (TextView) videoPopupView.findViewById(R.id.tv_open_video);
		openVideoText.setText(getString(R.string.text_video_yes));
		closeVideoText = (TextView) videoPopupView.findViewById(R.id.tv_close_video);
		closeVideoText.setText(getString(R.string.text_video_no));
		cancelVideoText = (TextView) videoPopupView.findViewById(R.id.tv_cancel_video);
		openVideoText.setOnClickListener(this);
		closeVideoText.setOnClickListener(this);
		cancelVideoText.setOnClickListener(this);
	}
	
	/**
	 * 验证输入项
	 */
	public void validateInput() {
		// The trimmed values are kept in fields because submitEvent reads them later instead of
		// reading the views again.
		title = titleEdit.getText().toString().trim();
		startTime = startTimeText.getText().toString().trim();
		endTime = endTimeText.getText().toString().trim();
		address = addressEdit.getText().toString().trim();
		// The checks run in form order and only the first empty field raises a toast, so the date
		// check runs only once all four fields have text.
		if (TextUtils.isEmpty(title)) {
			ToastUtils.show(EventCreateActivity.this, getString(R.string.text_event_title1));
		} else if (TextUtils.isEmpty(startTime)) {
			ToastUtils.show(EventCreateActivity.this, getString(R.string.text_event_starttime1));
		} else if (TextUtils.isEmpty(endTime)) {
			ToastUtils.show(EventCreateActivity.this, getString(R.string.text_event_endtime1));
		} else if (TextUtils.isEmpty(address)) {
			ToastUtils.show(EventCreateActivity.this, getString(R.string.text_event_address1));
		} else {
			checkDateRange();
		}
	}
	
	/**
	 * 验证时间选择是否正确
	 */
	@SuppressLint("SimpleDateFormat")
	public void checkDateRange() {
		try {
			String startText = startTimeText.getText().toString();
			String endText = endTimeText.getText().toString();
			// Both times must match the "yyyy-MM-dd HH:mm" pattern; a text that does not parse
			// throws, the catch swallows it, and nothing is submitted and no message is shown.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date endDate = simpleDateFormat.parse(endText);
			Date startDate = simpleDateFormat.parse(startText);
			Date now = new Date(System.currentTimeMillis());
			long duration = endDate.getTime() - startDate.getTime();
			long startFromNow = startDate.getTime() - now.getTime();
			
			// The start must not be earlier than the current moment, checked to the millisecond,
			// so a start minute that has already begun fails.
			if (startFromNow < 0) {
				Toast.makeText(EventCreateActivity.this, getString(R.string.text_action_error_time1), Toast.LENGTH_SHORT).show();
			} else {
				// An end equal to the start gives a duration of 0 and passes, so only an end
				// before the start is rejected.
				if (duration < 0) {
					Toast.makeText(EventCreateActivity.this, getString(R.string.text_action_error_time), Toast.LENGTH_SHORT).show();
				} else {
					submitEvent();
				}
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * 提交新建活动
	 */
	public void submitEvent() {
		String url = ApiUrls.saveEvent;
		RequestParams params = new RequestParams();
		params.put("euserId", UserSession.euserId);
		params.put("userId", UserSession.userId);
		// The eventId is sent only when editing; a missing id or the literal text "null" leaves it
		// out, and that makes the save create a new event.
		if (!TextUtils.isEmpty(eventId) && !"null".equals(eventId)) {
			params.put("eventId", eventId);
		}
		try {
			params.put("model", eventModel);
			params.put("videoType", videoType);
			params.put("userIds", userIds);
		} catch (Exception e) {
			
		}
		params.put("title", title);
		params.put("beginTime", startTime);
		params.put("endTime", endTime);
		params.put("address", address);
		AppManager.HttpManager.post(url, params, new HttpCallback() {
			private String newEventId, newEventCode;
			// It stays -1 unless the reply parses, so a failed or unreadable reply falls to the
			// default branch and the page stays open.
			private int resultCode = -1;
			
			@Override
			public void onStart() {
				super.onStart();
				// The save and the detail load both show the loading dialog, and both close it
				// with dismissLoading in onFinish.
				LoadingUtils.showLoading(getString(R.string.wait_loading), EventCreateActivity.this);
			}
			
			@Override
			public void onSuccess(String entity) {
				super.onSuccess(entity);
				if (!TextUtils.isEmpty(entity)) {
					try {
						JSONObject jsonObject = new JSONObject(entity);
						// The result code is read before the two strings, so if "eventId" or
						// "eventCode" is missing the exception comes after resultCode is already
						// set, and onFinish still acts on it.
						resultCode = jsonObject.getInt("result");
						newEventId = jsonObject.getString("eventId");
						newEventCode = jsonObject.getString("eventCode");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				LoadingUtils.dismissLoading();
				ToastUtils.show(EventCreateActivity.this, getString(R.string.text_login_net_exception));
			}
			
			@Override
			public void onFinish() {
				// Both onFailure and onFinish dismiss the loading dialog, so the dismissal must be
				// able to run twice when a request fails.
				LoadingUtils.dismissLoading();
				super.onFinish();
				try {
					switch (resultCode) {
						case 1:// 完善
							// Result 1 means a new event was created; the next screen gets the id
							// and code from the reply, and this page closes.
							Intent intent = new Intent(EventCreateActivity.this, PerferectInfoActivity.class);
							intent.putExtra("event_id", newEventId);
							intent.putExtra("event_code", newEventCode);
							startActivity(intent);
							finish();
							break;
						case 2:// 更新成功
							ToastUtils.show(EventCreateActivity.this, getString(R.string.up_success));
							// Result 2 means an existing event was updated; both broadcasts carry
							// the eventId this page was opened with, not the one in the reply, so
							// that listening screens can refresh that event.
							Intent detailUpdate = new Intent(EventDetailActivity.UPDATE_EVENT_ACTION);
							detailUpdate.putExtra("event_id", eventId);
							sendBroadcast(detailUpdate);
							
							Intent nineUpdate = new Intent(EDNineActivity.UPDATE_ACTION);
							nineUpdate.putExtra("event_id", eventId);
							sendBroadcast(nineUpdate);
							finish();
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
	 * 下载活动详情
	 */
	public void loadEventDetail() {
		// The shared list is cleared before the request, so whatever the picker left behind is not
		// mixed in while the reply is being loaded.
		AppManager.selectedUsers.clear();
		String url = ApiUrls.eventDetail;
		RequestParams params = new RequestParams();
		params.put("euserId", UserSession.euserId);
		params.put("userId", UserSession.userId);
		params.put("eventId", eventId);
		AppManager.HttpManager.post(url, params, new HttpCallback() {
			// These callback fields hide the activity's endTime and address; title and eventNum
			// are not redeclared, so the reply writes straight into the activity's fields.
			private int status = -1;
			private String beginTime = "";
			private String endTime = "";
			private String address = "";
			// model stays 0 when the reply is empty or does not parse, and 0 takes the else branch
			// in onFinish, which sets eventModel to "2".
			private int model;
			private String userCount = "";
			
			@Override
			public void onStart() {
				super.onStart();
				LoadingUtils.showLoading(getString(R.string.wait_loading), EventCreateActivity.this);
			}
			
			@Override
			public void onSuccess(String entity) {
				super.onSuccess(entity);
				if (!TextUtils.isEmpty(entity)) {
					try {
						// Cleared first so that a repeated load replaces the participants instead
						// of adding to them.
						selectedList.clear();
						JSONObject jsonObject = new JSONObject(entity);
						title = jsonObject.getString("title");
						beginTime = jsonObject.getString("beginTime");
						endTime = jsonObject.getString("endTime");
						address = jsonObject.getString("address");
						model = jsonObject.getInt("model");
						videoType = jsonObject.getInt("videoType");
						userCount = jsonObject.getString("userCount");
						eventNum = jsonObject.getString("eventNum");
						
						JSONArray array = jsonObject.getJSONArray("userList");
						if (array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject user = array.getJSONObject(i);
								contactBean = new ContactBean();
								
								contactBean.setId(user.getString("id"));
								contactBean.setHeadimage(user.getString("headimage"));
								selectedList.add(contactBean);
							}
							// Only a non-empty userList replaces the shared selection; this makes
							// AppManager.selectedUsers and selectedList one list, so clearing
							// either clears both.
							AppManager.selectedUsers = selectedList;
						}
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
					// Only non-empty values overwrite the form, so a field missing from the reply
					// keeps what the user typed or the layout's default.
					if (!TextUtils.isEmpty(title)) {
						titleEdit.setText(title);
						// The cursor is placed at the end of the loaded title.
						titleEdit.setSelection(title.length());
					}
					if (!TextUtils.isEmpty(beginTime)) {
						startTimeText.setText(beginTime);
					}
					if (!TextUtils.isEmpty(endTime)) {
						endTimeText.setText(endTime);
					}
					if (!TextUtils.isEmpty(address)) {
						addressEdit.setText(address);
					}
					if (!TextUtils.isEmpty(eventNum)) {
						eventCodeLayout.setVisibility(View.VISIBLE);
						eventCodeText.setText(eventNum);
					}
					if (!TextUtils.isEmpty(userCount)) {
						joinNumText.setText(getString(R.string.user_join_num) + "(" + userCount + getString(R.string.user_join_num1) + ")");
					}
					
					// Any model other than 1 maps to the nine type and eventModel "2".
					if (model == 1) {
						eventModel = "1";
						eventTypeText.setText(getString(R.string.event_type_normal));
					} else {
						eventModel = "2";
						eventTypeText.setText(getString(R.string.event_type_nine));
					}
					
					if (videoType == 2) {
						videoType = 2;
						videoText.setText(getString(R.string.text_video_yes));
					} else {
						videoType = 1;
						videoText.setText(getString(R.string.text_video_no));
					}
					
					// The icons drawn here come from the list as received, and duplicates are not
					// removed until the next step.
					showSelectedUsers(selectedList);
					
					// Going through a HashSet drops duplicates as ContactBean's equals and
					// hashCode define them, and it also drops the list order, so ids may be joined
					// in any order.
					List<ContactBean> uniqueUsers = new ArrayList<ContactBean>(new HashSet<ContactBean>(AppManager.selectedUsers));
					if (uniqueUsers != null) {
						for (int i = 0; i < uniqueUsers.size(); i++) {
							if (i == uniqueUsers.size() - 1) {
								// userIds is extended from its current value here, not reset, so
								// it keeps the leading creator id; the last id gets no trailing
								// comma.
								userIds = userIds + uniqueUsers.get(i).getId();
							} else {
								userIds = userIds + uniqueUsers.get(i).getId() + ",";
							}
						}
					}
				} catch (Exception e) {
					
				}
			}
		});
	}
	
	/**
	 * Assembly users from data
	 * @param selectedList
	 */
	public void showSelectedUsers(List<ContactBean> selectedList) {
		// Every icon is removed before redrawing, so calling this again shows only the list that
		// was passed in.
		userIconLayout.removeAllViews();
		if (selectedList.size() > 0) {
			for (int i = 0; i < selectedList.size(); i++) {
				View v = LayoutInflater.from(EventCreateActivity.this).inflate(R.layout.ehuilib_user_item, null);
				WebImageView imageView = (WebImageView) v.findViewById(R.id.img_user_icon);
				// Each user's head image is loaded, and the default contact head is passed to
				// loadImage as its fallback drawable.
				imageView.loadImage(EventCreateActivity.this, selectedList.get(i).getHeadimage(), R.drawable.ehuilib_default_contacts_head, 20, true);
				userIconLayout.addView(v);
			}
		}
	}
	
	@Override
	protected void onResume() {
		try {
			// onResume also runs when the contact picker returns, so the picker's choices are
			// drawn and joined here each time.
			List<ContactBean> uniqueUsers = new ArrayList<ContactBean>(new HashSet<ContactBean>(AppManager.selectedUsers));
			if (uniqueUsers != null) {
				showSelectedUsers(uniqueUsers);
				// userIds is rebuilt from the creator id every time; for creator "7" and users "3"
				// and "5" it becomes "7,3,5", and with no users it stays "7,".
				userIds = UserSession.userId + ",";
				for (int i = 0; i < uniqueUsers.size(); i++) {
					if (i == uniqueUsers.size() - 1) {
						userIds = userIds + uniqueUsers.get(i).getId();
					} else {
						userIds = userIds + uniqueUsers.get(i).getId() + ",";
					}
				}
				// The count shown here is taken from AppManager.selectedUsers before duplicates
				// are removed.
				joinNumText.setText(getString(R.string.user_join_num) + "(" + AppManager.selectedUsers.size() + getString(R.string.user_join_num1) + ")");
			}
		} catch (Exception e) {
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with RESULT_OK are handled, and request code 1012 is the only one acted on.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1012://事件类型传递
				try {
					// A missing extra or a bad cast throws here and is swallowed, which leaves the
					// earlier selection in place.
					listSelected = (List<EventChoseBean>) data.getExtras().getSerializable("eventlist");
					onEventsChosen(listSelected);
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * 记录选择的事件（业务编号）
	 * @param eventList
	 */
	public void onEventsChosen(List<EventChoseBean> eventList) {
		String ids = "";
		for (int i = 0; i < eventList.size(); i++) {
			ids = ids + eventList.get(i).getId() + ",";
		}
		// This drops the trailing comma, so ids "4" and "9" give "4,9"; an empty list makes
		// substring(0, -1) throw, and the catch in onActivityResult swallows it, so the count is
		// not updated.
		mWorkIds = ids.substring(0, ids.length() - 1);
		contactCountText.setText(getString(R.string.text_event_con_count) + eventList.size() + getString(R.string.text_event_con_count1));
		Log.i("data", "mWorkIds---" + mWorkIds);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.text_top_left) {
			finish();
		} else if (id == R.id.text_top_right) {
			validateInput();
		} else if (id == R.id.edit_event_starttime) {// Start Time
			// Each time field gets a new picker, and the picker both reads from and writes to the
			// same TextView that was tapped.
			DateTimePicker timePick = new DateTimePicker(EventCreateActivity.this, dateTimeConfig);
			timePick.pickDateTime(startTimeText, startTimeText);
		} else if (id == R.id.edit_event_endtime) {// End Time
			DateTimePicker timePick = new DateTimePicker(EventCreateActivity.this, dateTimeConfig);
			timePick.pickDateTime(endTimeText, endTimeText);
		} else if (id == R.id.text_user_add) {
			Intent intent = new Intent(EventCreateActivity.this, OrganStruActivity.class);
			try {
				// The selection is emptied before the picker opens, so the picker starts with
				// nothing chosen and onResume later shows only what it returns.
				AppManager.selectedUsers.clear();
			} catch (Exception e) {
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("data", "edit");
			startActivity(intent);
		} else if (id == R.id.edit_event_type) {
			if (pictureDialog == null) {
				pictureDialog = DialogHelper.createDialog(EventCreateActivity.this, typePopupView);
			}
			pictureDialog.show();
		} else if (id == R.id.tv_open_camera1) {
			eventModel = "1";
			eventTypeText.setText(getString(R.string.event_type_normal));
			// The dismiss calls for the type options rely on pictureDialog, which exists only
			// after the type field has been tapped once to show the dialog.
			pictureDialog.dismiss();
		} else if (id == R.id.tv_open_gallery1) {
			eventModel = "2";
			eventTypeText.setText(getString(R.string.event_type_nine));
			pictureDialog.dismiss();
		} else if (id == R.id.tv_cancel1) {
			pictureDialog.dismiss();
		} else if (id == R.id.edit_event_video) {
			if (videoDialog == null) {
				videoDialog = DialogHelper.createDialog(EventCreateActivity.this, videoPopupView);
			}
			videoDialog.show();
		} else if (id == R.id.tv_open_video) {
			// 2 records the video on every session and 1 does not record, as the field's comment
			// sets out.
			videoType = 2;
			videoText.setText(getString(R.string.text_video_yes));
			videoDialog.dismiss();
		} else if (id == R.id.tv_close_video) {
			videoType = 1;
			videoText.setText(getString(R.string.text_video_no));
			videoDialog.dismiss();
		} else if (id == R.id.tv_cancel_video) {
			videoDialog.dismiss();
		} else if (id == R.id.text_eventcode_copy) {// add eventCode
			// The copy runs only when a detail load has set a code that is not the literal text
			// "null"; on a new event eventNum is never set, so the failure toast is shown.
			if (!TextUtils.isEmpty(eventNum) && !"null".equals(eventNum)) {
				clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboardManager.setText(eventNum);// 复制粘贴功能
				ToastUtils.show(EventCreateActivity.this, getString(R.string.text_code_copy_success));
			} else {
				ToastUtils.show(EventCreateActivity.this, getString(R.string.text_code_copy_faild));
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		try {
			TextUtils.isEmpty(eventId);
		} catch (Exception e) {
		}
		AppManager.ActivityCollector.remove(this);
		super.onDestroy();
	}
	
	@Override
	public boolean onLongClick(View v) {
		// This uses the same copy check as the copy button in onClick.
		if (!TextUtils.isEmpty(eventNum) && !"null".equals(eventNum)) {
			clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(eventNum);// 复制粘贴功能
			ToastUtils.show(EventCreateActivity.this, getString(R.string.text_code_copy_success));
		} else {
			ToastUtils.show(EventCreateActivity.this, getString(R.string.text_code_copy_faild));
		}
		// Returning false leaves the long click unconsumed, so any other long-press handling of
		// the view still runs after the copy.
		return false;
	}
	
}
