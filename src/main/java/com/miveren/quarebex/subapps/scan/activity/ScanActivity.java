package com.miveren.quarebex.subapps.scan.activity;

import android.app.Activity;
import android.os.Bundle;

import com.miveren.quarebex.R;

/**
 * The scan screen. The camera is a device this build does not drive: the screen says so and
 * closes on its button.
 */
public class ScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        findViewById(R.id.scan_close).setOnClickListener(v -> finish());
    }
}
