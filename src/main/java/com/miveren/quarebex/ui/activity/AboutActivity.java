/*
 * Shows the app's label and its version, with the version formatted through the mine_version
 * string.
 */
package com.miveren.quarebex.ui.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.miveren.quarebex.R;
import com.miveren.rfutils.utils.LogUtils;

/**
 * The app's name and version.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.about_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // versionName may be null in the manifest, and then the numeric versionCode is shown
            // instead, e.g. "12".
            String version = info.versionName != null ? info.versionName : String.valueOf(info.versionCode);
            ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.mine_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package should always be found. If not, the version view keeps its
            // layout text.
            LogUtils.e(e);
        }
    }
}
