/*
 * Serves as both an event of the event list and a cell of an event's home grid. EventListAdapter
 * reads the title, the begin and end times, and the city, county and address. EventGridAdapter
 * reads only the title and iconRes. All values are plain fields with getters and setters.
 */
package com.ellatro.in.bean;

/** An event of the event list, or an entry of an event's home grid. */
public class EventItem {

    private String id;
    private String title;
    private int model;
    /**
     * The place fields may be null or the text "null", and the list row drops such parts.
     */
    private String county;
    private String city;
    private String address;
    /**
     * The times are strings shown unchanged, joined by " - " in the list row.
     */
    private String beginTime;
    private String endTime;
    private int type;
    /**
     * A drawable resource id for the grid cell's icon; list events never read it.
     */
    private int iconRes;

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

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
