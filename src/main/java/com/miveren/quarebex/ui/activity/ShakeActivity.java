package com.miveren.quarebex.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.miveren.quarebex.R;

/**
 * The shake screen; the device's motion sensor is not used here, the screen only asks to shake.
 */
public class ShakeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake);
    }
}
