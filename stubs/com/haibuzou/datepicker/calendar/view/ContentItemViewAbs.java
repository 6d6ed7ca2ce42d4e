// Stand-in for the com.haibuzou.datepicker calendar library (not served by any registry): one row of
// the event list under the calendar.
package com.haibuzou.datepicker.calendar.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellatro.in.bean.CalendarEvent;

/**
 * Row showing an event's title and its begin and end dates.
 */
public class ContentItemViewAbs extends LinearLayout {

    private final TextView titleView;
    private final TextView timeView;

    public ContentItemViewAbs(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        setClickable(true);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(16);
        timeView = new TextView(context);
        timeView.setTextColor(Color.GRAY);
        timeView.setTextSize(12);
        addView(titleView);
        addView(timeView);
    }

    public void setData(CalendarEvent event) {
        titleView.setText(event.getTitle());
        timeView.setText(event.getBeginDate() + " ~ " + event.getEndDate());
    }
}
