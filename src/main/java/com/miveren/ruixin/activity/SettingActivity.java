package com.miveren.ruixin.activity;

import android.app.Activity;
import android.os.Bundle;

import com.miveren.quarebex.R;

/**
 * Settings; logging out returns RESULT_OK to the caller, which ends the session.
 */
public class SettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.setting_logout).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
