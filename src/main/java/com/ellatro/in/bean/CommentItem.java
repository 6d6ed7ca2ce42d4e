/*
 * Holds one comment's author head image URL, real name, content and creation time, all as strings.
 * PraiseAdapter also uses it for praise rows and reads the head image, name and time.
 */
package com.ellatro.in.bean;

/** A comment on a feed post. */
public class CommentItem {

    private String id;
    private String headImage;
    private String realName;
    private String content;
    /**
     * Kept as a string and shown unchanged by the adapters.
     */
    private String createTime;

    public void setId(String id) {
        this.id = id;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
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
}
