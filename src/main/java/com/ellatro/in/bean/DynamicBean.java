/*
 * Holds one feed post in public fields that DynamicListAdapter reads and changes directly,
 * alongside a few getters. The counts are strings, and the adapter parses praisetotal when a
 * praise is toggled.
 */
package com.ellatro.in.bean;

import java.io.Serializable;

/** A feed post; sub is the post it quotes, if any. */
public class DynamicBean implements Serializable {

    public String id;
    public String userId;
    public String userName;
    public String headImg;
    public String title;
    public String content;
    public String time;
    public String imgUrl;
    /**
     * A string passed as it is into the reply count text.
     */
    public String replyCount;
    /**
     * Parsed as an int by the praise toggle, and a null or non-numeric value counts as 0 there.
     */
    public String praisetotal;
    /** Whether the current user has praised it. */
    public boolean isPraise;
    /**
     * Null when the post quotes nothing, and the quoted post's row is then hidden.
     */
    public DynamicBean sub;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPraisetotal() {
        return praisetotal;
    }

    public void setPraisetotal(String praisetotal) {
        this.praisetotal = praisetotal;
    }

    public boolean isPraise() {
        return isPraise;
    }
}
