/*
 * Carries what RMVerifyManager needs to open a mail composer: a context to start it from, the
 * user's mail address, and the subject and text to prefill. Callers fill it through the setters
 * before handing it to RMVerifyManager.getInstance.
 */
package com.miveren.quarebex.subapps.rxmail.model;

import android.content.Context;

/**
 * What the mail sub-app needs to open its composer for a user: who, and the mail to start with.
 */
public class RMVerifyModel {

    /**
     * RMVerifyManager starts the composer from this context with FLAG_ACTIVITY_NEW_TASK, so it
     * need not be an Activity.
     */
    private Context context;

    /**
     * Must be non-empty, or RMVerifyManager logs an error and opens nothing. The address is not
     * put into the mail itself.
     */
    private String userEmail;

    private String userName;

    private int gotoComposeType;

    private String mailContent;

    private String mailSubject;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setGotoComposeType(int gotoComposeType) {
        this.gotoComposeType = gotoComposeType;
    }

    public String getMailContent() {
        return mailContent;
    }

    public void setMailContent(String mailContent) {
        this.mailContent = mailContent;
    }

    public String getMailSubject() {
        return mailSubject;
    }

    public void setMailSubject(String mailSubject) {
        this.mailSubject = mailSubject;
    }
}
