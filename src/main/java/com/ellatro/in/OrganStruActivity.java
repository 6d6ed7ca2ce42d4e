/*
 * Shows the current user's group members so participants can be chosen, with a search box, a
 * running count of chosen users, and rows that open the department list or the user's own group.
 * loadUsers posts the user id, the search term, and the session group id when no term is given.
 * When the reply finishes, it rebuilds the contacts list and the adapter. onResume reruns it with
 * the last keyword each time the screen comes forward. The chosen count comes from
 * AppManager.selectedUsers on resume, and from CHOSE_COUNT_ACTION broadcasts or handler message 1
 * in between. The static extraData and eventId decide whether leaving clears the shared selection
 * and whether confirming sends it to an event.
 */
package com.ellatro.in;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellatro.in.adapter.ContactListAdapter;
import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.http.RequestParams;
import com.ellatro.in.bean.ContactBean;
import com.ellatro.in.bean.UserSession;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.util.ToastUtils;
import com.ellatro.in.util.LoadingUtils;
import com.ellatro.in.view.RegListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganStruActivity extends Activity implements View.OnClickListener {
    private TextView titleView;
    private TextView leftButton;
    private RegListView userListView;
    private ContactListAdapter contactAdapter;
    private RelativeLayout departMineLayout;
    private RelativeLayout orgLayout;
    private TextView departNameView;
    private TextView sureButton;
    private TextView chosenCountView;
    private EditText searchInput;

    /**
     * Action the receiver is registered for; a sender must use this same value and put the new
     * count as a string extra named "update".
     */
    public static final String CHOSE_COUNT_ACTION = "update_count";
    private ChoseCountReceiver receiver;
    /**
     * Backing list for the adapter; the item click listener reads it with the raw row position as
     * the index.
     */
    private List<ContactBean> contacts = new ArrayList<ContactBean>();
    private ContactBean currentContact;
    /**
     * Last submitted search term; it starts empty, so the first load is scoped to the session's
     * group.
     */
    private String searchKeyword = "";
    /**
     * These are static, so the values from the latest launch are visible across the class. An
     * extraData of "edit_user" selects the confirm path that adds participants to eventId.
     */
    public static String extraData;
    public static String eventId;
    /**
     * Comma-joined id string. onResume resets it to the session user's id and a comma, and confirm
     * appends each selected id with a trailing comma. For example, user 7 with 3 and 9 selected
     * gives "7,3,9,".
     */
    private static String selectedIds;
    /**
     * groupId and groupTitle are taken from the latest reply and passed on when the own-group row
     * is tapped.
     */
    private String groupId;
    private String groupTitle;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 1 carries the count as a string under "count" and shows it between the same
            // two label strings used by onResume and the receiver.
            switch (msg.what) {
                case 1:
                    Bundle bundle = msg.getData();
                    String countText = getString(ResourceIds.StringRes.chose_org_count)
                            + bundle.getString("count")
                            + getString(ResourceIds.StringRes.user_join_num1);
                    Log.i("data", "jige----" + countText);
                    chosenCountView.setText(countText);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.ehuilib_activity_organ_stru);
        initView();
    }

    public void initView() {
        AppManager.ActivityCollector.add(this);
        LoadingUtils.init(OrganStruActivity.this);
        // This is null when the caller passes no event id, and that null is part of what marks a
        // plain selection session on exit.
        eventId = getIntent().getStringExtra("event_id");
        receiver = new ChoseCountReceiver();
        IntentFilter intentFilter = new IntentFilter(CHOSE_COUNT_ACTION);
        // The receiver is registered here and unregistered in onDestroy, so count broadcasts are
        // handled for the whole life of the screen, even while it is in the background.
        registerReceiver(receiver, intentFilter);
        titleView = (TextView) findViewById(ResourceIds.Id.text_top_center);
        titleView.setText(getString(ResourceIds.StringRes.item_shose_contacts));
        leftButton = (TextView) findViewById(ResourceIds.Id.text_top_left);
        leftButton
                .setBackgroundResource(ResourceIds.Drawable.ehuilib_back);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        sureButton = (TextView) findViewById(ResourceIds.Id.text_org_sure);
        sureButton.setOnClickListener(this);
        chosenCountView = (TextView) findViewById(ResourceIds.Id.text_chose_count);
        // The label starts at zero; onResume runs after this and replaces it with the real size of
        // the shared selection.
        chosenCountView.setText(getString(ResourceIds.StringRes.chose_org_count) + "0"
                + getString(ResourceIds.StringRes.user_join_num1));
        userListView = (RegListView) findViewById(ResourceIds.Id.userlist_org);
        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OrganStruActivity.this, UserDetailActivity.class);
                // The raw position indexes contacts directly, so a row's position must match its
                // index in the list.
                intent.putExtra("user_id", contacts.get(position).getId());
                startActivity(intent);
            }
        });
        departNameView = (TextView) findViewById(ResourceIds.Id.text_depart_name_org);
        searchInput = (EditText) findViewById(ResourceIds.Id.contacts_search_org);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
                // Only the search key runs a query. The term is saved before the box is cleared,
                // so later reloads from onResume reuse it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    searchKeyword = searchInput.getText().toString().trim();
                    loadUsers(searchKeyword);
                    LoadingUtils.hideKeyboard(OrganStruActivity.this);
                    searchInput.setText("");
                }
                // Returning false leaves the event unconsumed, so the editor's default handling of
                // the action still runs.
                return false;
            }
        });
        departMineLayout = (RelativeLayout) findViewById(ResourceIds.Id.relative_depart_mine_org);
        departMineLayout.setOnClickListener(this);
        orgLayout = (RelativeLayout) findViewById(ResourceIds.Id.relative_org);
        orgLayout.setOnClickListener(this);
        try {
            // extraData is only "edit_user" when the participant screen starts this activity;
            // otherwise it is whatever the caller passed, or null.
            extraData = getIntent().getStringExtra("data");
        } catch (Exception e) {
        }

    }

    /**
     * Fetches the member list and shows it when the request finishes; each call replaces the whole
     * list rather than appending.
     */
    public void loadUsers(String search) {
        String url = ApiUrls.groupUsers;
        RequestParams params = new RequestParams();
        params.put("userId", UserSession.userId);
        // Without a term, the request is scoped to the session group. With a term, no group id is
        // sent, so the scope is left to the server.
        if (TextUtils.isEmpty(search)) {
            params.put("groupId", UserSession.groupId);
        }
        // The term is sent even when it is empty.
        params.put("search", search);
        AppManager.HttpManager.post(url, params, new HttpCallback() {
            private int result = -1;

            @Override
            public void onStart() {
                super.onStart();
                LoadingUtils.showLoading(getString(ResourceIds.StringRes.wait_loading),
                        OrganStruActivity.this);
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (!TextUtils.isEmpty(content)) {
                    try {
                        // The list is cleared before parsing, so a reply that fails to parse
                        // leaves an empty list rather than the previous rows.
                        contacts.clear();
                        JSONObject jsonObject = new JSONObject(content);
                        result = jsonObject.getInt("result");
                        // groupId and groupTitle are read before result is checked, so they update
                        // even when result is not 1. A missing key throws and stops the parse.
                        groupId = jsonObject.getString("groupId");
                        groupTitle = jsonObject.getString("groupTitle");
                        // Only result 1 fills the list; any other value leaves it empty.
                        if (result == 1) {
                            JSONArray contactArray = jsonObject.getJSONArray("userList");
                            if (contactArray.length() > 0) {
                                JSONObject contactObject;
                                for (int i = 0; i < contactArray.length(); i++) {
                                    contactObject = contactArray.getJSONObject(i);
                                    currentContact = new ContactBean();
                                    currentContact.setId(contactObject.getString("id"));
                                    currentContact.setRealname(contactObject.getString("realname"));
                                    currentContact.setHeadimage(contactObject.getString("headimage"));
                                    contacts.add(currentContact);
                                }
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
                ToastUtils.show(OrganStruActivity.this, getString(ResourceIds.StringRes.text_login_net_exception));
            }

            @Override
            public void onFinish() {
                // onFinish runs after success or failure, so the adapter is rebuilt either way and
                // always shows whatever contacts holds at that moment.
                LoadingUtils.dismissLoading();
                super.onFinish();
                try {
                    // The own-group row is made visible once a title arrives, and this method
                    // never hides it again.
                    if (!TextUtils.isEmpty(groupTitle)) {
                        departMineLayout.setVisibility(View.VISIBLE);
                        departNameView.setText(groupTitle);
                    }
                    contactAdapter = new ContactListAdapter(OrganStruActivity.this,
                            contacts);
                    userListView.setAdapter(contactAdapter);

                } catch (Exception e) {
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the shared selection only in a plain selection session, meaning neither
        // extraData nor eventId is set. The screen then closes, and returning false keeps the key
        // from reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下的如果是BACK
            try {
                if (TextUtils.isEmpty(extraData) && TextUtils.isEmpty(eventId)) {
                    AppManager.selectedUsers.clear();
                }
                finish();
            } catch (Exception e) {
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The top-left button applies the same clearing rule as the back key before closing.
        if (viewId == ResourceIds.Id.text_top_left) {
            try {
                if (TextUtils.isEmpty(extraData) && TextUtils.isEmpty(eventId)) {
                    AppManager.selectedUsers.clear();
                }
            } catch (Exception e) {
            }
            finish();
        } else if (viewId == ResourceIds.Id.relative_org) {
            try {
                AppManager.selectedOrgs.clear();
            } catch (Exception e) {
            }
            Intent intent = new Intent(OrganStruActivity.this, DepartListActivity.class);
            intent.putExtra("chose", "chose");
            startActivity(intent);
            finish();
        } else if (viewId == ResourceIds.Id.relative_depart_mine_org) {
            // Opens the user's own group using the id and name from the last reply; both are null
            // if no reply has set them yet.
            Intent intent = new Intent(OrganStruActivity.this, ChoseContactsActivity.class);
            intent.putExtra("group_id", groupId);
            intent.putExtra("group_name", groupTitle);
            intent.putExtra("isLast", 1);
            startActivity(intent);
        } else if (viewId == ResourceIds.Id.text_org_sure) {
            try {
                // Only an "edit_user" launch sends the selection, as the ids in selectedIds plus
                // the event id. Every other launch just closes and leaves the shared selection as
                // it is.
                if ("edit_user".equals(extraData)) {
                    if (AppManager.selectedUsers != null) {
                        for (int i = 0; i < AppManager.selectedUsers.size(); i++) {
                            // Because onResume seeds selectedIds with the session user's id, that
                            // id is always sent first, followed by every selected user.
                            selectedIds += AppManager.selectedUsers.get(i).getId() + ",";
                        }
                        LoadingUtils.addParticipants(OrganStruActivity.this, selectedIds, eventId);
                    }
                }
                finish();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        try {
            // This is reset on every resume, so ids appended during an earlier confirm do not
            // carry over into the next one.
            selectedIds = UserSession.userId + ",";
            // Reloads the list with the last submitted term each time the screen returns, for
            // example after the own-group screen closes.
            loadUsers(searchKeyword);
            // The count shown here is the size of the shared selection at resume time.
            chosenCountView.setText(getString(ResourceIds.StringRes.chose_org_count)
                    + AppManager.selectedUsers.size()
                    + getString(ResourceIds.StringRes.user_join_num1));
        } catch (Exception e) {
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Receives CHOSE_COUNT_ACTION broadcasts from the picker screens and shows the "update" extra
     * as the new count.
     */
    public class ChoseCountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The count is read as a string extra, so an int extra under "update" would come back
            // as null and show as the text "null".
            String update = intent.getStringExtra("update");
            String countText = getString(ResourceIds.StringRes.chose_org_count) + update
                    + getString(ResourceIds.StringRes.user_join_num1);
            chosenCountView.setText(countText);

        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (receiver != null) {
                // The null check covers a failure before the receiver was created; the catch
                // absorbs an unregister on a receiver that is not registered.
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

}
