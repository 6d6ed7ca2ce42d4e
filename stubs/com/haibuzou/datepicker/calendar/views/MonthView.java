// Stand-in for the com.haibuzou.datepicker calendar library (not served by any registry): a month grid
// drawn by hand that reports the picked day and month changes and marks given days with a dot.
package com.haibuzou.datepicker.calendar.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.haibuzou.datepicker.calendar.cons.DPMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Month grid, weeks starting on Sunday, under a row of weekday names. A tap on a day picks it (in
 * DPMode.SINGLE) and reports it as "yyyy.M.d"; a horizontal fling moves to the next or previous
 * month and reports the new year and month (1-based). Days given to setDotDates as "yyyy-M-d"
 * get a dot; today is marked when setTodayDisplay(true); fixed-date festivals are named under the
 * day when setFestivalDisplay(true).
 */
public class MonthView extends View {

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    public interface OnDateChangeListener {
        void onDateChange(int year, int month);
    }

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    private static final String[][] FESTIVALS = {
            {"1-1", "元旦"}, {"2-14", "情人节"}, {"3-8", "妇女节"}, {"5-1", "劳动节"},
            {"6-1", "儿童节"}, {"10-1", "国庆节"}, {"12-25", "圣诞节"}};

    /** Year and 1-based month shown. */
    protected int year;
    protected int month;
    private int pickedYear = -1;
    private int pickedMonth = -1;
    private int pickedDay = -1;
    private DPMode mode = DPMode.NONE;
    private boolean festivalDisplay = false;
    private boolean todayDisplay = false;
    private final Set<String> dotDates = new HashSet<String>();
    private OnDatePickedListener datePickedListener;
    private OnDateChangeListener dateChangeListener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint smallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    protected final float density;

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(15 * density);
        smallPaint.setTextAlign(Paint.Align.CENTER);
        smallPaint.setTextSize(9 * density);
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int[] day = dayAt(e.getX(), e.getY());
                if (day != null) {
                    pick(day[0], day[1], day[2]);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                page(velocityX < 0 ? 1 : -1);
                return true;
            }
        });
    }

    public void setDPMode(DPMode mode) {
        this.mode = mode;
    }

    /** Shows the given year and 1-based month. */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        requestLayout();
        invalidate();
    }

    public void setFestivalDisplay(boolean display) {
        festivalDisplay = display;
        invalidate();
    }

    public void setTodayDisplay(boolean display) {
        todayDisplay = display;
        invalidate();
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        datePickedListener = listener;
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        dateChangeListener = listener;
    }

    /** Marks these days ("yyyy-M-d", no leading zeros) with a dot, replacing earlier marks. */
    public void setDotDates(List<String> dates, Context context) {
        dotDates.clear();
        if (dates != null) {
            dotDates.addAll(dates);
        }
        invalidate();
    }

    /** Moves by one page (a month here) forward (1) or back (-1). */
    protected void page(int step) {
        month += step;
        if (month > 12) {
            month = 1;
            year++;
        } else if (month < 1) {
            month = 12;
            year--;
        }
        requestLayout();
        invalidate();
        notifyDateChange(year, month);
    }

    protected void notifyDateChange(int year, int month) {
        if (dateChangeListener != null) {
            dateChangeListener.onDateChange(year, month);
        }
    }

    protected void pick(int y, int m, int d) {
        if (mode != DPMode.SINGLE) {
            return;
        }
        pickedYear = y;
        pickedMonth = m;
        pickedDay = d;
        invalidate();
        if (datePickedListener != null) {
            datePickedListener.onDatePicked(y + "." + m + "." + d);
        }
    }

    /** The days of the grid, row by row, seven per row; null for an empty cell. */
    protected List<int[]> cells() {
        List<int[]> cells = new ArrayList<int[]>();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int offset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < offset; i++) {
            cells.add(null);
        }
        for (int d = 1; d <= days; d++) {
            cells.add(new int[]{year, month, d});
        }
        while (cells.size() % 7 != 0) {
            cells.add(null);
        }
        return cells;
    }

    private float cellWidth() {
        return getWidth() / 7f;
    }

    private float cellHeight() {
        return 44 * density;
    }

    private float headerHeight() {
        return 24 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int rows = cells().size() / 7;
        int height = (int) (headerHeight() + rows * cellHeight());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private int[] dayAt(float x, float y) {
        if (y < headerHeight()) {
            return null;
        }
        int col = (int) (x / cellWidth());
        int row = (int) ((y - headerHeight()) / cellHeight());
        int index = row * 7 + col;
        List<int[]> cells = cells();
        if (col < 0 || col > 6 || index < 0 || index >= cells.size()) {
            return null;
        }
        return cells.get(index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cw = cellWidth();
        float ch = cellHeight();
        float hh = headerHeight();
        smallPaint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK_NAMES[i], cw * i + cw / 2, hh * 0.7f, smallPaint);
        }
        Calendar now = Calendar.getInstance();
        int ty = now.get(Calendar.YEAR);
        int tm = now.get(Calendar.MONTH) + 1;
        int td = now.get(Calendar.DAY_OF_MONTH);
        List<int[]> cells = cells();
        for (int i = 0; i < cells.size(); i++) {
            int[] day = cells.get(i);
            if (day == null) {
                continue;
            }
            float cx = cw * (i % 7) + cw / 2;
            float top = hh + ch * (i / 7);
            float cy = top + ch * 0.45f;
            float radius = Math.min(cw, ch) * 0.4f;
            boolean picked = day[0] == pickedYear && day[1] == pickedMonth && day[2] == pickedDay;
            boolean today = todayDisplay && day[0] == ty && day[1] == tm && day[2] == td;
            if (picked) {
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setColor(Color.rgb(0x3F, 0x8C, 0xE8));
                canvas.drawCircle(cx, cy, radius, fillPaint);
            } else if (today) {
                fillPaint.setStyle(Paint.Style.STROKE);
                fillPaint.setStrokeWidth(density);
                fillPaint.setColor(Color.rgb(0xE8, 0x4C, 0x3D));
                canvas.drawCircle(cx, cy, radius, fillPaint);
            }
            textPaint.setColor(picked ? Color.WHITE : today ? Color.rgb(0xE8, 0x4C, 0x3D) : Color.BLACK);
            canvas.drawText(String.valueOf(day[2]), cx, cy + textPaint.getTextSize() / 3, textPaint);
            String festival = festivalDisplay ? festivalOf(day[1], day[2]) : null;
            if (festival != null) {
                smallPaint.setColor(picked ? Color.WHITE : Color.rgb(0x3F, 0x8C, 0xE8));
                canvas.drawText(festival, cx, cy + textPaint.getTextSize() / 3 + smallPaint.getTextSize(), smallPaint);
            }
            if (dotDates.contains(day[0] + "-" + day[1] + "-" + day[2])) {
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setColor(Color.rgb(0xF5, 0xA6, 0x23));
                canvas.drawCircle(cx, top + ch - 4 * density, 2.5f * density, fillPaint);
            }
        }
    }

    private static String festivalOf(int month, int day) {
        String key = month + "-" + day;
        for (String[] festival : FESTIVALS) {
            if (festival[0].equals(key)) {
                return festival[1];
            }
        }
        return null;
    }
}
