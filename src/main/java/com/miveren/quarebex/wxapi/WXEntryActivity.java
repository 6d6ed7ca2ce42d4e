/*
 * Serves as the WeChat callback screen, leaving the handling to the Umeng base activity and only
 * setting a layout after its onCreate.
 */
package com.miveren.quarebex.wxapi;

import android.os.Bundle;

import com.miveren.quarebex.R;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
    }
}
