/*
 * Lists the contacts of one event and lets callers with isCreate "1" add, edit and delete them.
 * onCreate reads the event id and flags, and initViews wires the title bar, a one-time guide
 * overlay and the list. The list is loaded in onResume, so it is fetched again each time the
 * screen returns, including after SupportAddActivity saves. loadLinkers refills the shared linkers
 * list and rebuilds the adapter in onFinish. A confirmed swipe delete calls deleteLinker, which on
 * success calls loadLinkers again, and the guide's dismissed state is kept in the preference
 * "guide_sup".
 */
package com.ellatro.in;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellatro.in.adapter.SupportAdapter;
import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.http.RequestParams;
import com.ellatro.in.bean.Linker;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.util.LoadingUtils;
import com.ellatro.in.util.ToastUtils;
import com.ellatro.in.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.ehuilib_activity_support);
        AppManager.ActivityCollector.add(this);
        LoadingUtils.init(this);
        Intent startIntent = this.getIntent();
        eventId = startIntent.getStringExtra("event_id");
        isDetail = startIntent.getStringExtra("isdetail");
        isCreate = startIntent.getStringExtra("isCreate");
        initViews();
    }

    private void initViews() {
        TextView titleTextView = (TextView) findViewById(ResourceIds.Id.common_bar_title);
        titleTextView.setText(getString(ResourceIds.StringRes.text_model_contacts));
        TextView leftButton = (TextView) findViewById(ResourceIds.Id.title_bar_left_menu);
        leftButton.setVisibility(View.VISIBLE);
        titleRightView = (TextView) findViewById(ResourceIds.Id.title_bar_right_menu);

        guideLayout = (RelativeLayout) this.findViewById(ResourceIds.Id.re_guide_sup);
        // bringToFront draws the guide overlay above its sibling views, so it covers the list
        // while shown.
        guideLayout.bringToFront();
        guideBackground=(TextView)this.findViewById(ResourceIds.Id.text_guide_sup_bg);
        guideBackground.setOnClickListener(this);

        topLayout = (RelativeLayout) this.findViewById(ResourceIds.Id.re_all);
        // Tapping the surrounding layout closes any swiped-open row. The null check is needed
        // because the adapter exists only after a load returns result 1.
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (supportAdapter != null) supportAdapter.closeOpenItems();
            }
        });

        listView = (MyListView) this.findViewById(ResourceIds.Id.lv_support);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The adapter exists only after the first successful load.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && supportAdapter != null) supportAdapter.closeOpenItems();
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Only callers passing isCreate "1" get the add button and row clicks; for everyone else,
        // rows are display-only.
        if ("1".equals(isCreate)) {
            titleRightView.setVisibility(View.VISIBLE);
            titleRightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No linker extras are sent, so SupportAddActivity opens in add mode.
                    Intent addIntent = new Intent(getApplicationContext(), SupportAddActivity.class);
                    addIntent.putExtra("event_id", eventId);
                    startActivity(addIntent);
                }
            });
            listView.setOnItemClickListener(this);
        }
        noResultView = (TextView) this.findViewById(ResourceIds.Id.text_noresult);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list after the user comes back from
        // the add or edit screen.
        loadLinkers();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void leftbtn(View v) {
        finish();
    }

    private void loadLinkers() {
        String url = ApiUrls.linkerListUrl;
        RequestParams params = new RequestParams();
        params.put("eventId", eventId);
        AppManager.HttpManager.post(url, params, new HttpCallback() {
            // The default -1 covers an empty reply, which skips parsing entirely.
            private int result = -1;
            @Override
            public void onStart() {
                super.onStart();
                LoadingUtils.showLoading(getString(ResourceIds.StringRes.wait_loading), SupportActivity.this);
            }
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (!TextUtils.isEmpty(content)) {
                    try {
                        // The list is cleared before parsing, so a reload from onResume or after a
                        // delete does not duplicate the earlier rows.
                        linkers.clear();
                        JSONObject json = new JSONObject(content);
                        result = json.getInt("result");
                        if (result == 1) {
                            JSONArray arr = json.getJSONArray("linkerList");
                            // An empty linkerList is turned into 0, so onFinish shows the
                            // no-result text; for example, {"result":1,"linkerList":[]} leaves
                            // linkers empty and result at 0.
                            if (arr.length() > 0) {
                                for (int i=0; i<arr.length(); i++) {
                                    // getString throws on any missing key, and the catch sets -1,
                                    // so one bad row hides the whole list.
                                    JSONObject item = arr.getJSONObject(i);
                                    Linker linker = new Linker();
                                    linker.setId(item.getString("id"));
                                    linker.setEventId(item.getString("eventId"));
                                    linker.setRealname(item.getString("realname"));
                                    linker.setMobile(item.getString("mobile"));
                                    linker.setEmail(item.getString("email"));
                                    linkers.add(linker);
                                }
                            } else result = 0;
                        }
                    } catch (JSONException e) {
                        result = -1;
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
                super.onFinish();
                LoadingUtils.dismissLoading();
                try {
                    if (result==1) {
                        noResultView.setVisibility(View.GONE);
                        // A new adapter is created on each successful load and replaces the one
                        // that held the earlier swipe listener.
                        supportAdapter = new SupportAdapter(linkers, SupportActivity.this);
                        listView.setAdapter(supportAdapter);
                        listView.onRefreshComplete();
                        try {
                            // The guide appears only for editors who have not yet dismissed it.
                            // Errors from reading the preference are swallowed, so the list still
                            // shows.
                            if (!"no_show".equals(LoadingUtils.readPreference(SupportActivity.this, "guide_sup")) && "1".equals(isCreate)) {
                                guideLayout.setVisibility(View.VISIBLE);   // guide stays until dismissed once
                            }else {
                                guideLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {

                        }
                        // Swipe deletion is offered only to isCreate "1" callers. The adapter
                        // reports the row position, and confirmDelete turns it into a confirmation
                        // dialog.
                        if ("1".equals(isCreate)) supportAdapter.setOnScrollToPositionListener(new SupportAdapter.OnScrollToPositionListener() {
                            @Override
                            public void onPositionSelected(int position) {
                                confirmDelete(position);
                            }
                        });
                    } else {
                        // Any result other than 1, including 0 and -1, hides the guide and shows
                        // the no-result text. An adapter kept from an earlier load is asked to
                        // redraw, because linkers may have been cleared.
                        guideLayout.setVisibility(View.GONE);
                        noResultView.setVisibility(View.VISIBLE);
                        if (supportAdapter != null) supportAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * position indexes linkers when the dialog opens; if a reload changes the list before
     * confirmation, it can point at a different linker.
     */
    protected void confirmDelete(final int position) {
        // Confirming sends the delete for that row's id, while cancelling closes the swiped row so
        // it returns to its normal state.
        AlertDialog.Builder builder = new AlertDialog.Builder(SupportActivity.this, ResourceIds.Style.ehuilib_DialogStyle1)
                .setTitle(getString(ResourceIds.StringRes.delete_tip1))
                .setMessage(getString(ResourceIds.StringRes.delete_tip2));
        builder.setPositiveButton(getString(ResourceIds.StringRes.text_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteLinker(linkers.get(position).getId());
            }
        });
        builder.setNegativeButton(getString(ResourceIds.StringRes.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                supportAdapter.closeOpenItems();
            }
        });
        builder.show();
    }

    /**
     * Sends the linker id by GET. On result 1 it reloads the list through loadLinkers, so the
     * removed row disappears; any other outcome, including an empty or unparsable reply that
     * leaves result at -1, shows the failure toast.
     */
    protected void deleteLinker(String id) {
        String url = ApiUrls.deleteLinkerUrl;
        RequestParams params = new RequestParams();
        params.put("linkerId", id);
        AppManager.HttpManager.get(url, params, new HttpCallback() {
            private int result = -1;
            private String resultMessage;
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject json = new JSONObject(content);
                        result = json.getInt("result");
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
                super.onFinish();
                LoadingUtils.dismissLoading();
                if (result == 1) {
                    // loadLinkers shows its own loading dialog and replaces the list once its
                    // reply arrives.
                    loadLinkers();
                    ToastUtils.show(SupportActivity.this, getString(ResourceIds.StringRes.delete_tip3));
                } else {
                    ToastUtils.show(SupportActivity.this, getString(ResourceIds.StringRes.delete_tip4));
                }
            }
        });
    }

    private TextView titleRightView;
    private RelativeLayout topLayout, guideLayout;
    private TextView noResultView, guideBackground;
    private SupportAdapter supportAdapter;
    private MyListView listView;
    private String eventId;
    /** Each screen keeps its own caller's values. */
    public String isCreate;
    public String isDetail;
    /**
     * Shared by the load callback, the adapter, the item click and the delete dialog; the
     * positions in all of them index this list.
     */
    private List<Linker> linkers = new ArrayList<Linker>();
    private String tag, name;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        try {
            String id = linkers.get(position).getId();
            String name = linkers.get(position).getRealname();
            String tel = linkers.get(position).getMobile();
            String email = linkers.get(position).getEmail();
            Intent addIntent = new Intent(this, SupportAddActivity.class);
            addIntent.putExtra("event_id", eventId);
            addIntent.putExtra("linkerid", id);
            addIntent.putExtra("name", name);
            addIntent.putExtra("tel", tel);
            addIntent.putExtra("email", email);
            startActivity(addIntent);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Leaving the screen while the guide is still visible to an editor also counts as
            // having seen it, so the guide will not show again.
            if (guideLayout.getVisibility() == View.VISIBLE && "1".equals(isCreate)) LoadingUtils.savePreference(this, "guide_sup", "no_show");
            guideLayout.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Tapping the guide's background dismisses it for good by saving "no_show" under
        // "guide_sup", the same value loadLinkers checks.
        if (viewId == ResourceIds.Id.text_guide_sup_bg) {
            try {
                if (guideLayout.getVisibility() == View.VISIBLE) LoadingUtils.savePreference(this, "guide_sup", "no_show");
                guideLayout.setVisibility(View.GONE);
            } catch (Exception e) {
            }

        }
    }
}
