/*
 * Lists an event's participants page by page, with search, pull-to-refresh and load-more, and lets
 * the event creator open OrganStruActivity in "edit_user" mode to add people. onResume first
 * fetches the ids already in the event into AppManager.selectedUsers, then reloads page 0.
 * loadParticipants takes a request type (init, refresh or more), which decides whether the loading
 * dialog shows, when the list is cleared, which list indicator is stopped, and whether pageIndex
 * advances. Tapping a row opens that user's details, and onDestroy clears the shared selection.
 */
package com.ellatro.in;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ellatro.in.adapter.ContactsAdapter;
import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.http.RequestParams;
import com.ellatro.in.bean.ContactBean;
import com.ellatro.in.bean.UserSession;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.util.ToastUtils;
import com.ellatro.in.util.LoadingUtils;

import java.util.ArrayList;
import java.util.List;

import org.jimmy.view.CustomListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParticipantActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private EditText searchInput;
    private TextView titleView;
    private TextView backButton;
    private TextView addButton;
    private CustomListView participantList;
    private ContactsAdapter participantAdapter;

    /**
     * Backing list for the adapter. It is changed in place, so notifyDataSetChanged is enough to
     * show new rows.
     */
    private List<ContactBean> participants = new ArrayList<ContactBean>();
    private ContactBean currentContact;
    private ContactBean currentSelectedUser;
    /**
     * Filled by loadSelectedUsers and then assigned to AppManager.selectedUsers as the same
     * object, so clearing either one clears both.
     */
    private List<ContactBean> selectedUsers = new ArrayList<ContactBean>();
    private String keyword = "";

    private String eventId;
    private String isDetail;
    private String isCreate;
    /**
     * pageIndex is the last page shown, and it advances only after a load-more succeeds. pageSize
     * must equal the server's page length, because only a full page turns load-more on.
     */
    private int pageIndex = 0;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.ehuilib_activity_participant);
        initView();
    }

    public void initView() {
        AppManager.ActivityCollector.add(this);
        LoadingUtils.init(ParticipantActivity.this);
        eventId = getIntent().getStringExtra("event_id");
        isDetail = getIntent().getStringExtra("isdetail");
        isCreate = getIntent().getStringExtra("isCreate");
        titleView = (TextView) findViewById(ResourceIds.Id.text_top_center);
        titleView.setText(getString(ResourceIds.StringRes.text_participant_list));
        backButton = (TextView) findViewById(ResourceIds.Id.text_top_left);
        backButton.setVisibility(View.VISIBLE);
        backButton.setBackgroundResource(ResourceIds.Drawable.ehuilib_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addButton = (TextView) findViewById(ResourceIds.Id.text_top_right);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(ParticipantActivity.this, OrganStruActivity.class);
                    try {
                        AppManager.selectedOrgs.clear();
                    } catch (Exception e) {
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // "edit_user" makes OrganStruActivity's confirm button send the selection to
                    // this event id.
                    intent.putExtra("data", "edit_user");
                    intent.putExtra("event_id", eventId);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        // The add button is shown only when the caller passes isCreate "1"; otherwise it keeps its
        // layout visibility.
        if ("1".equals(isCreate)) {
            addButton.setVisibility(View.VISIBLE);
            addButton.setBackgroundResource(ResourceIds.Drawable.ehuilib_top_bar_chat);
        }
        participantList = (CustomListView) findViewById(ResourceIds.Id.participant_listview);
        participantList.setOnItemClickListener(this);
        searchInput = (EditText) findViewById(ResourceIds.Id.participant_list_search);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,KeyEvent event){
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    keyword = searchInput.getText().toString().trim();
                    // A new search restarts at page 0 as an init request, so the list is cleared
                    // and the loading dialog is shown.
                    pageIndex = 0;
                    loadParticipants(keyword, pageIndex, UserSession.REQUEST_INIT);
                    hideKeyboard();
                    searchInput.setText("");
                }
                return false;
            }
        });
        participantAdapter = new ContactsAdapter(this, participants);
        participantList.setAdapter(participantAdapter);
        // The load-more footer stays hidden until a full page arrives.
        participantList.hideLoadMore();
        participantList.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                // A refresh uses the box's current text. Because a search clears the box, a
                // refresh after a search usually sends an empty term and drops that search.
                keyword = searchInput.getText().toString().trim();
                loadParticipants(keyword, pageIndex, UserSession.REQUEST_REFRESH);
            }
        });
        participantList.setOnLoadListener(new CustomListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the next page without changing pageIndex first. onFinish
                // advances it only on success, so a failed load retries the same page.
                loadParticipants(keyword, pageIndex + 1, UserSession.REQUEST_MORE);
            }
        });
    }

    @Override
    protected void onRestart() {
        try {
            // onResume follows onRestart and also calls loadSelectedUsers, so returning to this
            // screen sends that request twice.
            loadSelectedUsers();
        } catch (Exception e) {
        }
        super.onRestart();
    }

    @Override
    protected void onResume() {
        try {
            loadSelectedUsers();
            pageIndex = 0;
            // Each resume reloads from page 0 with the last search term, which replaces any extra
            // pages loaded earlier.
            loadParticipants(keyword, pageIndex, UserSession.REQUEST_INIT);
        } catch (Exception e) {
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles rather than hides the keyboard, so it relies on the keyboard being open
        // when the search key is pressed.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * requestedPage is sent as the server's pageIndex, and type selects the UI handling in each
     * callback.
     */
    public void loadParticipants(String search, final int requestedPage, final int type) {
        String url = ApiUrls.eventParticipants;
        RequestParams params = new RequestParams();
        params.put("euserId", UserSession.euserId);
        params.put("eventId", eventId);
        params.put("search", search);
        params.put("pageIndex", requestedPage);
        AppManager.HttpManager.post(url, params, new HttpCallback() {
            private int result = -1;

            @Override
            public void onStart() {
                super.onStart();
                // Only an init request shows the dialog; refresh and load-more use the list's own
                // indicators.
                if (type == UserSession.REQUEST_INIT) {
                    LoadingUtils.showLoading(getString(ResourceIds.StringRes.wait_loading),
                            ParticipantActivity.this);
                }
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (!TextUtils.isEmpty(content)) {
                    // A first load clears the list, and tells the adapter, on any reply that is
                    // not empty. A refresh clears it only when result is 1, so a failed refresh
                    // keeps the old rows.
                    if (type == UserSession.REQUEST_INIT) {
                        participants.clear();
                        participantAdapter.notifyDataSetChanged();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        result = jsonObject.getInt("result");
                        if (result == 1) {
                            if (type == UserSession.REQUEST_REFRESH) {
                                participants.clear();
                            }
                            JSONArray contactArray = jsonObject.getJSONArray("userList");
                            // A full page means more rows may follow. For example, 10 rows turn
                            // load-more on, while 7 rows turn it off.
                            if (contactArray.length() == pageSize) {// 设置上拉刷新和下载更多
                                participantList.setCanLoadMore(true);
                                participantList.showLoadMore();
                            } else {
                                participantList.setCanLoadMore(false);
                                participantList.hideLoadMore();
                            }
                            if (contactArray.length() > 0) {
                                for (int i = 0; i < contactArray.length(); i++) {
                                    JSONObject contactObject = contactArray.getJSONObject(i);
                                    currentContact = new ContactBean();
                                    currentContact.setId(contactObject.getString("id"));
                                    currentContact.setRealname(contactObject
                                            .getString("realname"));
                                    currentContact.setHeadimage(contactObject
                                            .getString("headimage"));
                                    participants.add(currentContact);
                                }
                            } else {
                                // An empty page is recorded as -1, so onFinish turns load-more off
                                // and refreshes the adapter.
                                result = -1;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String message) {
                super.onFailure(error, message);
                // Each request type stops only its own indicator on failure, and only a first load
                // shows the network error toast.
                if (type == UserSession.REQUEST_INIT) {
                    LoadingUtils.dismissLoading();
                    ToastUtils.show(ParticipantActivity.this,
                            getString(ResourceIds.StringRes.text_login_net_exception));
                } else if (type == UserSession.REQUEST_REFRESH) {
                    participantList.onRefreshComplete();
                } else {
                    participantList.onLoadMoreComplete();
                }
            }

            @Override
            public void onFinish() {
                LoadingUtils.dismissLoading();
                super.onFinish();
                try {
                    if (type == UserSession.REQUEST_INIT) {
                        LoadingUtils.dismissLoading();
                    } else if (type == UserSession.REQUEST_REFRESH) {
                        participantList.onRefreshComplete();
                    } else {
                        participantList.onLoadMoreComplete();
                    }
                    // Any other result, such as 0, matches neither case, so the adapter is not
                    // notified here and paging state is left unchanged.
                    switch (result) {
                        case -1:
                            participantList.setCanLoadMore(false);
                            participantList.hideLoadMore();
                            participantAdapter.notifyDataSetChanged();
                            break;
                        case 1:
                            participantAdapter.notifyDataSetChanged();
                            if (type == UserSession.REQUEST_MORE) {
                                // Only a successful load-more moves pageIndex; an init or refresh
                                // keeps the 0 set by its caller.
                                pageIndex = pageIndex + 1;
                            }
                            break;
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @SuppressLint("InflateParams")
    public void loadSelectedUsers() {
        // After the first load finishes, AppManager.selectedUsers is this activity's selectedUsers
        // list, so this clear also empties that list before the request goes out.
        AppManager.selectedUsers.clear();
        String url = ApiUrls.eventUserIds;
        RequestParams params = new RequestParams();
        params.put("euserId", UserSession.euserId);
        params.put("userId", UserSession.userId);
        params.put("eventId", eventId);
        AppManager.HttpManager.post(url, params, new HttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (!TextUtils.isEmpty(content)) {
                    try {
                        // The old ids are dropped only once a non-empty reply arrives, so a failed
                        // request keeps the previous ones.
                        selectedUsers.clear();
                        JSONObject jsonObject = new JSONObject(content);
                        JSONArray contactArray = jsonObject.getJSONArray("userList");
                        if (contactArray.length() > 0) {
                            for (int i = 0; i < contactArray.length(); i++) {
                                JSONObject contactObject = contactArray.getJSONObject(i);
                                currentSelectedUser = new ContactBean();
                                currentSelectedUser.setId(contactObject.getString("id"));
                                selectedUsers.add(currentSelectedUser);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String message) {
                super.onFailure(error, message);
                LoadingUtils.dismissLoading();
            }

            @Override
            public void onFinish() {
                LoadingUtils.dismissLoading();
                super.onFinish();
                try {
                    // This runs after success or failure, so the shared selection always ends up
                    // pointing at this activity's list, whatever it holds.
                    AppManager.selectedUsers = selectedUsers;
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The position is shifted down by one, so position 1 maps to the first participant.
        // Position 0 gives index -1, which throws and is caught, so that tap opens nothing.
        int pos = position - 1;
        try {
            Intent intent = new Intent(ParticipantActivity.this, UserDetailActivity.class);
            intent.putExtra("user_id", participants.get(pos).getId());
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Clearing on destroy also empties selectedUsers, because after a load the shared list
            // and selectedUsers are the same object.
            AppManager.selectedUsers.clear();
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
