package com.miveren.quarebex.service.im;

import com.miveren.quarebex.service.im.engine.impl.RongMessageBody;

/**
 * An IM message as the app sees it, whichever engine carried it: who sent it to whom and when, and
 * its body.
 */
public class RuixinMessage {

    public enum RuixinConversationType {
        PRIVATE, GROUP
    }

    private String uid;

    private String senderId;

    private String targetId;

    private RuixinConversationType conversationType;

    private long sentTime;

    private RongMessageBody body;

    /** How many of the messages received with this one are still to come. */
    private int left;

    public RuixinMessage(RongMessageBody body) {
        this.body = body;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public RuixinConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(RuixinConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public RongMessageBody getBody() {
        return body;
    }

    public void setLeft(int left) {
        this.left = left;
    }
}
