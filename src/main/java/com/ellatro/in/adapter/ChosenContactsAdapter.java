package com.ellatro.in.adapter;

import android.content.Context;

import com.ellatro.in.ChoseContactsActivity;
import com.ellatro.in.bean.ContactBean;

import java.util.List;

/**
 * Contact rows of one group for picking; the same rows as ContactListAdapter, with the count
 * broadcast the group screen listens to.
 */
public class ChosenContactsAdapter extends ContactListAdapter {

    public ChosenContactsAdapter(Context context, List<ContactBean> contacts) {
        super(context, contacts);
    }

    @Override
    protected String getCountAction() {
        return ChoseContactsActivity.UPDATE_COUNT_ACTION;
    }
}
