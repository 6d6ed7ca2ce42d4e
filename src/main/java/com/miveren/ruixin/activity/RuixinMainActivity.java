/*
 * Switches between three tabs. Each switch replaces the fragment in main_content with a new
 * instance of that tab's fragment, colors the chosen tab as selected and colors the other two as
 * normal. The chat tab is shown only on first creation. After recreation, the fragment manager
 * restores the fragment that was showing.
 */
package com.miveren.ruixin.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.miveren.quarebex.R;
import com.miveren.ruixin.fragment.ChatListFragment;
import com.miveren.ruixin.fragment.ContactsFragment;
import com.miveren.ruixin.fragment.MineFragment;

/**
 * The main screen: a bottom tab bar over the chat, contacts and profile tabs, the chat tab first.
 */
public class RuixinMainActivity extends FragmentActivity {

    private TextView chatsTab;

    private TextView contactsTab;

    private TextView mineTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ruixin_main);
        chatsTab = (TextView) findViewById(R.id.main_tab_chats);
        contactsTab = (TextView) findViewById(R.id.main_tab_contacts);
        mineTab = (TextView) findViewById(R.id.main_tab_mine);
        chatsTab.setOnClickListener(v -> showTab(chatsTab));
        contactsTab.setOnClickListener(v -> showTab(contactsTab));
        mineTab.setOnClickListener(v -> showTab(mineTab));
        // When there is saved state, the restored fragment stays; calling showTab here would
        // replace it with a fresh chat tab.
        if (savedInstanceState == null) {
            showTab(chatsTab);
        }
    }

    private void showTab(TextView tab) {
        // Any tab other than chats or contacts yields MineFragment. Each tap builds a new
        // fragment, so tapping the tab already shown reloads it too.
        Fragment fragment = tab == chatsTab ? new ChatListFragment() : tab == contactsTab ? new ContactsFragment() : new MineFragment();
        // replace removes whatever fragment main_content holds, so only one tab fragment exists at
        // a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
        chatsTab.setTextColor(getResources().getColor(tab == chatsTab ? R.color.app_tab_selected : R.color.app_tab_normal));
        contactsTab.setTextColor(getResources().getColor(tab == contactsTab ? R.color.app_tab_selected : R.color.app_tab_normal));
        mineTab.setTextColor(getResources().getColor(tab == mineTab ? R.color.app_tab_selected : R.color.app_tab_normal));
    }
}
