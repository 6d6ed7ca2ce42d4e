// Stand-in for the share SDK's WeChat callback activity (com.umeng.socialize.weixin.view
// .WXCallbackActivity), not served by any registry. A plain stand-in: there is no share service;
// the callback intent WeChat sends is only logged.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    protected void handleIntent(Intent intent) {
        Log.d("WXCallbackActivity", "WeChat callback: " + intent);
    }
}
