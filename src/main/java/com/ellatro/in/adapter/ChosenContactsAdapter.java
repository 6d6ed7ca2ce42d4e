package com.ellatro.in.adapter;

import android.content.Context;

import com.ellatro.in.bean.ContactBean;

import java.util.List;

/**
 * Contact rows of one group for picking; the same rows and count broadcast ("update_count") as
 * ContactListAdapter.
 */
public class ChosenContactsAdapter extends ContactListAdapter {

    public ChosenContactsAdapter(Context context, List<ContactBean> contacts) {
        super(context, contacts);
    }
}
