/*
 * Shows one event's details and is the hub for that event's sub-screens. loadEventDetail posts the
 * event id with the session ids, parses the reply into activity fields in onSuccess and draws them
 * in onFinish. It runs from onResume and again on each "update_event" broadcast. Clicks open
 * sub-screens with the event id and the server's isCreate flag, sign in through signEvent, or
 * start a video call. A call is only attempted when the parsed endTime has not passed; it logs in
 * to NemoSDK and then dials the stored meeting room.
 */
package com.ellatro.in;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ainemo.sdk.otf.ConnectNemoCallback;
import com.ainemo.sdk.otf.NemoSDK;
import com.ellatro.in.adapter.ContactListAdapter;
import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.http.RequestParams;
import com.ellatro.in.bean.ContactBean;
import com.ellatro.in.bean.UserSession;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.util.ToastUtils;
import com.ellatro.in.util.LoadingUtils;
import com.ellatro.in.view.WebImageView;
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
 * 参会详情
 *
 */
public class EventDetailActivity extends Activity implements OnClickListener {

    private TextView topLeftText, topRightText, topCenterText, signText, joinNumText, titleText, timeText, addressText,
            moreText;
    private LinearLayout userHeadLayout;
    private RelativeLayout fileLayout, minutesLayout, agendaLayout, guideLayout, feedbackLayout, workArrLayout,
            relativeEventCon, relativeVideo;
    /**
     * Read once from the launching intent's "event_id" extra and sent with both the detail and the
     * sign requests. Broadcasts do not change it.
     */
    private String eventId;
    private EventUpdateReceiver eventReceiver;
    /**
     * Action that makes this screen reload. initViews registers the receiver for it and onDestroy
     * unregisters it.
     */
    public static final String UPDATE_EVENT_ACTION = "update_event";
    private ContactListAdapter listAdapter;
    /**
     * Only a scratch variable for the parse loop; after a load it holds the last participant
     * built.
     */
    private ContactBean contact;
    private String TAG = "EventDetailActivity";
    private String isEdit;
    private String title;
    private String summary;
    private String agenda;
    /**
     * The "isdetail" extra, forwarded unchanged to the file, minutes, agenda, guide and feedback
     * screens.
     */
    private String isDetail;
    /**
     * Set from the server; 1 reveals the edit button. Until the first load succeeds it is 0.
     * Sub-screens receive it as a String, e.g. "1".
     */
    private int isCreate;
    /**
     * Kept as the server's text. While it is empty, the join-count label is not touched.
     */
    private String userCount = "";
    private List<ContactBean> contacts = new ArrayList<ContactBean>();
    private GridView userGrid;
    /**
     * Participant ids, each prefixed by a comma. For example, ids 7 and 9 give ",7,9". The edit
     * click strips the first character.
     */
    private String userIds = "";
    /**
     * Filled from the "xyMeetingRoomNumber" key. An empty value, or the text "null", means no call
     * is dialed.
     */
    private String meetingRoomNumber = "";
    private String defaultPassword = "PASSWORD_PLACEHOLDER";
    private NemoSDK nemo = NemoSDK.getInstance();
    /**
     * endTime must match "yyyy-MM-dd HH:mm" for the video click to get past parsing.
     */
    private String beginTime = "";
    private String endTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ehuilib_activity_event_detail);
        initViews();

    }

    public void initViews() {
        // The loading helper is set up here, before onResume can start a request that shows the
        // loading dialog.
        AppManager.ActivityCollector.add(this);
        LoadingUtils.init(this);
        eventReceiver = new EventUpdateReceiver();
        IntentFilter filter = new IntentFilter(UPDATE_EVENT_ACTION);
        // Paired with the unregister in onDestroy. That call is guarded by a null check, so it
        // only runs when this registration happened.
        registerReceiver(eventReceiver, filter);
        eventId = getIntent().getStringExtra("event_id");
        isEdit = getIntent().getStringExtra("isEdit");
        isDetail = getIntent().getStringExtra("isdetail");
        topCenterText = (TextView) findViewById(R.id.text_top_center);
        topCenterText.setText(getString(R.string.text_event_detail));
        topLeftText = (TextView) findViewById(R.id.text_top_left);
        topLeftText.setVisibility(View.VISIBLE);
        topLeftText.setBackgroundResource(R.drawable.ehuilib_back);
        topLeftText.setOnClickListener(this);
        // Not wired here. It becomes the edit button only after a load reports isCreate == 1.
        topRightText = (TextView) findViewById(R.id.text_top_right);

        signText = (TextView) findViewById(R.id.text_event_sign);
        signText.setOnClickListener(this);
        joinNumText = (TextView) findViewById(R.id.text_event_detail_jionnum);
        userHeadLayout = (LinearLayout) findViewById(R.id.linear_user_head);
        titleText = (TextView) findViewById(R.id.text_event_detail_title);
        timeText = (TextView) findViewById(R.id.text_event_detail_time);
        addressText = (TextView) findViewById(R.id.text_event_detail_address);
        moreText = (TextView) findViewById(R.id.text_user_more);
        moreText.setOnClickListener(this);
        fileLayout = (RelativeLayout) findViewById(R.id.relative_file);
        fileLayout.setOnClickListener(this);
        minutesLayout = (RelativeLayout) findViewById(R.id.relative_minutes);
        minutesLayout.setOnClickListener(this);
        agendaLayout = (RelativeLayout) findViewById(R.id.relative_agenda);
        agendaLayout.setOnClickListener(this);
        guideLayout = (RelativeLayout) findViewById(R.id.relative_guide);
        guideLayout.setOnClickListener(this);
        feedbackLayout = (RelativeLayout) findViewById(R.id.relative_feedback);
        feedbackLayout.setOnClickListener(this);
        workArrLayout = (RelativeLayout) findViewById(R.id.relative_work_arr);
        workArrLayout.setOnClickListener(this);
        relativeEventCon = (RelativeLayout) findViewById(R.id.relative_event_con);
        relativeEventCon.setOnClickListener(this);
        relativeVideo = (RelativeLayout) findViewById(R.id.relative_video);
        relativeVideo.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Loading from onResume refreshes the screen after returning from edit or any sub-screen.
        // Exceptions thrown while starting the request are swallowed.
        try {
            loadEventDetail();
        } catch (Exception e) {

        }
        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (eventReceiver != null) {
            unregisterReceiver(eventReceiver);
        }
    }

    @SuppressLint("InflateParams")
    public void loadEventDetail() {
        String url = ApiUrls.eventDetailUrl;
        RequestParams params = new RequestParams();
        params.put("euserId", UserSession.euserId);
        params.put("userId", UserSession.userId);
        params.put("eventId", eventId);
        AppManager.HttpManager.post(url, params, new HttpCallback() {
            // address and videoType live on the callback, so each load starts them at "" and -1.
            private int resultCode = -1;
            private String address = "";
            private int videoType = -1;

            @Override
            public void onStart() {
                super.onStart();
                LoadingUtils.showLoading(getString(R.string.wait_loading), EventDetailActivity.this);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // An empty body skips parsing entirely; every field keeps its previous value.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // Clear the previous load's participants and ids first, because this
                        // activity reloads on every resume and on each update broadcast; without
                        // it the lists would grow with duplicates. onFinish clears the avatar views.
                        contacts.clear();
                        userIds = "";
                        // Each getString or getInt throws JSONException when its key is missing,
                        // and that ends parsing at that point. For example, if "address" is
                        // absent, title and both times are updated and the later fields keep their
                        // old values. videoType stays -1 and the participant list stays empty.
                        JSONObject jsonObject = new JSONObject(result);
                        title = jsonObject.getString("title");
                        beginTime = jsonObject.getString("beginTime");
                        endTime = jsonObject.getString("endTime");
                        address = jsonObject.getString("address");
                        summary = jsonObject.getString("summary");
                        agenda = jsonObject.getString("agenda");
                        userCount = jsonObject.getString("userCount");
                        isCreate = jsonObject.getInt("isCreate");
                        meetingRoomNumber = jsonObject.getString("xyMeetingRoomNumber");
                        videoType = jsonObject.getInt("videoType");
                        JSONArray array = jsonObject.getJSONArray("userList");
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                // Builds userIds for the edit screen. Only the head image goes
                                // into the ContactBean used for the avatars.
                                userIds = userIds + "," + object.getString("id");
                                contact = new ContactBean();
                                contact.setHeadimage(object.getString("headimage"));
                                contacts.add(contact);
                            }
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

                // Dismisses the loading dialog shown in onStart. onFailure also dismisses it.
                LoadingUtils.dismissLoading();
                super.onFinish();

                try {
                    // Each label changes only for a non-empty value, so a blank value leaves the
                    // text from an earlier load.
                    if (!TextUtils.isEmpty(title)) {
                        titleText.setText(title);
                    }
                    if (!TextUtils.isEmpty(beginTime)) {
                        timeText.setText(beginTime);
                    }
                    if (!TextUtils.isEmpty(address)) {
                        addressText.setText(address);
                    }
                    if (!TextUtils.isEmpty(userCount)) {
                        // For example, userCount "12" gives the prefix string, then "(12", the
                        // suffix string and ")".
                        joinNumText.setText(getString(R.string.user_join_num) + "(" + userCount
                                + getString(R.string.user_join_num1) + ")");
                    }
                    // Shown only for value 1. Nothing here hides it again if a later load returns
                    // another value.
                    if (isCreate == 1) {
                        topRightText.setVisibility(View.VISIBLE);
                        topRightText.setText(getString(R.string.edit));
                        topRightText.setOnClickListener(EventDetailActivity.this);
                    }
                    // Only videoType 2 shows the video row. Any other value hides it, including -1
                    // when parsing stopped before that key.
                    if (videoType == 2) {
                        relativeVideo.setVisibility(View.VISIBLE);
                    } else {
                        relativeVideo.setVisibility(View.GONE);
                    }
                    Log.i("data", "isCreate---" + isCreate);
                    // show at most five participant avatars
                    int count = contacts.size();
                    if (count > 5) {
                        count = 5;
                    }
                    // The old avatars must be removed first, or each reload would stack more. With
                    // 8 participants, count drops to 5 and five avatars are drawn.
                    userHeadLayout.removeAllViews();
                    for (int i = 0; i < count; i++) {
                        View userView = LayoutInflater.from(EventDetailActivity.this).inflate(R.layout.ehuilib_user_item,
                                null);
                        WebImageView icon = (WebImageView) userView.findViewById(R.id.img_user_icon);
                        icon.loadImage(EventDetailActivity.this, contacts.get(i).getHeadimage(),
                                R.drawable.ehuilib_default_contacts_head, 20, true);
                        userHeadLayout.addView(userView);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Posts userId and eventId to the sign endpoint. The only feedback is a toast: the server's
     * description when present, otherwise the generic failure text.
     */
    public void signEvent() {
        String url = ApiUrls.eventSignUrl;
        RequestParams params = new RequestParams();
        params.put("userId", UserSession.userId);
        params.put("eventId", eventId);
        AppManager.HttpManager.post(url, params, new HttpCallback() {
            private int result = -1;
            // Lives on the callback, so each sign attempt starts with it null.
            private String resultDesc;

            @Override
            public void onStart() {
                super.onStart();
                LoadingUtils.showLoading(getString(R.string.wait_loading), EventDetailActivity.this);
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        result = object.getInt("result");
                        // The reply key is spelled "resultDec". If it is absent, the JSONException
                        // leaves resultDesc null.
                        resultDesc = object.getString("resultDec");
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
                    // If the response could not be parsed, resultDesc stays null and the generic
                    // sign-failure text is shown.
                    ToastUtils.show(EventDetailActivity.this,
                            TextUtils.isEmpty(resultDesc) ? getString(R.string.text_sign_faild1) : resultDesc);
                } catch (Exception e) {
                    ToastUtils.show(EventDetailActivity.this, getString(R.string.text_sign_faild1));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Most branches open a sub-screen with "event_id", and the screens
        // that take them also get "isCreate" as a String and "isdetail".
        int id = v.getId();
        if (id == R.id.text_top_left) {
            finish();
        } else if (id == R.id.text_user_more) {
            Intent intent = new Intent(EventDetailActivity.this, ParticipantActivity.class);
            intent.putExtra("isCreate", String.valueOf(isCreate));
            intent.putExtra("event_id", eventId);
            startActivity(intent);
        } else if (id == R.id.relative_file) {
            Intent file = new Intent(EventDetailActivity.this, FileGroupActivity.class);
            file.putExtra("title", getString(R.string.event_detail_file));
            file.putExtra("isCreate", String.valueOf(isCreate));
            file.putExtra("isdetail", isDetail);
            file.putExtra("event_id", eventId);
            startActivity(file);
        } else if (id == R.id.relative_minutes) {
            // The minutes screen also receives the event title as "name" and the parsed summary as
            // "jiyao".
            Intent minute = new Intent(EventDetailActivity.this, EventInfoActivity.class);
            minute.putExtra("title", getString(R.string.event_detail_minute));
            minute.putExtra("name", title);
            minute.putExtra("isCreate", String.valueOf(isCreate));
            minute.putExtra("isdetail", isDetail);
            minute.putExtra("event_id", eventId);
            minute.putExtra("jiyao", summary);
            startActivity(minute);
        } else if (id == R.id.relative_agenda) {
            // The agenda screen gets only the id and flags; the parsed agenda text is not passed.
            Intent agenda = new Intent(EventDetailActivity.this, EventInfoActivity.class);
            agenda.putExtra("title", getString(R.string.event_detail_agenda));
            agenda.putExtra("event_id", eventId);
            agenda.putExtra("isdetail", isDetail);
            agenda.putExtra("isCreate", String.valueOf(isCreate));
            startActivity(agenda);
        } else if (id == R.id.relative_guide) {
            Intent guide = new Intent(EventDetailActivity.this, EventGuideActivity.class);
            guide.putExtra("isCreate", String.valueOf(isCreate));
            guide.putExtra("isdetail", isDetail);
            guide.putExtra("event_id", eventId);
            startActivity(guide);
        } else if (id == R.id.relative_feedback) {
            Intent feedback = new Intent(EventDetailActivity.this, QuestionActivity.class);
            feedback.putExtra("event_id", eventId);
            feedback.putExtra("isCreate", String.valueOf(isCreate));
            feedback.putExtra("isdetail", isDetail);
            startActivity(feedback);
        } else if (id == R.id.text_top_right) {
            Intent edit = new Intent(EventDetailActivity.this, EventCreateActivity.class);
            edit.putExtra("event_id", eventId);
            edit.putExtra("isedit", "edit");
            try {
                // substring(1) drops the leading comma, so ",7,9" becomes "7,9". With no
                // participants, userIds is "" and substring(1) throws. The catch then skips the
                // extra and the edit screen opens without "userids".
                edit.putExtra("userids", userIds.substring(1));
                Log.i("data", "mUserIds---" + userIds.substring(1));
            } catch (Exception e) {
            }
            startActivity(edit);
        } else if (id == R.id.text_event_sign) {
            signEvent();
        } else if (id == R.id.relative_video) {
            try {
                // endTime is parsed in the device's default time zone. A negative difference in
                // milliseconds means the event has ended, which shows a toast instead of calling.
                // An unparsable endTime, such as the initial "", throws ParseException and the
                // click does nothing.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date end = format.parse(endTime);
                Date now = new Date(System.currentTimeMillis());
                long remaining = end.getTime() - now.getTime();
                if (remaining < 0) {
                    ToastUtils.show(EventDetailActivity.this, getString(R.string.text_event_over));
                } else {
                    startVideoCall();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs in to NemoSDK with MainEventActivity.displayName and the session userId. On success it
     * dials meetingRoomNumber with an empty second argument and opens CallActivity with the room,
     * isCreate and event id. The loading dialog is dismissed on both success and failure.
     */
    public void startVideoCall() {
        try {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    LoadingUtils.showLoading(getString(R.string.video_connection), EventDetailActivity.this);
                    nemo.loginExternalAccount(MainEventActivity.displayName, UserSession.userId,
                            new ConnectNemoCallback() {
                                @Override
                                public void onSuccess(String sessionId) {
                                    Log.i("w", "连接成功" + "-----" + sessionId + "会议号:"
                                            + meetingRoomNumber + "用户名" + "----" + MainEventActivity.displayName + "用户ID" + "----" + UserSession.userId);
                                    // Checks for the literal text "null" as well as empty. When
                                    // either matches, nothing is dialed and only the dialog is
                                    // dismissed.
                                    if (!TextUtils.isEmpty(meetingRoomNumber) && !"null".equals(meetingRoomNumber)) {
                                        NemoSDK.getInstance().makeCall(meetingRoomNumber, "");
                                        Intent intent = new Intent(EventDetailActivity.this, CallActivity.class);
                                        intent.putExtra("room_id", meetingRoomNumber);
                                        intent.putExtra("isCreate", String.valueOf(isCreate));
                                        intent.putExtra("event_id", eventId);
                                        startActivity(intent);
                                    }
                                    LoadingUtils.dismissLoading();
                                }

                                @Override
                                public void onFailed(int errorCode) {
                                    Log.e("data", "on connect failed, errorCode is " + errorCode + "---" + MainEventActivity.displayName);
                                    LoadingUtils.dismissLoading();
                                }
                            });
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Reloads the details whenever UPDATE_EVENT_ACTION arrives. The broadcast's "event_id" is read
     * but discarded, so the reload always uses the id from the launching intent.
     */
    public class EventUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("event_id");
            loadEventDetail();
        }
    }
}
