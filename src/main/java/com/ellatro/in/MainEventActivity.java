/*
 * Hosts an event-list tab and a calendar tab as fragments in one frame, and offers ways to create
 * or join events. When started with both "display_name" and "djySap" extras, onCreate posts them
 * to the SAP login endpoint and stores the returned user id and the name in UserSession and
 * preferences. It then shows the list tab. The top-right button opens a popup menu that launches
 * EventCreateActivity or shows a join-code dialog. joinByInputCode derives an event id from the
 * typed code, and enterEvent checks it with the server before opening one of two detail
 * activities. The window dims while the popup is open.
 */
package com.ellatro.in;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ellatro.in.adapter.MenuAdapter;
import com.ellatro.in.http.ApiClient;
import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.http.RequestParams;
import com.ellatro.in.bean.MenuEntry;
import com.ellatro.in.bean.UserSession;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.util.DialogHelper;
import com.ellatro.in.util.LoadingUtils;
import com.ellatro.in.util.ToastUtils;
import com.ellatro.in.fragment.CalendarFragment;
import com.ellatro.in.fragment.EventListFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainEventActivity extends FragmentActivity implements View.OnClickListener {
    private FragmentManager fragmentManager;
    private EventListFragment eventListFragment;
    private CalendarFragment calendarFragment;
    private TextView eventListTab, calendarTab, titleText, backButton, addButton, listTitle, calendarTitle;
    private Dialog joinDialog;
    private View joinView;
    private TextView joinSureButton, joinCancelButton;
    private EditText joinNumEdit;
    /**
     * Set from the "model" field of the check-event response and read in that request's onFinish:
     * 1 opens EventDetailActivity, any other value opens EDNineActivity.
     */
    private int eventModel;

    /**
     * Filled once in initViews; its order must match createMenuPopup's click handler, where
     * position 0 is create and position 1 is join.
     */
    private List<MenuEntry> menuItems = new ArrayList<MenuEntry>();


    /**
     * Static and public, so the values set by the latest onCreate stay readable after this
     * activity is destroyed.
     */
    public static String displayName = "", sapCode = "";
    ApiClient apiClient = AppManager.HttpManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.ehuilib_activity_main);
        initViews();
        fragmentManager = getSupportFragmentManager();
        // After a recreation the fragment manager has restored the tabs' fragments.
        eventListFragment = (EventListFragment) fragmentManager.findFragmentByTag("first");
        calendarFragment = (CalendarFragment) fragmentManager.findFragmentByTag("second");

        displayName = getIntent().getStringExtra("display_name");
        sapCode = getIntent().getStringExtra("djySap");
        // getStringExtra returns null for a missing extra, and TextUtils.isEmpty treats null like
        // an empty string, so login runs only when both are non-empty. On a first launch without
        // them, nothing is added to the frame until a tab is clicked.
        if (!TextUtils.isEmpty(displayName)
                && !TextUtils.isEmpty(sapCode)) {
            joinEvent(sapCode, displayName);
        }
    }


    /** 事件初始化 */
    public void initViews() {
        LoadingUtils.init(MainEventActivity.this);
        titleText = (TextView) findViewById(ResourceIds.Id.text_top_center);
        titleText.setText(getString(ResourceIds.StringRes.event_manage));
        backButton = (TextView) findViewById(ResourceIds.Id.text_top_left);
        backButton.setBackgroundResource(ResourceIds.Drawable.ehuilib_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        addButton = (TextView) findViewById(ResourceIds.Id.text_top_right);
        addButton.setBackgroundResource(ResourceIds.Drawable.ehuilib_top_add);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);

        listTitle = (TextView) findViewById(ResourceIds.Id.text_title_list);
        calendarTitle = (TextView) findViewById(ResourceIds.Id.text_title_calendar);

        eventListTab = (TextView) findViewById(ResourceIds.Id.text_event_list);
        eventListTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showFragment(0);
                // The selected tab's title view is shown and its label colored title_type. The
                // other title view becomes INVISIBLE rather than GONE, so it keeps its space in
                // the layout, and its label takes title_content.
                listTitle.setVisibility(View.VISIBLE);
                eventListTab.setTextColor(getResources().getColor(
                        ResourceIds.Color.title_type));
                calendarTitle.setVisibility(View.INVISIBLE);
                calendarTab.setTextColor(getResources().getColor(
                        ResourceIds.Color.title_content));
            }
        });
        calendarTab = (TextView) findViewById(ResourceIds.Id.text_event_calendar);
        calendarTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirror of the list tab handler with the roles swapped.
                showFragment(1);
                calendarTitle.setVisibility(View.VISIBLE);
                calendarTab.setTextColor(getResources().getColor(
                        ResourceIds.Color.title_type));
                listTitle.setVisibility(View.INVISIBLE);
                eventListTab.setTextColor(getResources().getColor(
                        ResourceIds.Color.title_content));
            }
        });
        // Inflates the join dialog's content now; the Dialog itself is built only when the join
        // menu item is first chosen.
        initJoinDialog();


        MenuEntry createEntry = new MenuEntry();
        createEntry.title = getResources().getString(ResourceIds.StringRes.item_menu_create);
        createEntry.iconRes = ResourceIds.Drawable.ehuilib_right_menu_create;
        menuItems.add(createEntry);

        MenuEntry joinEntry = new MenuEntry();
        joinEntry.title = getResources().getString(ResourceIds.StringRes.join_meet);
        joinEntry.iconRes = ResourceIds.Drawable.ehuilib_right_menu_scan;
        menuItems.add(joinEntry);
    }

    /** 输入加入会议口令初始化 */
    public void initJoinDialog() {
        // Inflated once and reused by every showing of joinDialog, so text typed into joinNumEdit
        // persists unless enterEvent clears it.
        joinView = LayoutInflater.from(this).inflate(
                ResourceIds.Layout.event_join_dialog, null);
        joinSureButton = (TextView) joinView.findViewById(ResourceIds.Id.text_join_sure);
        joinCancelButton = (TextView) joinView.findViewById(ResourceIds.Id.text_join_cancel);
        joinNumEdit = (EditText) joinView.findViewById(ResourceIds.Id.edit_event_joinnum);
        // Both buttons route to this activity's onClick, which tells them apart by view id.
        joinSureButton.setOnClickListener(this);
        joinCancelButton.setOnClickListener(this);
    }

    /**
     * The parameters shadow the static fields of the same names; the callbacks below use the
     * parameter values.
     */
    public void joinEvent(final String sapCode, final String displayName) {
        String url = ApiUrls.SAP_LOGIN;
        RequestParams params = new RequestParams();
        params.put("djySap", sapCode);
        params.put("realname", displayName);
        apiClient.post(url, params, new HttpCallback() {
            private int result = -1;
            private String userId = "";

            @Override
            public void onStart() {
                super.onStart();
                LoadingUtils.showLoading(MainEventActivity.this.getString(ResourceIds.StringRes.wait_loading),MainEventActivity.this);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                if (!TextUtils.isEmpty(t)) {
                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        // If "result" or "userId" is missing, getInt or getString throws before
                        // UserSession is touched, so nothing is stored and the parse error is only
                        // printed.
                        result = jsonObject.getInt("result");
                        userId = jsonObject.getString("userId");
                        UserSession.userId = userId;
                        LoadingUtils.savePreference(MainEventActivity.this, "user_id", UserSession.userId);
                        // The login name saved is the displayName passed in, not a value from the
                        // response.
                        UserSession.loginName = displayName;
                        LoadingUtils.savePreference(MainEventActivity.this, "login_name", UserSession.loginName);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                LoadingUtils.dismissLoading();
                Log.i("data", "content--f--" + strMsg);
            }

            @Override
            public void onFinish() {
                LoadingUtils.dismissLoading();
                super.onFinish();
                // The list tab is shown here whatever result onSuccess parsed, and any exception
                // from the fragment transaction is ignored.
                try {
                    showFragment(0);
                } catch (Exception e) {
                }

            }

        });
    }

    /**
     * Sets the activity window's alpha, 0.6 while the menu popup is open and 1 to restore, and
     * keeps FLAG_DIM_BEHIND set on the window.
     */
    public void setWindowAlpha(float value) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = value;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    class DismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Restores full opacity whenever the popup closes, whether by an item click or an
            // outside touch.
            setWindowAlpha(1f);
        }
    }

    private PopupWindow createMenuPopup() {
        // A new popup, list and adapter are built on every click of the add button.
        final PopupWindow popup = new PopupWindow(this);
        popup.setOnDismissListener(new DismissListener());
        View view = LayoutInflater.from(this).inflate(
                ResourceIds.Layout.ehuilib_right_menu, null);
        ListView lv = (ListView) view.findViewById(ResourceIds.Id.right_menu_list);
        lv.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        lv.setAdapter(new MenuAdapter(this, menuItems));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Dismissing also runs DismissListener, which sets the alpha back to 1.
                popup.dismiss();
                if (position == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("isclear", "yes");
                    intent.setClass(MainEventActivity.this,
                            EventCreateActivity.class);
                    MainEventActivity.this.startActivity(intent);
                    setWindowAlpha(1f);
                } else if (1 == position) {
                    // The join dialog is built on first use and reused afterwards around the same
                    // joinView.
                    if (joinDialog == null) {
                        joinDialog = DialogHelper
                                .createDialog(MainEventActivity.this,
                                        joinView);
                    }
                    joinDialog.show();
                    setWindowAlpha(1f);
                }
            }
        });

        popup.setContentView(view);
        // A non-null background lets the popup close on outside touches together with
        // setOutsideTouchable.
        popup.setBackgroundDrawable(new BitmapDrawable());
        // The popup is a third of the display width; on a 1080-pixel-wide screen that is 360
        // pixels.
        popup.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 3);
        popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        return popup;
    }

    /**
     * Hides every existing tab fragment, then shows the requested one. If that fragment was never
     * created, it is added with the tag onCreate looks up. Indexes other than 0 and 1 only hide.
     */
    private void showFragment(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (eventListFragment == null) {
                    eventListFragment = new EventListFragment();
                    transaction.add(ResourceIds.Id.contact_frame, eventListFragment, "first");
                } else {
                    transaction.show(eventListFragment);
                }
                break;
            case 1:
                if (calendarFragment == null) {
                    calendarFragment = new CalendarFragment();
                    transaction.add(ResourceIds.Id.contact_frame, calendarFragment, "second");
                } else {
                    transaction.show(calendarFragment);
                }
                break;
            default:
                break;
        }
        // commitAllowingStateLoss does not throw when called after the activity's state is saved,
        // such as from the login callback; the change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Fragments that do not yet exist are skipped, so before any tab is opened this adds nothing
     * to the transaction.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (eventListFragment != null) {
            transaction.hide(eventListFragment);
        }
        if (calendarFragment != null) {
            transaction.hide(calendarFragment);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourceIds.Menu.ehuilib_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any action.
        if (id == ResourceIds.Id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the stored user id and the event id to the check-event endpoint; the callback fields
     * collect the response so that onFinish can act on it.
     */
    public void enterEvent(final String eventId) {
        String url = ApiUrls.CHECK_EVENT;
        RequestParams params = new RequestParams();
        params.put("userId", UserSession.userId);
        params.put("eventId", eventId);
        AppManager.HttpManager.post(url, params,
                new HttpCallback() {
                    private int result = -1;
                    private String msg;

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        try {
                            if (!TextUtils.isEmpty(t)) {
                                JSONObject jsonObject = new JSONObject(t);
                                result = jsonObject.getInt("result");
                                eventModel = jsonObject.getInt("model");
                                msg = jsonObject.getString("msg");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        super.onFailure(t, strMsg);
                        Log.i("data", "content--f--" + strMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        try {
                            // Only result 1 means the event exists; any other result, a network
                            // or a parse failure shows the "no event code" toast.
                            if (result == 1) {
                                Intent intent;
                                if (eventModel == 1) {
                                    intent = new Intent(MainEventActivity.this, EventDetailActivity.class);
                                } else {
                                    intent = new Intent(MainEventActivity.this, EDNineActivity.class);
                                }
                                intent.putExtra("event_id", eventId);
                                startActivity(intent);
                                joinNumEdit.setText("");
                                // Within this class, enterEvent is reached only through the join
                                // dialog's sure button, so joinDialog has been built by the time a
                                // success dismisses it.
                                joinDialog.dismiss();
                            } else {
                                ToastUtils.show(MainEventActivity.this,
                                        MainEventActivity.this.getString(ResourceIds.StringRes.text_no_eventcode));
                            }

                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * The last trimmed code typed in the join dialog, and the event id derived from it.
     */
    String inputCode;
    String eventId;

    public void joinByInputCode() {
        try {
            inputCode = joinNumEdit.getText().toString().trim();
            // Empty input asks for a code, and input under six characters is rejected as an
            // unknown event code. Any other input loses its first six characters: a ten-character
            // code yields its last four as the event id, and exactly six characters yield an empty
            // id.
            if (TextUtils.isEmpty(inputCode)) {
                ToastUtils.show(this,
                        getString(ResourceIds.StringRes.text_input_num));
            } else {
                if (inputCode.length() < 6) {
                    ToastUtils.show(this,
                            getString(ResourceIds.StringRes.text_no_eventcode));
                } else {
                    eventId = inputCode.substring(6);
                    enterEvent(eventId);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.Id.text_top_left) {
            MainEventActivity.this.finish();
        } else if (id == ResourceIds.Id.text_top_right) {
            // Placed relative to the screen's top right: 20 pixels in from the right edge and,
            // vertically, at the button's top plus its width. A button at y 50 that is 40 pixels
            // wide puts the popup at y 90.
            PopupWindow popup = createMenuPopup();
            int[] location = new int[2];
            addButton.getLocationOnScreen(location);
            popup.showAtLocation(addButton, Gravity.TOP | Gravity.RIGHT, 20,
                    location[1] + addButton.getWidth());
            // Dimmed after showing; DismissListener restores the alpha.
            setWindowAlpha(0.6f);
        } else if (id == ResourceIds.Id.text_join_sure) {
            joinByInputCode();
        } else if (id == ResourceIds.Id.text_join_cancel) {
            // Cancel only hides the dialog; the typed code stays in joinNumEdit for the dialog's
            // next showing.
            joinDialog.dismiss();
        }
    }
}
