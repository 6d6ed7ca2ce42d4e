package com.miveren.ruixin.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.miveren.quarebex.R;
import com.miveren.ruixin.fragment.ContactsFragment;
import com.miveren.ruixin.fragment.MineFragment;

/**
 * The main screen: a bottom tab bar over the contacts and profile tabs.
 */
public class RuixinMainActivity extends FragmentActivity {

    private TextView contactsTab;

    private TextView mineTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ruixin_main);
        contactsTab = (TextView) findViewById(R.id.main_tab_contacts);
        mineTab = (TextView) findViewById(R.id.main_tab_mine);
        contactsTab.setOnClickListener(v -> showTab(contactsTab));
        mineTab.setOnClickListener(v -> showTab(mineTab));
        if (savedInstanceState == null) {
            showTab(contactsTab);
        }
    }

    private void showTab(TextView tab) {
        Fragment fragment = tab == contactsTab ? new ContactsFragment() : new MineFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
        contactsTab.setTextColor(getResources().getColor(tab == contactsTab ? R.color.app_tab_selected : R.color.app_tab_normal));
        mineTab.setTextColor(getResources().getColor(tab == mineTab ? R.color.app_tab_selected : R.color.app_tab_normal));
    }
}
