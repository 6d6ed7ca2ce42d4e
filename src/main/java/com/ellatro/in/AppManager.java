package com.ellatro.in;

import android.app.Activity;

import com.ellatro.in.bean.ContactBean;
import com.ellatro.in.bean.GroupBean;
import com.ellatro.in.http.ApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The event library's shared holders: the HTTP client, the activities it has opened, and the
 * contacts and organisations picked on the choose screens.
 */
public class AppManager {

    /** The one HTTP client of the library. */
    public static final ApiClient HttpManager = new ApiClient();

    /** Every library activity, added in its onCreate; held weakly, so a destroyed one is let go. */
    public static final Set<Activity> ActivityCollector = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    /** The users picked on the organisation / contacts screens. */
    public static List<ContactBean> selectedUsers = new ArrayList<ContactBean>();

    /** The organisations picked on the organisation screens. */
    public static List<GroupBean> selectedOrgs = new ArrayList<GroupBean>();
}
