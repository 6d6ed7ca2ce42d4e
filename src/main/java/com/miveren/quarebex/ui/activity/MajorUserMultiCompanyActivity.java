/*
 * Lists the companies of the signed-in user's CompanyManager by name in a single-choice list, with
 * the current company checked. A tap stores that company as current and returns RESULT_OK to the
 * caller.
 */
package com.miveren.quarebex.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.miveren.quarebex.R;
import com.miveren.quarebex.module.manager.company.CompanyManager;
import com.miveren.quarebex.service.manager.ServiceManager;
import com.miveren.quarebex.storage.db.entity.UserMultiCompany;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's companies, the current one checked; tapping one makes it current.
 */
public class MajorUserMultiCompanyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_major_user_multi_company);
        final CompanyManager companyManager = ServiceManager.getInstance().getCompanyManager();
        final List<UserMultiCompany> companies = companyManager.getCompanyList();
        UserMultiCompany current = companyManager.getCurrentCompany();
        List<String> names = new ArrayList<String>();
        // Stays -1 when there is no current company or it is not in the list; then no row is
        // checked.
        int checked = -1;
        for (int i = 0; i < companies.size(); i++) {
            names.add(companies.get(i).getCompanyName());
            // Matched by company id, not by object, so a current company loaded separately is
            // still found.
            if (current != null && current.getCompanyId().equals(companies.get(i).getCompanyId())) {
                checked = i;
            }
        }
        ListView list = (ListView) findViewById(R.id.company_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // names is filled in the same order as companies, so a list position indexes both.
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
        if (checked >= 0) {
            list.setItemChecked(checked, true);
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            // A tap on the already current company also stores it and returns RESULT_OK.
            companyManager.setCurrentCompany(companies.get(position));
            setResult(RESULT_OK);
            finish();
        });
    }
}
