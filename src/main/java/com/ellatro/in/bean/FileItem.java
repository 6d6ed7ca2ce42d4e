/*
 * Describes a file, a file group or a survey with the same fields. The file and group adapters
 * show only the title, and the survey adapter also loads picture as an image URL.
 */
package com.ellatro.in.bean;

/** A file, file group or survey: id, title, link and picture. */
public class FileItem {

    private String id;
    /**
     * Can be set, but the class declares no getter for it.
     */
    private String groupId;
    private String code;
    private String title;
    private String url;
    /**
     * An image URL that the survey rows load, while the file rows ignore it.
     */
    private String picture;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
