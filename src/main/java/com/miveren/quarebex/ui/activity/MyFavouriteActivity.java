package com.miveren.quarebex.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.miveren.quarebex.R;

/**
 * The user's favourites; nothing in the app saves any yet, so the list is empty.
 */
public class MyFavouriteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favourite);
    }
}
