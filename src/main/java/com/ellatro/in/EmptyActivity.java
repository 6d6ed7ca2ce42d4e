/*
 * Sets an empty layout and then calls finish, so launching it shows nothing and the previous
 * screen returns.
 */
package com.ellatro.in;

import android.app.Activity;
import android.os.Bundle;

/**
 * Finishes itself right after being created.
 */
public class EmptyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.ehuilib_empty_activity);
		finish();
	}

}
