/*
 * Looks up the signed-in user's info through the user-info manager and fills the name, account,
 * department and e-mail views when the callback returns. A null user or an error shows a toast
 * instead.
 */
package com.miveren.quarebex.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.miveren.quarebex.R;
import com.miveren.quarebex.service.manager.ServiceManager;
import com.miveren.quarebex.storage.db.entity.UserInfo;
import com.miveren.quarebex.ui.widget.popupdialog.RFToast;
import com.miveren.rfutils.utils.callback.ResultCallback;

/**
 * The signed-in user's info: name, account, department and e-mail.
 */
public class PersonalInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        String userName = ServiceManager.getInstance().getAccountManager().getUserName();
        // The views are filled only in the callback, so until it answers they show the layout's
        // content.
        ServiceManager.getInstance().getUserInfoManager().getUserInfo(userName, false, new ResultCallback<UserInfo>() {
            @Override
            public void onResult(UserInfo user) {
                // A null user without an error is still reported as a failure to get the info.
                if (user == null) {
                    RFToast.show(PersonalInfoActivity.this, getString(R.string.hqgrxxsb));
                    return;
                }
                ((TextView) findViewById(R.id.personal_real_name)).setText(user.getRealName());
                ((TextView) findViewById(R.id.personal_user_name)).setText(getString(R.string.mine_user_name, user.getUserName()));
                ((TextView) findViewById(R.id.personal_department)).setText(getString(R.string.mine_department, nonNull(user.getDepartment())));
                ((TextView) findViewById(R.id.personal_email)).setText(getString(R.string.mine_email, nonNull(user.getEmail())));
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Shows the manager's own error text; the errorCode is not used.
                RFToast.show(PersonalInfoActivity.this, errorMsg);
            }
        });
    }

    /**
     * Keeps the formatted lines from showing the word "null" when the department or e-mail is
     * missing.
     */
    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
