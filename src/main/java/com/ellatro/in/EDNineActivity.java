/*
 * Shows one event's detail screen: a header with title, address and start time, and a grid of
 * feature cells whose entries come from the server. On creation, and whenever a broadcast with
 * UPDATE_ACTION arrives while the receiver is registered, it posts two requests keyed by the event
 * id from the launching intent. One request fills the shared eventItems list and sets the grid
 * adapter. The other stores the event's fields and participant ids in activity fields. The click
 * handlers read those fields to open other screens with the event id, the creator flag and related
 * extras, to start a video call, or to post a sign-in, so until the detail reply arrives the
 * times, room number and user ids are still empty.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ainemo.sdk.otf.ConnectNemoCallback;
import com.ainemo.sdk.otf.NemoSDK;
import com.ellatro.in.adapter.EventGridAdapter;
import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.http.RequestParams;
import com.ellatro.in.bean.EventItem;
import com.ellatro.in.bean.UserSession;
import com.ellatro.in.util.ToastUtils;
import com.ellatro.in.util.LoadingUtils;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.xiaoyu.CallActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议详情
 */
public class EDNineActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Broadcast action that makes this screen reload both the grid and the detail; the receiver
     * listens for it from initViews until onDestroy.
     */
    public static final String UPDATE_ACTION = "update_event_nine";
    /**
     * Backing list of the grid; the adapter is built on this same list object, so it is cleared
     * and refilled in place rather than replaced.
     */
    private List<EventItem> eventItems = new ArrayList<EventItem>();
    private EventItem currentItem;
    /**
     * Read once from the launching intent's event_id extra, sent with every request and passed to
     * each opened screen; reloads keep using this value.
     */
    private String eventId;
    private TextView noResultText;
    /**
     * Kept as the launching intent's isdetail string and only forwarded to the screens opened from
     * the grid.
     */
    private String isDetail;
    /**
     * Set from the detail reply's isCreate; 1 shows the edit button, and it is forwarded as a
     * string to other screens. It stays 0 until the detail loads.
     */
    private int isCreate;
    /**
     * Empty until the detail loads; mEndTime must parse as yyyy-MM-dd HH:mm for the video cell to
     * do anything.
     */
    private String mBeginTime = "";
    private String mEndTime = "";
    /**
     * Participant ids joined with a leading comma, e.g. ids 5 and 9 give ",5,9"; onClick strips
     * the first character before passing them on.
     */
    private String mUserIds = "";
    private String summary;
    private String eventTitle;
    private NemoSDK nemoSdk = NemoSDK.getInstance();
    /**
     * Room number from the detail reply; a call is placed only when it is neither empty nor the
     * text null.
     */
    private String mRoomNum = "";
    private String PASSCODE = "YOUR_PASSCODE";

    /**
     * 更新列表Grid Adapter
     */
    private EventGridAdapter gridAdapter;
    private EventUpdateReceiver updateReceiver;
    // 头部
    private TextView topCenterText, topLeftText, topRightText;
    /**
     * Header views filled in loadEventDetail's onFinish from the parsed fields.
     */
    private TextView titleText, addressText, timeText;
    private GridView eventGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ehuilib_activity_event_detail_nine);
        initViews();
    }

    /**
     * 初始化控件，添加监听
     */
    public void initViews() {
        //添加Activity到堆栈
        AppManager.ActivityCollector.add(this);
        // Initialized before the requests below, whose callbacks show and dismiss the loading
        // dialog.
        LoadingUtils.init(this);
        // 注册更新广播
        updateReceiver = new EventUpdateReceiver();
        IntentFilter filter = new IntentFilter(UPDATE_ACTION);
        // Registered before the first load, so an update broadcast that arrives during the first
        // requests also triggers a reload.
        registerReceiver(updateReceiver, filter);
        // Must be read before the two loads below, since both put eventId into their request
        // parameters.
        eventId = getIntent().getStringExtra("event_id");
        isDetail = getIntent().getStringExtra("isdetail");
        // 绑定头部控件
        topCenterText = (TextView) findViewById(R.id.text_top_center);
        topCenterText.setText(getString(R.string.text_event_detail));
        topLeftText = (TextView) findViewById(R.id.text_top_left);
        topLeftText.setVisibility(View.VISIBLE);
        topLeftText.setBackgroundResource(R.drawable.ehuilib_back);
        topLeftText.setOnClickListener(this);
        topRightText = (TextView) findViewById(R.id.text_top_right);

        titleText = (TextView) findViewById(R.id.text_event_detail_title);
        addressText = (TextView) findViewById(R.id.text_event_detail_address);
        timeText = (TextView) findViewById(R.id.text_event_detail_time);
        noResultText = (TextView) findViewById(R.id.text_noresult);
        eventGrid = (GridView) findViewById(R.id.gv_event_model);
        eventGrid.setOnItemClickListener(this);
        // A transparent selector keeps the grid from drawing a highlight on the pressed cell.
        eventGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The items request shows no loading dialog of its own; the detail request started right
        // after shows one, and callbacks of both requests dismiss it.
        loadEventItems();
        loadEventDetail();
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
     * 销毁之前取消注册
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews, so no reload is started after the activity is
        // destroyed.
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
    }

    /**
     * 接收更新GridView界面的广播
     */
    public class EventUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String eventId = intent.getStringExtra("event_id");
            // Both requests are resent with the activity's stored eventId, so the grid and header
            // are rebuilt from fresh replies.
            loadEventItems();
            loadEventDetail();
        }
    }

    //获取屏幕高度
    public int getScreenHeight() {
        // Height in pixels of the default display; loadEventItems passes half of it to the grid
        // adapter.
        return getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * 请求九宫格数据
     */
    public void loadEventItems() {
        String url = ApiUrls.EVENT_HOME;
        RequestParams params = new RequestParams();
        params.put("userId", UserSession.userId);
        params.put("euserId", UserSession.euserId);
        params.put("eventId", eventId);
        AppManager.HttpManager.post(url, params, new HttpCallback() {
            // Starts at -1, so when the reply is empty or fails to parse before result is read,
            // onFinish does not build a new adapter.
            private int result = -1;
            private int type = -1;

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (!TextUtils.isEmpty(content)) {
                    try {
                        // The list is cleared before parsing and the shown grid is told, so a
                        // reload whose result is not 1 shows no cells.
                        eventItems.clear();
                        if (gridAdapter != null) {
                            gridAdapter.notifyDataSetChanged();
                        }
                        JSONObject jsonObject = new JSONObject(content);
                        result = jsonObject.getInt("result");
                        if (result == 1) {
                            JSONArray array = jsonObject.getJSONArray("homeList");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                // Each homeList entry needs a title and a type; a missing key
                                // throws JSONException, which ends the loop and keeps the entries
                                // already added.
                                currentItem = new EventItem();
                                currentItem.setTitle(object.getString("title"));
                                type = object.getInt("type");
                                currentItem.setType(type);
                                eventItems.add(currentItem);
                                // Types 1 to 9 map to fixed icons; any other type, including 0,
                                // which onItemClick opens as the notice screen, gets no icon set
                                // here.
                                if (type == 1) {
                                    currentItem.setIconRes(R.drawable.ehuilib_event_nine_calendar);
                                } else if (type == 2) {
                                    currentItem.setIconRes(R.drawable.ehuilib_event_nine_guide);
                                } else if (type == 3) {
                                    currentItem.setIconRes(R.drawable.ehuilib_event_nine_file);
                                } else if (type == 4) {
                                    currentItem.setIconRes(R.drawable.ehuilib_event_nine_info);
                                } else if (type == 5) {
                                    currentItem.setIconRes(R.drawable.ehuilib_event_nine_feedback);
                                } else if (type == 6) {
                                    currentItem.setIconRes(R.drawable.ehuilib_icon8);
                                } else if (type == 7) {
                                    currentItem.setIconRes(R.drawable.ehuilib_video);
                                } else if (type == 8) {
                                    currentItem.setIconRes(R.drawable.ehuilib_twocode);
                                } else if (type == 9) {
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
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LoadingUtils.dismissLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                try {
                    LoadingUtils.dismissLoading();
                    int screenHeight = getScreenHeight();
                    // Example: a 1920-pixel-high display gives 960, which the adapter receives
                    // with the list.
                    int halfScreenHeight = screenHeight / 2;
                    Log.i("data", "-----" + halfScreenHeight + "-----" + getScreenHeight());
                    // Any result other than 1 keeps the previous adapter, emptied in onSuccess
                    // when a reply came.
                    switch (result) {
                        case 1:
                            // A new adapter is built on the same eventItems list after each
                            // successful load and replaces the grid's previous one.
                            gridAdapter = new EventGridAdapter(EDNineActivity.this, eventItems, halfScreenHeight);
                            eventGrid.setAdapter(gridAdapter);
                            break;
                    }
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * 请求会议详情
     */
    public void loadEventDetail() {
        String url = ApiUrls.EVENT_DETAIL;
        RequestParams params = new RequestParams();
        params.put("euserId", UserSession.euserId);
        params.put("userId", UserSession.userId);
        params.put("eventId", eventId);
        AppManager.HttpManager.post(url, params, new HttpCallback() {
            // Local to each request and reset to empty, so a reply without an address leaves the
            // address view's previous text.
            private String address = "";

            @Override
            public void onStart() {
                super.onStart();
                LoadingUtils.showLoading(getString(R.string.wait_loading),
                        EDNineActivity.this);
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject object = new JSONObject(content);
                        // Keys are read in order; a missing key throws and skips the rest, so
                        // earlier fields take new values while later ones, such as mRoomNum and
                        // mUserIds, keep their previous values.
                        eventTitle = object.getString("title");
                        mBeginTime = object.getString("beginTime");
                        mEndTime = object.getString("endTime");
                        address = object.getString("address");
                        summary = object.getString("summary");
                        isCreate = object.getInt("isCreate");
                        mRoomNum = object.getString("xyMeetingRoomNumber");
                        JSONArray array = object.getJSONArray("userList");
                        // Reset before joining so a reload does not append to the earlier ids; an
                        // empty userList leaves it empty.
                        mUserIds = "";
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject user = array.getJSONObject(i);
                                // Each id is prefixed with a comma, e.g. users 5 then 9 build ""
                                // to ",5" to ",5,9".
                                mUserIds = mUserIds + "," + user.getString("id");
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LoadingUtils.dismissLoading();
            }

            @Override
            public void onFinish() {
                // The loading dialog shown in onStart is dismissed here as well as in onFailure.
                LoadingUtils.dismissLoading();
                super.onFinish();
                try {
                    // Empty values leave the current text, so a reload that yields nothing keeps
                    // the previous header.
                    if (!TextUtils.isEmpty(eventTitle)) {
                        titleText.setText(eventTitle);
                    }
                    if (!TextUtils.isEmpty(address)) {
                        addressText.setText(address);
                    }
                    if (!TextUtils.isEmpty(mBeginTime)) {
                        timeText.setText(mBeginTime);
                    }

                    // 创建者可编辑
                    if (isCreate == 1) {
                        topRightText.setVisibility(View.VISIBLE);
                        topRightText.setText(getString(R.string.edit));
                        topRightText.setOnClickListener(EDNineActivity.this);
                    }
                } catch (Exception e) {
                }
            }

        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_top_left) {
            finish();
        } else if (id == R.id.text_top_right) {
            Intent intent = new Intent(EDNineActivity.this, EventCreateActivity.class);
            intent.putExtra("event_id", eventId);
            intent.putExtra("isedit", "edit");
            try {
                // Strips the leading comma; with no users mUserIds is empty, substring(1) throws,
                // and the intent is sent without a userids extra.
                intent.putExtra("userids", mUserIds.substring(1));
            } catch (Exception e) {

            }

            startActivity(intent);
            // Math.min keeps this log line from throwing when mUserIds is empty.
            Log.i("data", "mUserIds---" + mUserIds.substring(Math.min(1, mUserIds.length())));
        }
    }

    /**
     * Logs in to the video SDK on the UI thread and, on success, dials the stored room and opens
     * the call screen; it depends on loadEventDetail having set mRoomNum.
     */
    public void startVideoCall() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingUtils.showLoading(getString(R.string.video_connection), EDNineActivity.this);
                    // Logs in with the display name held by MainEventActivity and the session
                    // userId; the outcome arrives in one of the two callbacks below.
                    nemoSdk.loginExternalAccount(MainEventActivity.displayName, UserSession.userId, new ConnectNemoCallback() {
                        @Override
                        public void onFailed(int errorCode) {
                            Log.e("data", "on connect failed, errorCode is " + errorCode);
                            LoadingUtils.dismissLoading();
                        }

                        @Override
                        public void onSuccess(String account) {
                            Log.i("data", "连接成功-----" + account);
                            // If the room number is empty or the text null, login still succeeds
                            // but no call is placed and no screen opens.
                            if (!TextUtils.isEmpty(mRoomNum) && !"null".equals(mRoomNum)) {
                                // The call is started before CallActivity opens, and the activity
                                // receives the room id, the creator flag as a string and the event
                                // id.
                                NemoSDK.getInstance().makeCall(mRoomNum, "");
                                Intent intent = new Intent(EDNineActivity.this, CallActivity.class);
                                intent.putExtra("room_id", mRoomNum);
                                intent.putExtra("isCreate", String.valueOf(isCreate));
                                intent.putExtra("event_id", eventId);
                                startActivity(intent);
                            }
                            // Reached on both branches, so the dialog shown before login closes
                            // whether or not a call was made.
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
     * Posts a sign-in for the session user and this event and shows the server's message, or a
     * generic failure text, as a toast.
     */
    public void signIn() {
        String url = ApiUrls.EVENT_SIGN;
        RequestParams params = new RequestParams();
        params.put("userId", UserSession.userId);
        params.put("eventId", eventId);
        AppManager.HttpManager.post(url, params, new HttpCallback() {
            // Only set from the reply; the toast in onFinish is chosen by resultDec alone.
            private int result = -1;
            private String resultDec;

            @Override
            public void onStart() {
                super.onStart();
                LoadingUtils.showLoading(getString(R.string.wait_loading), EDNineActivity.this);
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject object = new JSONObject(content);
                        result = object.getInt("result");
                        // If this is missing or parsing fails, resultDec stays null, and onFinish
                        // shows the generic sign-in failure text.
                        resultDec = object.getString("resultDec");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LoadingUtils.dismissLoading();
            }

            @Override
            public void onFinish() {
                LoadingUtils.dismissLoading();
                super.onFinish();
                try {
                    // Without a server message, or if showing it throws, the generic sign-in
                    // failure text is shown instead.
                    ToastUtils.show(EDNineActivity.this,
                            TextUtils.isEmpty(resultDec) ? getString(R.string.text_sign_faild1) : resultDec);
                } catch (Exception e) {
                    ToastUtils.show(EDNineActivity.this, getString(R.string.text_sign_faild1));
                }
            }

        });
    }

    /**
     * EventGrid监听，判断跳往哪个界面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position indexes eventItems, the same list the adapter shows, so the cell's type
        // picks the screen to open.
        int type = eventItems.get(position).getType();

        // Types 0 to 8 have a case; a type 9 cell, or any other type, does nothing when clicked.
        switch (type) {
            case 0:
                // 通告
                Intent intentNotice = new Intent(this, NoticeActivity.class);
                intentNotice.putExtra("event_id", eventId);
                startActivity(intentNotice);
                break;
            case 1:
                // 日程
                Intent intentschedule = new Intent(this, EventInfoActivity.class);
                intentschedule.putExtra("title", getString(R.string.event_detail_agenda));
                intentschedule.putExtra("isdetail", isDetail);
                intentschedule.putExtra("isCreate", String.valueOf(isCreate));
                intentschedule.putExtra("event_id", eventId);
                startActivity(intentschedule);
                break;
            case 2:
                // 访问指南
                Intent intentGuide = new Intent(this, EventGuideActivity.class);
                intentGuide.putExtra("event_id", eventId);
                intentGuide.putExtra("isCreate", String.valueOf(isCreate));
                startActivity(intentGuide);
                break;
            case 3:
                // 会议文件
                Intent intentFile = new Intent(this, FileGroupActivity.class);
                intentFile.putExtra("title", getString(R.string.event_detail_file));
                intentFile.putExtra("event_id", eventId);
                intentFile.putExtra("isdetail", isDetail);
                intentFile.putExtra("isCreate", String.valueOf(isCreate));
                startActivity(intentFile);
                break;
            case 4:
                // 会议纪要
                Intent intentMin = new Intent(this, EventInfoActivity.class);
                intentMin.putExtra("isdetail", isDetail);
                intentMin.putExtra("isCreate", String.valueOf(isCreate));
                intentMin.putExtra("title", getString(R.string.event_detail_minute));
                intentMin.putExtra("name", eventTitle);
                intentMin.putExtra("event_id", eventId);
                // The stored meeting summary is passed under the jiyao extra together with the
                // event title.
                intentMin.putExtra("jiyao", summary);
                startActivity(intentMin);
                break;
            case 5:
                // 会中要点
                Intent intentquest = new Intent(this, QuestionActivity.class);
                intentquest.putExtra("event_id", eventId);
                intentquest.putExtra("isdetail", isDetail);
                intentquest.putExtra("isCreate", String.valueOf(isCreate));
                startActivity(intentquest);
                break;
            case 6:
                // 技术支持
                Intent intentSupport = new Intent(this, SupportActivity.class);
                intentSupport.putExtra("isdetail", isDetail);
                intentSupport.putExtra("isCreate", String.valueOf(isCreate));
                intentSupport.putExtra("event_id", eventId);
                // Title and start time come from the detail reply, so before it arrives they may
                // be null and empty.
                intentSupport.putExtra("title", eventTitle);
                intentSupport.putExtra("time", mBeginTime);
                startActivity(intentSupport);
                break;
            case 7:
                // 视频会议

                try {
                    // Example: if the end time was one minute ago, remaining is -60000 and the
                    // event-over toast shows; before the detail loads mEndTime is empty, parse
                    // throws ParseException, and nothing happens.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date endDate = sdf.parse(mEndTime);
                    Date curDate = new Date(System.currentTimeMillis());
                    long remaining = endDate.getTime() - curDate.getTime();
                    if (remaining < 0) {
                        ToastUtils.show(EDNineActivity.this, getString(R.string.text_event_over));
                    } else {
                        startVideoCall();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                break;
            // Sign-in sends only userId and eventId; the reply's message is shown as a toast in
            // signIn's onFinish.
            case 8:
                // 签到
                signIn();
                break;

        }

    }
}
