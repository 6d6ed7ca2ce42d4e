/*
 * Holds one calendar event as plain fields with getters and setters: its id, title, begin and end
 * dates as strings, and the model and type codes as ints. The class does not parse or check the
 * dates.
 */
package com.ellatro.in.bean;

/** An event of the calendar tab. */
public class CalendarEvent {

    private String id;
    private String title;
    private String beginDate;
    private String endDate;
    /**
     * An int code whose values are not interpreted in this class.
     */
    private int model;
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    /**
     * type can be set, but the class declares no getter for it.
     */
    public void setType(int type) {
        this.type = type;
    }
}
