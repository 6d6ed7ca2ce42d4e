package com.ellatro.in.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Picks a date, then a time, and writes them as "yyyy-MM-dd HH:mm". */
public class DateTimePicker {

    private final Activity activity;
    private final String initDateTime;

    /** initDateTime: the start value as "yyyy-MM-dd HH:mm", or null. */
    public DateTimePicker(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    /**
     * Starts at initDateTime, else at the date in dateView, else now; the picked value is
     * written to timeView.
     */
    public void pickDateTime(TextView dateView, final TextView timeView) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        final Calendar calendar = Calendar.getInstance();
        String start = initDateTime != null ? initDateTime : dateView.getText().toString();
        try {
            calendar.setTime(format.parse(start));
        } catch (ParseException e) {
            // not a date: start now
        }
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                calendar.set(year, month, day);
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        timeView.setText(format.format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
