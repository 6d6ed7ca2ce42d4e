/*
 * Adds nothing to the base contacts fragment except a fixed TAG string.
 */
package com.miveren.ruixin.fragment;

import com.miveren.quarebex.ui.fragment.BaseContactsFragment;

public class ContactsFragment extends BaseContactsFragment {

    public static final String TAG = "ContactsFragment";

}
