/*
 * A plain mutable holder for a group's id, title and two int values, read and written through
 * getters and setters with no checks.
 */
package com.ellatro.in.bean;

/** An organisation group. */
public class GroupBean {

    private String id;
    private String title;
    /**
     * Both int fields stay 0 and the String fields stay null until their setters run.
     */
    private int sonGroup;
    private int groupCount;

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

    public int getSonGroup() {
        return sonGroup;
    }

    public void setSonGroup(int sonGroup) {
        this.sonGroup = sonGroup;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }
}
