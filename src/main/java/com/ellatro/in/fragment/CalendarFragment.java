/*
 * Shows a month and a week calendar, lists the events of the picked day below them, and marks
 * every day that has an event with a dot. Creating the view loads today's events. Each resume
 * refetches the event date ranges for the dots and, once a day has been picked, reloads that day.
 * Picking a date updates the weekday label and requests that day's events. The request callback
 * rebuilds the shared events list and clears contentLayout, then showEvents adds one clickable
 * item view per event, so child positions match list indexes. Dates move between the dotted picker
 * form, padded "yyyy-MM-dd" for requests and unpadded "yyyy-M-d" for dots.
 */
package com.ellatro.in.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellatro.in.EDNineActivity;
import com.ellatro.in.EventDetailActivity;
import com.ellatro.in.ResourceIds;
import com.ellatro.in.AppManager;
import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.http.RequestParams;
import com.ellatro.in.bean.CalendarEvent;
import com.ellatro.in.bean.UserSession;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.util.LoadingUtils;
import com.haibuzou.datepicker.calendar.cons.DPMode;
import com.haibuzou.datepicker.calendar.view.ContentItemViewAbs;
import com.haibuzou.datepicker.calendar.views.MonthView;
import com.haibuzou.datepicker.calendar.views.WeekView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日历Fragment
 */
public class CalendarFragment extends Fragment implements View.OnClickListener,  MonthView.OnDatePickedListener,  MonthView.OnDateChangeListener {
    private MonthView monthView;
    private WeekView weekView;
    private ImageView createImage;
    private TextView titleText, yearText,noResultText, weekText;
    private TextView leftMenuView;
    private View rightMenuView;
    /**
     * Captured once in initViews, so "today" in onDatePicked and the initial month stay at the
     * moment the view was created.
     */
    private Calendar calendar;
    /**
     * Filled only by the loadEventsForDate callback; its order must match the children of
     * contentLayout, because item clicks look events up by child index.
     */
    private ArrayList<CalendarEvent> events = new ArrayList<CalendarEvent>();
    private LinearLayout contentLayout;
    /**
     * Unpadded "yyyy-M-d" day strings built by getDatesInRange, one per day of each returned
     * range.
     */
    private List<String> calendarPoints = new ArrayList<String>();
    private View rootView;
    private int loadState = 0;
    /**
     * Padded "yyyy-MM-dd" date last picked; it stays null until onDatePicked runs, so onResume
     * skips the event reload before any pick.
     */
    String selectedDate;

    @Override public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root view keeps no layout parameters from the
        // container.
        rootView = inflater.inflate(ResourceIds.Layout.ehuilib_event_calendaer,null);
        initViews();
        return rootView;
    }

    /**
     * Binds the views, points both calendars at the current year and 1-based month in single-pick
     * mode, and starts the event request for today.
     */
    public void initViews() {
        calendar = Calendar.getInstance();

        titleText = (TextView) rootView.findViewById(ResourceIds.Id.common_bar_title);
        yearText = (TextView) rootView.findViewById(ResourceIds.Id.calendar_year);

        // getString needs the fragment to be attached; when it is not, the title and year keep
        // their layout text.
        if(this.isAdded()){
            titleText.setText((calendar.get(Calendar.MONTH)+1)+this.getString(ResourceIds.StringRes.calendar_month));
            yearText.setText(calendar.get(Calendar.YEAR)+this.getString(ResourceIds.StringRes.calendar_year));
        }

        noResultText = (TextView) rootView.findViewById(ResourceIds.Id.text_noresult_calendar);
        leftMenuView = (TextView) rootView.findViewById(ResourceIds.Id.title_bar_left_menu);
        leftMenuView.setOnClickListener(this);
        rightMenuView = rootView.findViewById(ResourceIds.Id.title_bar_right_menu);
        rightMenuView.setOnClickListener(this);
        createImage = (ImageView) rootView.findViewById(ResourceIds.Id.image_create);
        createImage.setOnClickListener(this);
        monthView = (MonthView) rootView.findViewById(ResourceIds.Id.month_calendar);
        weekView = (WeekView) rootView.findViewById(ResourceIds.Id.week_calendar);
        contentLayout = (LinearLayout) rootView.findViewById(ResourceIds.Id.content_layout);
        weekText = (TextView) rootView.findViewById(ResourceIds.Id.week_text);
        monthView.setDPMode(DPMode.SINGLE);
        monthView.setDate(calendar.get(Calendar.YEAR),  (calendar.get(Calendar.MONTH)+1));
        monthView.setFestivalDisplay(true);
        monthView.setTodayDisplay(true);
        monthView.setOnDateChangeListener(this);
        monthView.setOnDatePickedListener( this);
        weekView.setDPMode(DPMode.SINGLE);
        weekView.setDate(calendar.get(Calendar.YEAR), ( calendar.get(Calendar.MONTH)+1));
        weekView.setFestivalDisplay(true);
        weekView.setTodayDisplay(true);
        weekView.setOnDatePickedListener(this);
        // This local shadows the field, so the field stays null here; for 2024-03-05 it yields
        // "2024.3.5", padded to "2024-03-05" for the request.
        String selectedDate = calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH) + 1)+"." + calendar.get(Calendar.DAY_OF_MONTH);

        loadEventsForDate(toPaddedDate(selectedDate));
    }
    /**
     * Exceptions from either request are swallowed so that super.onResume still runs.
     */
    @Override
    public void onResume() {
        try{
            loadCalendarPoints();
            if(selectedDate!=null){
                loadEventsForDate(selectedDate);
            }
        }catch(Exception e){
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * Parses the picked date, shows only the weekday for today or a relative-day text plus weekday
     * otherwise, stores the padded date and requests that day's events.
     */
    @Override
    public void onDatePicked(String date) {
        try{
            // Parsing is lenient about digit count, so both "2024.3.5" and "2024.03.05" parse to
            // the same day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            SimpleDateFormat sdfweek = new SimpleDateFormat("EEEE");
            Date pickedDate= sdf.parse( date);
            String selectedDay= getRelativeDayText(pickedDate.getTime());
            String selectedWeek = sdfweek.format(pickedDate);
            // Today is built without zero padding, so the equality below holds only when the
            // picker passes the date in that same unpadded form.
            String today = calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH)+1) + "." + calendar.get(Calendar.DAY_OF_MONTH);
            if (date.equals(today)) {
                weekText.setVisibility(View.VISIBLE);
                weekText.setText(selectedWeek);
            } else {
                weekText.setVisibility(View.VISIBLE);
                weekText.setText( selectedDay+" "+ selectedWeek);
            }
            selectedDate =toPaddedDate( date);
            events.clear();
            loadEventsForDate(selectedDate);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * initViews adds 1 to Calendar.MONTH for display, but this callback shows the month value
     * unchanged.
     */
    @Override
    public void onDateChange(int year, int month) {
        titleText.setText((month) + this.getString(ResourceIds.StringRes.calendar_month));
        yearText.setText(year + this.getString(ResourceIds.StringRes.calendar_year));
    }

    /**
     * Counts whole days between now and the given instant and appends the "before" or "after"
     * text. For example, at 15:00 yesterday's midnight is 39 hours back, giving 1 before, and
     * tomorrow's midnight is 9 hours ahead, giving 0 + 1 = 1 after.
     */
    public String getRelativeDayText(long startDate) {
        String relativeDayText = null;
        Date date = new Date();
        Date specifiedDay = new Date(startDate);
        long today = date.getTime();
        long specifiedTime = specifiedDay.getTime();
        int day = 0;
        if (today > specifiedTime) {
            // The divisor is 86,400,000 ms and fits in an int; the division truncates, so partial
            // days are dropped.
            day = (int) ((today - specifiedTime) / (24 * 3600 * 1000));
            relativeDayText = day + getResources().getString(ResourceIds.StringRes.the_day_before);
        } else {
            // The +1 turns the truncated forward gap into a count of calendar days, because the
            // parsed date sits at midnight.
            day = (int) ((specifiedTime - today) / (24 * 3600 * 1000))+ 1;
            relativeDayText = day + getResources().getString(ResourceIds.StringRes.the_day_after);
        }

        return relativeDayText;
    }
    /**
     * Converts "yyyy.M.d" to "yyyy-MM-dd", for example "2024.3.5" to "2024-03-05". Two-digit parts
     * are kept, null returns null, and input with fewer than three dot-separated parts throws
     * ArrayIndexOutOfBoundsException.
     */
    public String toPaddedDate(String dateStr) {
        String paddedDate = null;
        if (dateStr == null)
            return null;
        String[] tempArr = dateStr.split("\\.");
        String year = tempArr[0];
        String month = tempArr[1];
        String day = tempArr[2];
        if (month != null && month.length() == 1) {
            month = "0" + month;
        }
        if (day != null && day.length() == 1) {
            day = "0" + day;
        }
        paddedDate = year + "-" + month + "-" + day;
        return paddedDate;
    }
    /**
     * Fetches the user's event date ranges, expands each range into day strings for the dots, and
     * hands the list to monthView.
     */
    private void loadCalendarPoints() {
        String url = ApiUrls.EVENT_DATE_LIST_URL;
        RequestParams params = new RequestParams();
        params.put("userId", UserSession.userId);
        AppManager.HttpManager.post(url, params, new HttpCallback() {
            private int result;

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
                        // Only result 1 carries a dateList, which replaces calendarPoints; any
                        // other value leaves it unchanged.
                        if (1 == result) {
                            calendarPoints.clear();
                            JSONArray dataArray = jsonObject.getJSONArray("dateList");
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataObject = dataArray.getJSONObject(i);
                                calendarPoints.addAll(getDatesInRange(dataObject.getString("beginDate"), dataObject.getString("endDate")));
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
            }

            // Runs whatever the outcome, so after a failed or non-1 response the previous
            // calendarPoints are pushed and saved again.
            @Override
            public void onFinish() {
                super.onFinish();
                if(monthView!=null){
                    monthView.setDotDates(calendarPoints,getActivity());
                    // Stored as the list's toString text, such as "[2024-3-5, 2024-3-6]", under
                    // the key "calendar_points".
                    LoadingUtils.savePreference(getActivity(),"calendar_points", calendarPoints.toString());
                }
            }

        });
    }
    /**
     * Posts the padded date and user id, then rebuilds events and, for result 1, renders them
     * through showEvents in onFinish.
     */
    private void loadEventsForDate(String selectedDate) {
        String url = ApiUrls.EVENT_LIST_BY_DATE_URL;
        RequestParams params = new RequestParams();
        params.put("userId", UserSession.userId);
        params.put("currentDate", selectedDate);
        AppManager.HttpManager.post(url, params, new HttpCallback() {
            // Defaults to 0, so empty content or a failure matches no case in onFinish and leaves
            // noResultText as it was.
            private int result;
            @Override
            public void onStart() {
                super.onStart();
                LoadingUtils.showLoading(CalendarFragment.this.getString(ResourceIds.StringRes.wait_loading), CalendarFragment.this.getActivity());
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (!TextUtils.isEmpty(content)) {
                    try {
                        // Old rows are removed as soon as any non-empty response arrives, even one
                        // whose result is not 1.
                        events.clear();
                        contentLayout.removeAllViews();
                        JSONObject jsonObject = new JSONObject(content);
                        result = jsonObject.getInt("result");
                        if (result == 1) {
                            JSONArray dataArray = jsonObject.getJSONArray("dateList");
                            if(dataArray.length()>0){
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject dataObject = dataArray.getJSONObject(i);
                                    CalendarEvent event = new CalendarEvent();
                                    event.setBeginDate(dataObject.getString("beginDate"));
                                    event.setEndDate(dataObject.getString("endDate"));
                                    event.setTitle(dataObject.getString("title"));
                                    event.setId(dataObject.getString("id"));
                                    event.setModel(dataObject.getInt("model"));
                                    event.setType(dataObject.getInt("type"));
                                    events.add(event);
                                }
                            }else{
                                // A successful but empty list is mapped to -1 so that onFinish
                                // shows the no-result text.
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
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingUtils.dismissLoading();
                // The loading dialog is dismissed here as well as in onFailure, so both paths
                // close it.
                switch (result) {
                    case -1:
                        noResultText.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        noResultText.setVisibility(View.GONE);
                        showEvents();
                        break;
                }
            }

        });
    }

    /**
     * Appends one item view per event; it relies on contentLayout having been emptied in the same
     * response that rebuilt events.
     */
    protected void showEvents() {
        for (int i = 0; i < events.size(); i++) {
            ContentItemViewAbs itemView = new ContentItemViewAbs(getActivity());
            itemView.setData(events.get(i));
            contentLayout.addView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view's child position is its index in events; the loop runs the
                    // body only for i equal to that index.
                    int index = contentLayout.indexOfChild(v);
                    int childCount = contentLayout.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        if (index == (i)) {
                            int type = events.get(index).getModel();
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("event_id", events.get(i).getId());

                            // Model 1 opens EventDetailActivity and any other model opens
                            // EDNineActivity, both with the event id under "event_id".
                            if(type==1){
                                intent.setClass(getActivity(), EventDetailActivity.class);
                            }else{
                                intent.setClass(getActivity(), EDNineActivity.class);
                            }
                            startActivity(intent);
                        }
                    }


                }
            });
        }
    }
    /**
     * Expands an inclusive "yyyy-MM-dd" range into one unpadded string per day. For example,
     * "2024-03-30" to "2024-04-02" gives 2024-3-30, 2024-3-31, 2024-4-1 and 2024-4-2.
     */
    public static List<String> getDatesInRange(String sStartDate, String sEndDate) {
        List<String> allDate = new ArrayList<String>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Date startDate = null;
        Date endDate = null;
        try {
            startDate = sdf.parse(sStartDate);
            endDate = sdf.parse(sEndDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The start day is always included, so an end date on or before the start yields just that
        // one day.
        List<Date> lDate = new ArrayList<Date>();
        lDate.add(startDate);// 把开始时间加入集合
        Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endDate);
        // Steps one day at a time until the cursor reaches the end date; both dates are parsed at
        // midnight, so the cursor lands exactly on it.
        while (endDate.after(cal.getTime())) {
            // 根据日历的规则，为给定的日历字段添加或减去指定的时间量
            cal.add(Calendar.DAY_OF_MONTH, 1);
            lDate.add(cal.getTime());
        }
        for (Date date : lDate) {
            String[] arr = sdf.format(date).split("-");
            String year = arr[0];
            String month = arr[1];
            String day = arr[2];
            // Only a single leading zero is stripped, turning "03" into "3" and "10" left as is,
            // to match the unpadded form used for the dots.
            if (month != null && month.startsWith("0"))
                month = month.substring(1);
            if (day != null && day.startsWith("0"))
                day = day.substring(1);
            allDate.add(year + "-" + month + "-" + day);
        }
        return allDate;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            default:
                break;
        }
    }

}
