/*
 * Shows the contacts of one group so users can be picked as participants. It offers a keyword
 * search, a running count of picked users, and a confirm button that leaves the picker. initViews
 * reads the group and parent-list data from the intent, registers a receiver that rewrites the
 * count line, and runs an empty search to fill the list. The picks themselves live in
 * AppManager.selectedUsers, which onResume reads for the count and the confirm button sends on.
 * The receiver registered in initViews is unregistered in onDestroy.
 */
package com.ellatro.in;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellatro.in.adapter.ChosenContactsAdapter;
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

public class ChoseContactsActivity extends Activity implements View.OnClickListener {

    /**
     * sureView confirms the picks. emptyView is shown when a search finds no one.
     */
    private TextView                    titleView,leftView , sureView,  emptyView;

    private TextView                    countView;

    private RegListView                 contactsList;

    /**联系人集合**/
    private List<ContactBean>           contacts = new ArrayList<ContactBean>();

    /**
     * One reused reference while parsing; each row gets its own new ContactBean before it is
     * added.
     */
    private ContactBean                 contact;

    private ChosenContactsAdapter       adapter;

    private String                      groupId;

    private String                      groupName;

    /**
     * The group id handed back to DepartListActivity when leaving, so the parent list opens again.
     */
    private String                      lastPid;

    /**
     * The title shown on that reopened parent list.
     */
    private String                      lastTitle;

    private EditText                    searchEdit;

    /**
     * Rebuilt in onResume as the current user id plus a comma. Confirm then appends each pick. For
     * example, user "7" with picks "12" and "15" gives "7,12,15,".
     */
    String                              selectedIds;

    private UpdateCountReceiver         receiver;

    /**
     * Read from the intent and passed back unchanged to the parent list.
     */
    private int                         isNext;

    /**
     * When this is 1, back and the back key only finish, without opening DepartListActivity.
     */
    private int                         isLast;

    private RelativeLayout              bottomLayout;

    /**
     * It starts empty, so the first search from initViews sends an empty search term.
     */
    private String                      keyword = "";

    /**
     * Broadcasts with this action carry an "update" extra that becomes the count shown in
     * countView.
     */
    public static final String          UPDATE_COUNT_ACTION = "update_count";

    /**
     * Puts the broadcast's "update" value between the two count strings. For example, "3" shows
     * the count text, then 3, then the join-number text.
     */
    public class UpdateCountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // If the extra is missing this is null, and string concatenation shows the word
            // "null".
            String update = intent.getStringExtra("update");
            countView.setText(getString(R.string.chose_org_count) + update
                    + getString(R.string.user_join_num1));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ehuilib_activity_contacts_chose_list);
        initViews();
    }

    public void initViews() {
        AppManager.ActivityCollector.add(this);
        LoadingUtils.init(this);
        receiver = new UpdateCountReceiver();
        IntentFilter filter = new IntentFilter(UPDATE_COUNT_ACTION);
        // It is registered at creation rather than in onResume, so counts sent while another
        // screen is on top still update the line.
        registerReceiver(receiver, filter);
        groupId = getIntent().getStringExtra("group_id");
        groupName = getIntent().getStringExtra("group_name");
        lastPid = getIntent().getStringExtra("LastPid");
        lastTitle = getIntent().getStringExtra("LastTitle");
        isNext = getIntent().getIntExtra("isNext", 0);
        isLast = getIntent().getIntExtra("isLast", 0);

        titleView = (TextView) findViewById(R.id.text_top_center);
        if (!TextUtils.isEmpty(groupName)) {
            titleView.setText(groupName);
        }

        leftView = (TextView) findViewById(R.id.text_top_left);
        leftView.setVisibility(View.VISIBLE);
        leftView.setBackgroundResource(R.drawable.ehuilib_back);
        leftView.setOnClickListener(this);

        sureView = (TextView) findViewById(R.id.text_chose_sure);
        sureView.setOnClickListener(this);

        emptyView = (TextView) findViewById(R.id.text_noresult_contacts);


        countView = (TextView) findViewById(R.id.text_chose_count);
        // The line shows 0 until onResume or a broadcast replaces it.
        countView.setText(getString(R.string.chose_org_count)
                + "0" + getString(R.string.user_join_num1));

        bottomLayout = (RelativeLayout) findViewById(R.id.re_bottom);
        bottomLayout.setVisibility(View.VISIBLE);

        contactsList = (RegListView) findViewById(R.id.contacts_listview);
        // A tap opens the user's detail page instead of toggling a pick. The position indexes
        // contacts directly, so contacts must hold the rows the adapter shows.
        contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ChoseContactsActivity.this, UserDetailActivity.class);
                intent.putExtra("user_id", contacts.get(position).getId());
                startActivity(intent);
            }
        });

        searchEdit = (EditText) findViewById(R.id.contacts_list_search);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // keyword keeps the last term even after the field is cleared below.
                    keyword = searchEdit.getText().toString().trim();
                    searchContacts(keyword);
                    hideKeyboard();
                    searchEdit.setText("");
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        searchContacts(keyword);
    }

    // 隐藏键盘
    public void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // 搜索联系人
    public void searchContacts(String q) {
        String url = ApiUrls.contactsUrl;
        RequestParams params = new RequestParams();
        params.put("userId", UserSession.userId);
        params.put("search", q);
        params.put("groupId", groupId);

        AppManager.HttpManager.post(url, params, new HttpCallback() {
            // It starts at -1, so an empty reply or a failed request makes onFinish show the empty
            // view.
            private int resultCode = -1;

            @Override
            public void onStart() {
                super.onStart();
                LoadingUtils.showLoading(getString(R.string.wait_loading), ChoseContactsActivity.this);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                if (!TextUtils.isEmpty(t)) {
                    try {
                        // The list is cleared before parsing, even when the result is not 1, and
                        // the current adapter is told, so a failed search shows no rows.
                        contacts.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        JSONObject object = new JSONObject(t);
                        resultCode = object.getInt("result");
                        if (resultCode == 1) {
                            // If userList is missing, getJSONArray throws after resultCode is
                            // already 1. onFinish then builds an adapter over whatever rows were
                            // added, here none.
                            JSONArray array = object.getJSONArray("userList");
                            if(array.length()>0){
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject user = array.getJSONObject(i);
                                    contact = new ContactBean();
                                    contact.setId(user.getString("id"));
                                    contact.setRealname(user.getString("realname"));
                                    contact.setHeadimage(user.getString("headimage"));
                                    // A row lacking id, realname or headimage throws. Earlier rows
                                    // stay, and since resultCode is 1 they are still shown.
                                    contacts.add(contact);
                                }
                            }
                            else{
                                // A successful reply with an empty userList is turned into -1, so
                                // onFinish shows the empty-result view. Result codes other than 1
                                // and -1 leave that view as it was.
                                resultCode = -1;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String strMsg) {
                super.onFailure(error, strMsg);
                ToastUtils.show(ChoseContactsActivity.this,
                        getString(R.string.text_login_net_exception));
            }

            @Override
            public void onFinish() {
                LoadingUtils.dismissLoading();
                super.onFinish();
                try {
                    switch (resultCode) {
                        case -1:
                            emptyView.setVisibility(View.VISIBLE);
                            break;

                        case 1:
                            // A new adapter is built for each successful search and bound to the
                            // same contacts list.
                            adapter = new ChosenContactsAdapter(ChoseContactsActivity.this, contacts);
                            contactsList.setAdapter(adapter);
                            emptyView.setVisibility(View.GONE);
                            break;
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected void onResume() {
        try {
            // Resetting here keeps repeated returns to this screen from adding the same ids to
            // selectedIds twice.
            selectedIds = UserSession.userId + ",";
            // If selectedUsers is null, size() throws and the catch leaves the count line
            // unchanged.
            countView.setText(getString(R.string.chose_org_count) + AppManager.selectedUsers.size()
                    + getString(R.string.user_join_num1));
        } catch (Exception e) {
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_top_left) {
            // Back reopens the parent department list with its saved id and title, flagged "chose"
            // so it stays in picking mode.
            if (isLast != 1) {
                Intent intent = new Intent(this, DepartListActivity.class);
                intent.putExtra("chose", "chose");
                intent.putExtra("group_id", lastPid);
                intent.putExtra("title", lastTitle);
                intent.putExtra("isNext", isNext);
                startActivity(intent);
            }
            finish();
        } else if (id == R.id.text_chose_sure) {
            Intent intent;
            // This reads the static extraData from OrganStruActivity. With "edit_user" the picks
            // are added to the existing event. Otherwise the flow returns to event creation.
            if ("edit_user".equals(OrganStruActivity.extraData)) {
                // With no selection list, nothing is sent but ParticipantActivity is still opened.
                if (AppManager.selectedUsers != null) {
                    for (int i = 0; i < AppManager.selectedUsers.size(); i++) {
                        selectedIds = selectedIds + AppManager.selectedUsers.get(i).getId() + ",";
                    }
                    // 添加人员
                    LoadingUtils.addParticipants(this, selectedIds, OrganStruActivity.eventId);
                }
                intent = new Intent(this, ParticipantActivity.class);
            } else {
                intent = new Intent(this, EventCreateActivity.class);
            }
            // Back to the screen that opened the picker, which keeps its event and picks.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Unregistering can throw, for example if the receiver is no longer registered. The
            // catch lets onDestroy still reach super.
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key follows the same path as the top-left button.
            if (isLast != 1) {
                Intent intent = new Intent(this, DepartListActivity.class);
                intent.putExtra("chose", "chose");
                intent.putExtra("group_id", lastPid);
                intent.putExtra("title", lastTitle);
                intent.putExtra("isNext", isNext);
                startActivity(intent);
            }
            finish();
            // The activity is already finishing, so returning false does not hand the key to the
            // default back handling here.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
