// Stand-in for the com.haibuzou.datepicker calendar library (not served by any registry): a one-week
// strip with the same picking, marks and listeners as MonthView.
package com.haibuzou.datepicker.calendar.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One week (Sunday to Saturday) of the month set with setDate: the week holding today when today
 * is in that month, else the month's first week. A horizontal fling moves one week; the month
 * change is reported when the week's Sunday falls in another month.
 */
public class WeekView extends MonthView {

    private Calendar weekStart = startOfWeek(Calendar.getInstance());

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setDate(int year, int month) {
        Calendar anchor = Calendar.getInstance();
        if (anchor.get(Calendar.YEAR) != year || anchor.get(Calendar.MONTH) + 1 != month) {
            anchor.clear();
            anchor.set(year, month - 1, 1);
        }
        weekStart = startOfWeek(anchor);
        super.setDate(year, month);
    }

    @Override
    protected void page(int step) {
        weekStart.add(Calendar.DAY_OF_MONTH, 7 * step);
        int newYear = weekStart.get(Calendar.YEAR);
        int newMonth = weekStart.get(Calendar.MONTH) + 1;
        boolean changed = newYear != year || newMonth != month;
        year = newYear;
        month = newMonth;
        invalidate();
        if (changed) {
            notifyDateChange(year, month);
        }
    }

    @Override
    protected List<int[]> cells() {
        List<int[]> cells = new ArrayList<int[]>();
        Calendar c = (Calendar) weekStart.clone();
        for (int i = 0; i < 7; i++) {
            cells.add(new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)});
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return cells;
    }

    private static Calendar startOfWeek(Calendar day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
        return c;
    }
}
