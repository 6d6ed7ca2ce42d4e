/*
 * Shows one event's detail screen with a grid of feature tiles. At creation it reads the event id,
 * display name and sap code from the intent and, when both name and code are present, logs in by
 * real name; only a successful login then fetches the event detail and the tile list. Fields
 * filled by the detail reply (times, room number, name, summary, isCreate) are shared state that
 * tile taps, the video call and sign-in read later, so those act on whatever the last reply set.
 * An UPDATE_ACTION broadcast reloads both requests while the activity exists.
 */
package com.ellatro.in;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.ainemo.sdk.otf.ConnectNemoCallback;
import com.ainemo.sdk.otf.NemoSDK;
import com.ellatro.in.adapter.EventGridAdapter;
import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.http.RequestParams;
import com.ellatro.in.bean.EventItem;
import com.ellatro.in.bean.UserSession;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.util.LoadingUtils;
import com.ellatro.in.util.ToastUtils;
import com.ellatro.in.xiaoyu.CallActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsActivity extends Activity implements OnClickListener,OnItemClickListener{
	
	private TextView leftButton,titleView,rightButton,noResultText, titleText,addressText,timeText;
	private GridView gridView;
	private EventUpdateReceiver updateReceiver;
	/**
	 * Tile list backing the grid; each home-list reply clears and refills this same list, and the
	 * adapter built in onFinish reads it directly.
	 */
	private List<EventItem> items = new ArrayList<EventItem>();
	private EventItem currentItem;
	/**
	 * Broadcast action that makes a live instance of this screen reload both the tiles and the
	 * event detail.
	 */
	public static final String UPDATE_ACTION = "update_event_nine";
	private EventGridAdapter gridAdapter;
	private String eventId, statusText,isDetail;
	private String beginTime = "",endTime = "",eventName,userIds = "",summary;
	/**
	 * Stays 0 until a detail reply sets it; 1 marks the user as creator and is forwarded to
	 * sub-screens as a string.
	 */
	private int isCreate;
	private NemoSDK nemoSdk = NemoSDK.getInstance();
	/**
	 * Room from the detail reply; joinVideoCall stops after the SDK login when this is empty or
	 * the text "null".
	 */
	private String roomNumber = "";
    private String passcode = "PASSCODE_PLACEHOLDER";
    private String pendingName;
    private String displayName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ehuilib_activity_event_detail_nine);
		initViews();
		
	}
	public void initViews(){
		
		AppManager.ActivityCollector.add(this);
		LoadingUtils.init(this);
		
		//注册广播
		updateReceiver = new EventUpdateReceiver();
		IntentFilter filter = new IntentFilter(UPDATE_ACTION);
		// Registered dynamically and unregistered in onDestroy, so broadcasts reach this screen
		// only while it exists.
		registerReceiver(updateReceiver, filter);
		
		eventId = getIntent().getStringExtra("event_id");
		isDetail = getIntent().getStringExtra("isdetail");
		displayName = getIntent().getStringExtra("display_name");
		// Stored on MainEventActivity's static field, so the value is shared outside this screen
		// and replaced by each launch.
		MainEventActivity.sapCode=getIntent().getStringExtra("djySap");
		
		
		titleView = (TextView) findViewById(R.id.text_top_center);
		titleView.setText(getString(R.string.text_event_detail));
		leftButton = (TextView) findViewById(R.id.text_top_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.ehuilib_back);
		leftButton.setOnClickListener(this);
		
		rightButton = (TextView) findViewById(R.id.text_top_right);

		
		titleText = (TextView) findViewById(R.id.text_event_detail_title);
		addressText = (TextView) findViewById(R.id.text_event_detail_address);
		timeText = (TextView) findViewById(R.id.text_event_detail_time);
		
		this.noResultText = (TextView) findViewById(R.id.text_noresult);
		
		gridView = (GridView)findViewById(R.id.gv_event_model);
		gridView.setOnItemClickListener(this);
		
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// Without both a display name and a sap code, no login is sent and the header and grid
		// stay empty until an update broadcast triggers the loads.
		if(!TextUtils.isEmpty(displayName)&&!TextUtils.isEmpty(MainEventActivity.sapCode)){
		    	loginByRealName(MainEventActivity.sapCode, displayName);
        }

	}

	/**
	 * Posts the sap code and real name; a parsed reply writes userId and the name to UserSession
	 * and to preferences, and onFinish chains the detail and tile requests.
	 */
	public void loginByRealName(String djySap,String realname) {
		String url = ApiUrls.realNameLoginUrl;
		RequestParams params = new RequestParams();
		params.put("djySap", djySap);
		params.put("realname", realname);
		AppManager.HttpManager.post(url, params, new HttpCallback() {
			private int result = -1;
			private String userId = "";
			@Override
			public void onStart() {
				super.onStart();
				LoadingUtils.showLoading(getString(R.string.wait_loading), MsActivity.this);
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (!TextUtils.isEmpty(content)) {
					
					try {
						JSONObject jo = new JSONObject(content);
						// The result code is checked in onFinish. Any JSON that contains a userId
						// overwrites the session, even one that reports failure.
						result = jo.getInt("result");
						userId = jo.getString("userId");
						UserSession.userId = userId;
						LoadingUtils.savePreference(MsActivity.this, "user_id",UserSession.userId);
						
						UserSession.loginName = realname;
						LoadingUtils.savePreference(MsActivity.this, "login_name",UserSession.loginName);
						
						
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, String message) {
				super.onFailure(t, message);
				LoadingUtils.dismissLoading();
				Log.i("data", "content--f--" + message);
				
			}

			// onFinish runs after success and after failure; the detail and grid requests go out
			// only when login succeeded (result 1), so they carry the new userId.
			@Override
			public void onFinish() {
				LoadingUtils.dismissLoading();
				super.onFinish();
				try {
					if (result == 1) {
						loadEventDetail();
						loadHomeItems();
					} else {
						ToastUtils.show(MsActivity.this, getString(R.string.text_login_net_exception));
					}
				} catch (Exception e) {

				}

			}
		});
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
		super.onDestroy();
		if(updateReceiver!=null){
			unregisterReceiver(updateReceiver);
		}
	}

	/**
	 * Default display height in pixels; loadHomeItems passes half of it to the grid adapter as the
	 * tile height.
	 */
	public int getScreenHeight(){
		return getWindowManager().getDefaultDisplay().getHeight();
	}
	/**
	 * 加载home页
	 */
	public void loadHomeItems() {
		// Requests the tiles for eventId with the current session ids; onFinish rebuilds the
		// adapter only when result is 1.
		String url = ApiUrls.homeListUrl;
		RequestParams params = new RequestParams();
		params.put("userId", UserSession.userId);
		params.put("euserId", UserSession.euserId);
		params.put("eventId", eventId);
		AppManager.HttpManager.post(url, params, new HttpCallback() {
			private int result = -1,itemType = -1;

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (!TextUtils.isEmpty(content)) {
					try {
						// Cleared before parsing, so a reply that fails to parse still leaves the
						// list empty.
						items.clear();
						JSONObject jo = new JSONObject(content);
						result = jo.getInt("result");
						if(result == 1){
							JSONArray ja = jo.getJSONArray("homeList");
							for (int i = 0; i < ja.length(); i++) {
								JSONObject itemJo = ja.getJSONObject(i);
								currentItem = new EventItem();
								currentItem.setTitle(itemJo.getString("title"));
								itemType = itemJo.getInt("type");
								currentItem.setType(itemType);
								// The item is added before its icon is set; it is the same object,
								// so the icon still applies. Types outside 1 to 9 get no icon
								// here, e.g. type 7 gets the video icon and type 0 none.
								items.add(currentItem);
								if(itemType==1){
									currentItem.setIconRes(R.drawable.ehuilib_event_nine_calendar);
								}else if(itemType==2){
									currentItem.setIconRes(R.drawable.ehuilib_event_nine_guide);
								}else if(itemType==3){
									currentItem.setIconRes(R.drawable.ehuilib_event_nine_file);
								}else if(itemType==4){
									currentItem.setIconRes(R.drawable.ehuilib_event_nine_info);
								}else if(itemType==5){
									currentItem.setIconRes(R.drawable.ehuilib_event_nine_feedback);
								}else if(itemType==6){
									currentItem.setIconRes(R.drawable.ehuilib_icon8);
								}else  if(itemType==7){
									currentItem.setIconRes(R.drawable.ehuilib_video);
								}else if(itemType==8){
									currentItem.setIconRes(R.drawable.ehuilib_twocode);
								}else if(itemType==9){
									currentItem.setIconRes(R.drawable.ehuilib_file_left);
								}

							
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
				LoadingUtils.dismissLoading();
				
			}

			@Override
			public void onFinish() {
				super.onFinish();
				
				try {
					LoadingUtils.dismissLoading();
					// Half the screen height, e.g. a 1920-pixel display gives tiles 960 pixels
					// tall.
					int textHeight = getScreenHeight()/2;
					Log.i("data", "-----"+textHeight+"-----"+getScreenHeight());
					switch (result) {
					case 1:
						// A new adapter is made on every successful load instead of notifying the
						// existing one.
						gridAdapter = new EventGridAdapter(MsActivity.this, items,textHeight);
						gridView.setAdapter(gridAdapter);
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
	 * 加载活动基本信息
	 */
	public void loadEventDetail() {
		
		// Fetches title, times, address, summary, creator flag, room number and participants into
		// the activity's fields; onFinish then fills the header texts.
		String url = ApiUrls.eventDetailUrl;
		RequestParams params = new RequestParams();
		params.put("euserId", UserSession.euserId);
		params.put("userId", UserSession.userId);
		params.put("eventId", eventId);
		AppManager.HttpManager.post(url, params, new HttpCallback() {
			// Starts empty for each request; if it stays empty, the address view keeps its earlier
			// text.
			private String address = "";
					
			@Override
			public void onStart() {
				super.onStart();
				LoadingUtils.showLoading(getString(R.string.wait_loading), MsActivity.this);
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject jo = new JSONObject(content);
						// getString and getInt throw on a missing key, so one absent key leaves
						// that field and every later one in this block at their previous values.
						eventName = jo.getString("title");
						beginTime = jo.getString("beginTime");
						endTime = jo.getString("endTime");
						address = jo.getString("address");
						summary = jo.getString("summary");
						isCreate = jo.getInt("isCreate");
						roomNumber = jo.getString("xyMeetingRoomNumber");

						
						JSONArray ja = jo.getJSONArray("userList");
						if(ja.length()>0){
							for(int i = 0;i<ja.length();i++){
								JSONObject cJo = ja.getJSONObject(i);
								// Each id is appended after a comma, and the string is not reset
								// first, e.g. starting from "" ids 3 and 7 give ",3,7".
								userIds = userIds + "," + cJo.getString("id");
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
				LoadingUtils.dismissLoading();
			}

			@Override
			public void onFinish() {
				LoadingUtils.dismissLoading();
				super.onFinish();
				try {
					if(!TextUtils.isEmpty(eventName))
						titleText.setText(eventName);
					if(!TextUtils.isEmpty(address))
						addressText.setText(address); 
					if(!TextUtils.isEmpty(beginTime))
						timeText.setText(beginTime);
	
					// The right button is shown and wired to onClick only when isCreate is 1;
					// nothing in this method hides it again.
					if(isCreate == 1){
						rightButton.setVisibility(View.VISIBLE);
						
						
						
						rightButton.setText(getString(R.string.edit));
						rightButton.setOnClickListener(MsActivity.this);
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
		}else if(id==R.id.text_top_right){
			// The right button opens the video-play screen with no extras.
			startActivity(new Intent(MsActivity.this,VideoPlayActivity.class));
		}
	}
	/**
	 * Reloads both the tile list and the event detail on each UPDATE_ACTION broadcast, using the
	 * session ids and the eventId this screen already holds.
	 */
	public class EventUpdateReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String updateEventId = intent.getStringExtra("event_id");
			loadHomeItems();
			loadEventDetail();
		}
		
	}
	/**
	 * On the UI thread, logs the Nemo SDK in with the display name and session userId. On success
	 * with a room number it dials that room and opens CallActivity with the room, isCreate and
	 * eventId; the loading dialog is dismissed on every path shown.
	 */
	public void joinVideoCall() {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				LoadingUtils.showLoading(getString(R.string.video_connection), MsActivity.this);
				nemoSdk.loginExternalAccount(displayName, UserSession.userId,new ConnectNemoCallback() {
		            @Override
		            public void onFailed(int errorCode) {
		            Log.e("data", "on connect failed, errorCode is " + errorCode);
		            LoadingUtils.dismissLoading();
		            }
		            @Override
		            public void onSuccess(String sk) {
		            Log.i("data","连接成功-----" + sk);
		            // "null" is treated like empty because a JSON null read with getString on
		            // Android yields that text.
		            if(TextUtils.isEmpty(roomNumber)||"null".equals(roomNumber)){
		            LoadingUtils.dismissLoading();
		    		return;
				}
		            NemoSDK.getInstance()
		            .makeCall(roomNumber,"");
		    		
		    		Intent videoIntent = new Intent(MsActivity.this,CallActivity.class);
		    		videoIntent.putExtra("room_id", roomNumber);
		    		videoIntent.putExtra("isCreate",String.valueOf(isCreate));
		    		videoIntent.putExtra("event_id", eventId);
		    		startActivity(videoIntent);
		    		
		    	
		            LoadingUtils.dismissLoading();
		            }
		        	});
				
				}
			});
		} catch (Exception e) {
			LoadingUtils.dismissLoading();
		}
	}
	/**
	 * 签到
	 */
	public void signIn(){
		// Posts userId and eventId; onFinish shows the server's resultDec text as a toast,
		// whatever the result code.
		String url = ApiUrls.signInUrl;
		RequestParams params = new RequestParams();
		params.put("userId", UserSession.userId);
		params.put("eventId", eventId);
		AppManager.HttpManager.post(url, params, new HttpCallback() {
			
			private int result = -1;
			private String resultDesc;
			@Override
			public void onStart() {
				super.onStart();
				LoadingUtils.showLoading(getString(R.string.wait_loading), MsActivity.this);
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (!TextUtils.isEmpty(content)) {
					
					try {
						JSONObject jo = new JSONObject(content);
						result = jo.getInt("result");
						resultDesc = jo.getString("resultDec");
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, String message) {
				super.onFailure(t, message);
				LoadingUtils.dismissLoading();
				
			}

			@Override
			public void onFinish() {
				LoadingUtils.dismissLoading();
				super.onFinish();
				try {
						// If resultDesc was never set, because of a failure or a reply without
						// "resultDec", the generic sign-failure text is shown.
						ToastUtils.show(MsActivity.this,
								TextUtils.isEmpty(resultDesc) ? getString(R.string.text_sign_faild1) : resultDesc);
					
				} catch (Exception e) {
					ToastUtils.show(MsActivity.this, getString(R.string.text_sign_faild1));
				}

			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// The tile's server type, not its grid position, picks the screen, e.g. a type-3 tile
		// opens FileGroupActivity; any type not listed falls to default and does nothing.
		switch (items.get(position).getType()) {
		case 0:
			Intent noticeIntent = new Intent(MsActivity.this, NoticeActivity.class);
			noticeIntent.putExtra("event_id", eventId);
			startActivity(noticeIntent);
			break;
		case 1:
			Intent agendaIntent = new Intent(MsActivity.this, EventInfoActivity.class);
			agendaIntent.putExtra("title", getString(R.string.event_detail_agenda));
			agendaIntent.putExtra("isdetail", isDetail);
			agendaIntent.putExtra("isCreate", String.valueOf(isCreate));
			agendaIntent.putExtra("event_id", eventId);
			startActivity(agendaIntent);
			break;
		case 2:
			Intent guideIntent = new Intent(MsActivity.this, EventGuideActivity.class);
			guideIntent.putExtra("event_id", eventId);
			guideIntent.putExtra("isCreate", String.valueOf(isCreate));
			startActivity(guideIntent);
			break;
		case 3:
			Intent fileIntent = new Intent(MsActivity.this, FileGroupActivity.class);
			fileIntent.putExtra("title", getString(R.string.event_detail_file));
			fileIntent.putExtra("event_id", eventId);
			fileIntent.putExtra("isdetail", isDetail);
			fileIntent.putExtra("isCreate", String.valueOf(isCreate));
			startActivity(fileIntent);
			break;
		case 4:
			Intent minutesIntent = new Intent(MsActivity.this, EventInfoActivity.class);
			minutesIntent.putExtra("isdetail", isDetail);
			minutesIntent.putExtra("isCreate", String.valueOf(isCreate));
			minutesIntent.putExtra("title", getString(R.string.event_detail_minute));
			minutesIntent.putExtra("name", eventName);
			minutesIntent.putExtra("event_id", eventId);
			minutesIntent.putExtra("jiyao", summary);
			startActivity(minutesIntent);
			break;	
		case 5:
			Intent questionIntent = new Intent(MsActivity.this, QuestionActivity.class);
			questionIntent.putExtra("event_id", eventId);
			questionIntent.putExtra("isdetail", isDetail);
			questionIntent.putExtra("isCreate", String.valueOf(isCreate));
			startActivity(questionIntent);
			break;
		//支持
		case 6:
			Intent supportIntent = new Intent(MsActivity.this, SupportActivity.class);
			supportIntent.putExtra("isdetail", isDetail);
			supportIntent.putExtra("isCreate", String.valueOf(isCreate));
			supportIntent.putExtra("event_id", eventId);
			supportIntent.putExtra("title", eventName);
			supportIntent.putExtra("time", beginTime);
			startActivity(supportIntent);
			break;	
		case 7:
			// 视频会议 时间到了就不可以进入
			Date date;
			try {
				// endTime must match yyyy-MM-dd HH:mm; if it does not parse, only the stack trace
				// is printed and no call starts.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				date = sdf.parse(endTime);
				Date curDate = new Date(System.currentTimeMillis());
				long time = date.getTime() - curDate.getTime();
				// A negative difference means the end has passed; an end equal to the current
				// millisecond still joins.
				if (time < 0) {
					ToastUtils.show(MsActivity.this,
							getString(R.string.text_event_over));
				} else {
					joinVideoCall();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case 8:		
			checkEventTimeBeforeSignIn();
			break;
		default:
			break;
		}
	}
	/**
	 * Sign-in is only allowed between beginTime and endTime, both ends included. Before the start
	 * or after the end, a toast is shown instead; a parse failure shows the sign-in failure text.
	 */
	public void checkEventTimeBeforeSignIn() {
		Date endDate, startDate, curDate;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			endDate = sdf.parse(endTime);
			startDate = sdf.parse(beginTime);
			curDate = new Date(System.currentTimeMillis());
			Log.i("data", "结束时间--"+endDate.getTime()+"开始时间"+startDate.getTime()+"当前时间"+curDate.getTime());
			// Both values are milliseconds relative to the bounds, e.g. 30 minutes after the start
			// and one hour before the end give sinceStart 1,800,000 and sinceEnd -3,600,000, which
			// reaches signIn.
			long sinceEnd = curDate.getTime() - endDate.getTime();
			long sinceStart = curDate.getTime() - startDate.getTime();
			if (sinceEnd > 0) {
				ToastUtils.show(MsActivity.this,
						getString(R.string.text_event_over));
			} else if (sinceStart < 0) {
				ToastUtils.show(MsActivity.this,
						getString(R.string.text_event_unstart));
			} else {
				signIn();
			}
		} catch (Exception e) {
			ToastUtils.show(MsActivity.this, getString(R.string.text_sign_faild1));
		}
	}
}
