/*
 * A mutable holder for one contact person's ids, name, mobile number and email, set and read
 * through setters and getters that store each value as given, with no format checks.
 */
package com.ellatro.in.bean;

/** A contact person of an event. */
public class Linker {

    /**
     * Every field stays null until its setter runs.
     */
    private String id;
    private String eventId;
    private String realname;
    private String mobile;
    private String email;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
