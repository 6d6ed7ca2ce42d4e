package com.ellatro.in.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pick screens' name for MyListView: a list that shows all its rows inside a ScrollView.
 */
public class RegListView extends MyListView {

    public RegListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
