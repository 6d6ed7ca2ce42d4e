/*
 * Decides at launch whether to skip sign-in. Unless the login status is "logout" (taken from the
 * intent, or else from the default preferences), an account with a non-empty user name goes
 * straight to onSignedIn. Otherwise it shows the form, prefilled with the last user name and,
 * unless clearPassword is 1, that user's stored password. login hands the entered credentials to
 * the login manager; on success it records "login" in the preferences and calls onSignedIn.
 * onSignedIn starts the IM login, queues a one-off report sync, and finishes.
 */
package com.miveren.ruixin.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.miveren.quarebex.R;
import com.miveren.quarebex.module.manager.account.AccountManager;
import com.miveren.quarebex.module.manager.statistic.SyncRXReportWorker;
import com.miveren.quarebex.service.manager.ServiceManager;
import com.miveren.quarebex.storage.db.entity.UserInfo;
import com.miveren.rfutils.utils.callback.ResultCallback;

/**
 * The launcher: signs in with a user name and password, then opens the main screen. Extras from a
 * logout: clearPassword 1 leaves the password empty, loginStatus "logout" (also kept in the default
 * preferences) stops the signed-in account from going straight on; isShared true returns RESULT_OK
 * to the caller after sign-in instead of opening the main screen.
 */
public class RuixinLoginActivity extends Activity {

    private EditText userNameEdit;

    private EditText passwordEdit;

    private Button loginButton;

    private TextView errorText;

    private boolean isShared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        isShared = intent.getBooleanExtra("isShared", false);
        String loginStatus = intent.getStringExtra("loginStatus");
        // An intent extra wins over the stored value. With neither, the status is "", which does
        // not count as logged out.
        if (loginStatus == null) {
            loginStatus = PreferenceManager.getDefaultSharedPreferences(this).getString("loginStatus", "");
        }
        AccountManager accountManager = ServiceManager.getInstance().getAccountManager();
        // isEmpty is called on getUserName's result, so that result must not be null.
        if (!"logout".equals(loginStatus) && !accountManager.getUserName().isEmpty()) {
            onSignedIn();
            // Returning before setContentView leaves every view field null, and onSignedIn touches
            // none of them.
            return;
        }
        setContentView(R.layout.activity_ruixin_login);
        userNameEdit = (EditText) findViewById(R.id.login_user_name);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        loginButton = (Button) findViewById(R.id.login_button);
        errorText = (TextView) findViewById(R.id.login_error);
        String userName = accountManager.getLastUserName();
        userNameEdit.setText(userName);
        // A missing extra reads as 0, so the password is filled in by default and only an explicit
        // 1 leaves it empty.
        if (intent.getIntExtra("clearPassword", 0) != 1) {
            passwordEdit.setText(accountManager.getPassword(userName));
        }
        loginButton.setOnClickListener(v -> login());
    }

    private void login() {
        String userName = userNameEdit.getText().toString().trim();
        // Unlike the user name, the password is not trimmed, so leading or trailing spaces are
        // sent as typed.
        String password = passwordEdit.getText().toString();
        if (userName.isEmpty() || password.isEmpty()) {
            errorText.setText(R.string.app_login_empty);
            return;
        }
        errorText.setText("");
        // The button is disabled while the request runs, so a second tap cannot start another
        // login. Only onError turns it back on, because success finishes the activity.
        loginButton.setEnabled(false);
        ServiceManager.getInstance().getLoginManager().login(userName, password, new ResultCallback<UserInfo>() {
            @Override
            public void onResult(UserInfo resultObj) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuixinLoginActivity.this).edit();
                // This overwrites a stored "logout", so the next launch with a known user name
                // signs in directly.
                editor.putString("loginStatus", "login");
                editor.apply();
                onSignedIn();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                loginButton.setEnabled(true);
                errorText.setText(errorMsg);
            }
        });
    }

    private void onSignedIn() {
        ServiceManager.getInstance().loginIm();
        // A new one-time SyncRXReportWorker request is queued on every sign-in, the automatic one
        // included.
        WorkManager.getInstance(this).enqueue(OneTimeWorkRequest.from(SyncRXReportWorker.class));
        // With isShared true, the caller gets RESULT_OK and no main screen is opened; either way
        // the login screen finishes.
        if (isShared) {
            setResult(RESULT_OK);
        } else {
            startActivity(new Intent(this, RuixinMainActivity.class));
        }
        finish();
    }
}
