// Stand-in for the com.haibuzou.datepicker calendar library (not served by any registry): pick mode.
package com.haibuzou.datepicker.calendar.cons;

/**
 * How a MonthView/WeekView reacts to a tap on a day: SINGLE picks that one day, NONE picks nothing.
 */
public enum DPMode {
    SINGLE, NONE
}
