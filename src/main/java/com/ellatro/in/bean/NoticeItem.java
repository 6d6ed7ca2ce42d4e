/*
 * A mutable holder for one notice's title, content, creation time and type, kept as the Strings
 * the setters receive, with no parsing or checks.
 */
package com.ellatro.in.bean;

/** A notice of an event. */
public class NoticeItem {

    private String title;
    private String content;
    /**
     * Kept as text; no date parsing is done here.
     */
    private String createTime;
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setType(String type) {
        this.type = type;
    }
}
