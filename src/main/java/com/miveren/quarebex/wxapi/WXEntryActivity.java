package com.miveren.quarebex.wxapi;

import android.os.Bundle;

import com.miveren.quarebex.R;
import com.umeng.socialize.i.b.a_2;

/**
 * WeChat callback entry activity; the platform locates it by the package name plus
 * ".wxapi.WXEntryActivity", so it must not be moved or renamed.
 */
public class WXEntryActivity extends a_2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
    }
}
