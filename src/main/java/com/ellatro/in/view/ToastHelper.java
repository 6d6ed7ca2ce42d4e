package com.ellatro.in.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Makes a Toast from a duration given either as Toast.LENGTH_SHORT / LENGTH_LONG or in
 * milliseconds: 3500 ms or more (or LENGTH_LONG) shows a long toast, anything else a short one.
 */
public class ToastHelper {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        int length = (duration == Toast.LENGTH_LONG || duration >= 3500) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        return Toast.makeText(context, text, length);
    }
}
