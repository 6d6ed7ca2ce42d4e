/*
 * Shows a paged, searchable list of the user's events. Every request goes through loadEvents with
 * a mode: INIT from resume or a search, REFRESH from pull-to-refresh, or MORE from load-more. Its
 * callback edits the events list that the adapter also holds, toggles load-more by whether a full
 * page came back, and in onFinish switches between the list and a no-result view, advancing
 * pageIndex only after a successful MORE. Tapping a row opens a detail screen chosen by the
 * event's model and records the view on the server.
 */
package com.ellatro.in.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ellatro.in.EDNineActivity;
import com.ellatro.in.EventCreateActivity;
import com.ellatro.in.EventDetailActivity;
import com.ellatro.in.AppManager;
import com.ellatro.in.ResourceIds;
import com.ellatro.in.adapter.EventListAdapter;
import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.http.RequestParams;
import com.ellatro.in.bean.EventItem;
import com.ellatro.in.bean.UserSession;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.util.LoadingUtils;

import java.util.ArrayList;
import java.util.List;

import org.jimmy.view.CustomListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View rootView;
    private CustomListView listView;
    private EventListAdapter adapter;
    private EventItem currentEvent;
    /**
     * Shared with EventListAdapter; loadEvents edits it in place and then calls
     * notifyDataSetChanged.
     */
    private List<EventItem> events = new ArrayList<EventItem>();
    private TextView noResultText, createText;
    private EditText searchEdit;
    /**
     * Zero-based page last loaded; onLoad asks for the next page, and only a successful load-more
     * advances this value.
     */
    private int pageIndex = 0;
    /**
     * A page of exactly this size is taken to mean more may follow; for example, 10 rows enable
     * load-more and 7 rows hide it.
     */
    private int pageSize = 10;
    /**
     * Kept from the last search so that load-more and resume query with the same keyword.
     */
    private String searchKeyword = "";

    @Override public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceIds.Layout.ehuilib_event_list,null);
        initViews();
        return rootView;
    }

    public void initViews() {

        listView = (CustomListView) rootView.findViewById(ResourceIds.Id.event_listview);
        listView.setOnItemClickListener(this);
        noResultText = (TextView) rootView.findViewById(ResourceIds.Id.text_noresult);
        createText = (TextView) rootView.findViewById(ResourceIds.Id.text_create);
        createText.setOnClickListener(this);
        searchEdit =(EditText)rootView.findViewById(ResourceIds.Id.edit_event_search);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // On the search key, stores the trimmed keyword, restarts at page 0 with an INIT load,
        // clears the box and shows the loading dialog. Returning false lets the editor go on with
        // its own handling of the action.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKeyword =searchEdit.getText().toString().trim();
                    pageIndex = 0;
                    loadEvents(searchKeyword,pageIndex,UserSession.REQUEST_INIT);
                    searchEdit.setText("");
                    LoadingUtils.showLoading(getActivity());
                }
                return false;
            }
        });
        listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                // The box is read again here; the search action clears it, so a refresh after a
                // search uses an empty keyword unless new text was typed.
                searchKeyword =searchEdit.getText().toString().trim();
                loadEvents(searchKeyword,pageIndex,UserSession.REQUEST_REFRESH);
            }
        });

        listView.setOnLoadListener(new CustomListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Requests pageIndex + 1 without changing pageIndex, so a failed load-more asks
                // for the same page again next time.
                loadEvents(searchKeyword,pageIndex+1,UserSession.REQUEST_MORE);
            }
        });
        adapter = new EventListAdapter(getActivity(), events);
        listView.setAdapter(adapter);
        listView.hideLoadMore();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume reloads the first page with the last keyword in INIT mode, so returning from
        // a detail or create screen refreshes the list.
        try {
            pageIndex = 0;
            loadEvents(searchKeyword, pageIndex, UserSession.REQUEST_INIT);
        } catch (Exception ex) {
            Log.i("data", ex.getMessage());
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The mode decides when the list is cleared: INIT clears before parsing any non-empty
     * response, while REFRESH clears only once result 1 arrives, so a failed refresh keeps the old
     * rows.
     */
    public void loadEvents(final String searchKeyword,final int index,final int mode) {

        String url = ApiUrls.EVENT_LIST_URL;
        RequestParams params = new RequestParams();
        params.put("userId", UserSession.userId);
        params.put("pageIndex", index);
        params.put("search", searchKeyword);
        AppManager.HttpManager.post(url, params,new HttpCallback() {
            // Stays -1 on empty content or a failure. A JSONException thrown after result was read
            // as 1 keeps 1 and the rows parsed up to that point.
            private int result=-1;
            private String county="",city="",address="";
            @Override
            public void onStart() {
                super.onStart();
                if (mode == UserSession.REQUEST_INIT) {
                }
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (!TextUtils.isEmpty(content)) {
                    try {
                        if (mode == UserSession.REQUEST_INIT) {
                            events.clear();
                        }
                        JSONObject jsonObject = new JSONObject(content);
                        result = jsonObject.getInt("result");
                        if(result==1){
                            if (mode == UserSession.REQUEST_REFRESH) {
                                events.clear();
                            }
                            JSONArray dataArray =jsonObject.getJSONArray("eventList");
                            if(dataArray.length()==pageSize){
                                listView.setCanLoadMore(true);
                                listView.showLoadMore();
                            }else{
                                listView.setCanLoadMore(false);
                                listView.hideLoadMore();
                            }
                            if (dataArray.length() > 0) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject dataObject =dataArray.getJSONObject(i);
                                    currentEvent = new EventItem();
                                    currentEvent.setId(dataObject.getString("id"));
                                    currentEvent.setTitle(dataObject.getString("title"));
                                    currentEvent.setModel(dataObject.getInt("model"));
                                    // The location keys are optional. If any of the three is
                                    // missing, all three setters are skipped and the item keeps
                                    // its defaults.
                                    try{
                                        county =dataObject.getString("county"); city =dataObject.getString("city"); address =dataObject.getString("address");
                                        currentEvent.setCounty(county);
                                        currentEvent.setCity(city);
                                        currentEvent.setAddress(address);
                                    }catch(Exception e){

                                    }
                                    currentEvent.setBeginTime(dataObject.getString("beginTime"));currentEvent.setEndTime(dataObject.getString("endTime"));
                                    currentEvent.setType(dataObject.getInt("type"));
                                    events.add(currentEvent);
                                }
                            }else if (mode != UserSession.REQUEST_MORE) {
                                // An empty first page with result 1 is treated as no results; an
                                // empty further page only ends load-more and the rows stay.
                                result=-1;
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
                // Ends whichever list indicator the mode started; INIT needs only the dialog
                // dismissed.
                if (mode == UserSession.REQUEST_INIT) {
                } else if (mode == UserSession.REQUEST_REFRESH) {
                    listView.onRefreshComplete();
                } else {
                    listView.onLoadMoreComplete();
                }

            }
            @Override
            public void onFinish() {
                // The dialog is dismissed for every mode here, so the INIT branch below repeats an
                // already finished step.
                LoadingUtils.dismissLoading();
                super.onFinish();
                try{
                    if (mode == UserSession.REQUEST_INIT) {
                        LoadingUtils.dismissLoading();
                    } else if (mode == UserSession.REQUEST_REFRESH) {
                        listView.onRefreshComplete();
                    } else {
                        listView.onLoadMoreComplete();
                    }
                    // Shows the list and, for load-more, counts the page as loaded only after a
                    // successful response.
                    if(result==1){
                        listView.setVisibility(View.VISIBLE);
                        createText.setVisibility(View.GONE);
                        noResultText.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                        if (mode == UserSession.REQUEST_MORE) {
                            pageIndex = pageIndex + 1;
                        }
                    }else if (mode == UserSession.REQUEST_INIT || events.isEmpty()) {
                        // A failed refresh or load-more keeps the rows already shown.
                        noResultText.setVisibility(View.VISIBLE);
                        if(EventListFragment.this.isAdded()){
                            noResultText.setText(EventListFragment.this.getString(ResourceIds.StringRes.no_event_tip));
                        }
                        createText.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        listView.setCanLoadMore(false);
                        listView.hideLoadMore();
                        adapter.notifyDataSetChanged();
                    }
                }catch(Exception e){
                    if(EventListFragment.this.isAdded()){
                        noResultText.setText(EventListFragment.this.getString(ResourceIds.StringRes.no_event_tip));
                        createText.setVisibility(View.VISIBLE);
                    }
                }
            }

        });
    }
    /**
     * Sends the user id and event id so the server can count a view. Its response does not change
     * the UI, and failures are only logged.
     */
    public void recordEventView(String id) {
        String url = ApiUrls.RECORD_EVENT_URL;
        RequestParams params = new RequestParams();
        params.put("userId", UserSession.userId);
        params.put("eventId",id);
        AppManager.HttpManager.post(url, params,new HttpCallback() {
            private int result=-1;
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        result = jsonObject.getInt("result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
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
            }

        });
    }
    @Override
    public void onClick(View v) {

        // The create prompt opens EventCreateActivity with "isclear" set to "yes".
        if (v.getId() == ResourceIds.Id.text_create) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), EventCreateActivity.class);
            intent.putExtra("isclear", "yes");
            startActivity(intent);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,  long id) {
        try{
            // The list position is shifted down by one before indexing events. Position 0 gives
            // -1, and the resulting IndexOutOfBoundsException is swallowed by the catch, so
            // nothing opens.
            int select =position-1;
            int type =events.get(select).getModel();  //select position
            String eventId =events.get(select).getId();
            Intent intent = null;
            // Model 1 opens EventDetailActivity and any other model opens EDNineActivity.
            if(type==1){
                intent = new Intent(getActivity(), EventDetailActivity.class);
            }else{
                intent = new Intent(getActivity(), EDNineActivity.class);
            }
            // With an empty id the screen still opens, but without an "event_id" extra and without
            // recording a view.
            if(!TextUtils.isEmpty(eventId)){
                intent.putExtra("event_id", eventId);
                recordEventView(eventId);
            }

            startActivity(intent);
        }catch(Exception e){

        }
    }
}
