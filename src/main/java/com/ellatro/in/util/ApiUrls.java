/*
 * Holds the event library's endpoint URLs as strings, all computed once when the class is
 * initialised; callers such as the event entry class and LoadingUtils post forms to them through
 * the HTTP client.
 */
package com.ellatro.in.util;

/**
 * The event library's server addresses. Every address is BASE_URL + "ehui/" + the constant's
 * own name; surveyPageUrl is the prefix of the survey pages.
 */
public class ApiUrls {

    /** The server's base URL, from the system property ehui.base.url (loopback by default). */
    public static String BASE_URL = System.getProperty("ehui.base.url", "http://127.0.0.1:8090/");

    private static final String EHUI = BASE_URL + "ehui/";

    /** Survey pages: surveyPageUrl + code + ".html..." */
    public static final String surveyPageUrl = EHUI + "survey/";

    public static final String CHECK_EVENT = EHUI + "CHECK_EVENT";
    public static final String EVENT_DATE_LIST_URL = EHUI + "EVENT_DATE_LIST_URL";
    /**
     * EVENT_DETAIL, eventDetail and eventDetailUrl are three different strings, differing in case
     * or suffix, so picking the wrong name posts to another address.
     */
    public static final String EVENT_DETAIL = EHUI + "EVENT_DETAIL";
    public static final String EVENT_HOME = EHUI + "EVENT_HOME";
    /**
     * Likewise EVENT_INFO and eventInfo differ only in case and are separate addresses.
     */
    public static final String EVENT_INFO = EHUI + "EVENT_INFO";
    public static final String EVENT_LIST_BY_DATE_URL = EHUI + "EVENT_LIST_BY_DATE_URL";
    public static final String EVENT_LIST_URL = EHUI + "EVENT_LIST_URL";
    /**
     * EVENT_SIGN, eventSignUrl and signInUrl are also distinct addresses.
     */
    public static final String EVENT_SIGN = EHUI + "EVENT_SIGN";
    public static final String FEED_DETAIL_URL = EHUI + "FEED_DETAIL_URL";
    public static final String FEED_LIST_URL = EHUI + "FEED_LIST_URL";
    public static final String FEED_OPERATE_URL = EHUI + "FEED_OPERATE_URL";
    public static final String GROUP_LIST_URL = EHUI + "GROUP_LIST_URL";
    public static final String RECORD_EVENT_URL = EHUI + "RECORD_EVENT_URL";
    public static final String RELEASE_URL = EHUI + "RELEASE_URL";
    public static final String SAP_LOGIN = EHUI + "SAP_LOGIN";
    public static final String UPLOAD_FEED_IMAGE_URL = EHUI + "UPLOAD_FEED_IMAGE_URL";
    /** Adds participants to an event (LoadingUtils.addParticipants). */
    public static final String addParticipantsUrl = EHUI + "addParticipantsUrl";
    public static final String userDetailUrl = EHUI + "userDetailUrl";
    public static final String uploadFileUrl = EHUI + "uploadFileUrl";
    public static final String agendaDetailUrl = EHUI + "agendaDetailUrl";
    public static final String contactsUrl = EHUI + "contactsUrl";
    public static final String deleteLinkerUrl = EHUI + "deleteLinkerUrl";
    public static final String editAgendaUrl = EHUI + "editAgendaUrl";
    public static final String eventDetail = EHUI + "eventDetail";
    /**
     * The event entry class posts euserId, userId and eventId here and reads xyMeetingRoomNumber
     * and isCreate from the reply.
     */
    public static final String eventDetailUrl = EHUI + "eventDetailUrl";
    public static final String eventGuide = EHUI + "eventGuide";
    public static final String eventInfo = EHUI + "eventInfo";
    public static final String eventParticipants = EHUI + "eventParticipants";
    public static final String eventSignUrl = EHUI + "eventSignUrl";
    public static final String eventSummaryUrl = EHUI + "eventSummaryUrl";
    public static final String eventUserIds = EHUI + "eventUserIds";
    public static final String fileGroupsUrl = EHUI + "fileGroupsUrl";
    public static final String groupFilesUrl = EHUI + "groupFilesUrl";
    public static final String groupUsers = EHUI + "groupUsers";
    public static final String guideUrl = EHUI + "guideUrl";
    public static final String homeListUrl = EHUI + "homeListUrl";
    public static final String linkerListUrl = EHUI + "linkerListUrl";
    public static final String messageListUrl = EHUI + "messageListUrl";
    public static final String realNameLoginUrl = EHUI + "realNameLoginUrl";
    /**
     * The event entry class posts djySap and realname here; the reply's userId becomes the
     * session's user id and is saved as a preference.
     */
    public static final String registerUrl = EHUI + "registerUrl";
    public static final String saveEvent = EHUI + "saveEvent";
    public static final String saveEventSummaryUrl = EHUI + "saveEventSummaryUrl";
    public static final String saveLinkerUrl = EHUI + "saveLinkerUrl";
    public static final String saveUrl = EHUI + "saveUrl";
    public static final String sendFileToEmailUrl = EHUI + "sendFileToEmailUrl";
    public static final String signInUrl = EHUI + "signInUrl";
    public static final String signStatusUrl = EHUI + "signStatusUrl";
    public static final String submitGuide = EHUI + "submitGuide";
    public static final String surveyListUrl = EHUI + "surveyListUrl";
    public static final String userFilesUrl = EHUI + "userFilesUrl";
}
