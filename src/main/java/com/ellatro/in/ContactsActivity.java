/*
 * Lists the contacts of one group, lets the user search them by keyword, and opens a user's detail
 * page on tap. initViews reads the group id and name and the parent-list data from the intent,
 * wires the views and runs an empty search. searchContacts posts to the contacts API and refills
 * contacts; its onFinish then builds a new adapter or shows the empty view. Back, from the
 * top-left button or the key, reopens the parent DepartListActivity unless isLast is 1, then
 * finishes.
 */
package com.ellatro.in;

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
import android.widget.ListView;
import android.widget.TextView;

import com.ellatro.in.adapter.ContactsAdapter;
import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.http.RequestParams;
import com.ellatro.in.bean.ContactBean;
import com.ellatro.in.bean.UserSession;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.util.LoadingUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView                    titleView, leftView, emptyView;

    private ListView                    listView;

    /**联系人集合**/
    private List<ContactBean>           contacts = new ArrayList<ContactBean>();

    /**
     * One reused reference while parsing; each row gets its own new ContactBean before it is
     * added.
     */
    private ContactBean                 contact;

    private ContactsAdapter             adapter;

    private String                      groupId;

    /**
     * lastPid and lastTitle are the id and title handed to DepartListActivity on back, so the
     * parent list opens again.
     */
    private String                      groupName, lastPid, lastTitle;

    private EditText                    searchEdit;

    private String                      keyword = "";

    /**
     * isNext is passed back unchanged. If isLast is 1, back only finishes.
     */
    private int                         isNext, isLast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ehuilib_activity_contacts_list);

        initViews();
    }

    public void initViews() {
        AppManager.ActivityCollector.add(this);
        LoadingUtils.init(this);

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

        emptyView = (TextView) findViewById(R.id.text_noresult_contacts);

        listView = (ListView) findViewById(R.id.contacts_listview);
        // The activity itself handles taps; see onItemClick.
        listView.setOnItemClickListener(ContactsActivity.this);

        searchEdit = (EditText) findViewById(R.id.contacts_list_search);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The term is read before the field is cleared below, and keyword keeps it.
                    keyword = searchEdit.getText().toString().trim();
                    searchContacts(keyword);
                    hideKeyboard();
                    searchEdit.setText("");
                }
                return false;
            }
        });

        // keyword is still empty here, so the first load asks for the whole group.
        searchContacts(keyword);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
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
            // It starts at -1, so an empty reply leaves it there and onFinish shows the empty
            // view.
            private int resultCode = -1;

            @Override
            public void onStart() {
                super.onStart();
                LoadingUtils.showLoading(getString(R.string.wait_loading), ContactsActivity.this);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                if (!TextUtils.isEmpty(t)) {
                    try {
                        // The list is cleared before the JSON is parsed, and the old adapter is
                        // told, so a parse failure or a non-1 result shows no rows.
                        contacts.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        JSONObject object = new JSONObject(t);
                        resultCode = object.getInt("result");
                        if (resultCode == 1) {
                            // If userList is missing, getJSONArray throws with resultCode already
                            // 1. onFinish then shows an adapter over the cleared, empty list.
                            JSONArray array = object.getJSONArray("userList");
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject user = array.getJSONObject(i);
                                    contact = new ContactBean();
                                    contact.setId(user.getString("id"));
                                    contact.setRealname(user.getString("realname"));
                                    contact.setHeadimage(user.getString("headimage"));
                                    contacts.add(contact);
                                }
                            } else {
                                // For example, {"result":1,"userList":[]} is treated like a
                                // failure, so the empty view shows instead of an empty list.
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
                // No message is shown on a failed request. Only onFinish, with resultCode still
                // -1, changes the screen.
                super.onFailure(error, strMsg);
            }

            @Override
            public void onFinish() {
                LoadingUtils.dismissLoading();
                super.onFinish();
                try {
                    // Only -1 and 1 are handled. Any other server code leaves the empty view as
                    // it was.
                    switch (resultCode) {
                        case -1:
                            emptyView.setVisibility(View.VISIBLE);
                            break;

                        case 1:
                            // A new adapter is bound on each successful search over the same
                            // contacts list.
                            adapter = new ContactsAdapter(ContactsActivity.this, contacts);
                            listView.setAdapter(adapter);
                            emptyView.setVisibility(View.GONE);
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
        if (id == R.id.text_top_left) {
            // Unlike the picker's back path, no "chose" extra is sent to DepartListActivity.
            if (isLast != 1) {
                Intent intent;
                intent = new Intent(this, DepartListActivity.class);
                intent.putExtra("group_id", lastPid);
                intent.putExtra("title", lastTitle);
                intent.putExtra("isNext", isNext);
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An exception from the lookup, such as a position past the end of contacts, is ignored
        // and nothing opens.
        try {
            Intent intent = new Intent(this, UserDetailActivity.class);
            intent.putExtra("user_id", contacts.get(position).getId());
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key follows the same path as the top-left button, then returns false after
            // finishing.
            if (isLast != 1) {
                Intent intent;
                intent = new Intent(this, DepartListActivity.class);
                intent.putExtra("group_id", lastPid);
                intent.putExtra("title", lastTitle);
                intent.putExtra("isNext", isNext);
                startActivity(intent);
            }
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
