/*
 * Builds a full-width popup whose only content is a centred, padded white text view, with the
 * title on the first line and the url on the second; the listener argument is accepted but not
 * read.
 */
package com.ellatro.in.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A bottom popup showing what is shared: the title and the link. */
public class SharePopup extends PopupWindow {

    public SharePopup(Context context, String title, ShareListener listener, String url) {
        super(context);
        TextView content = new TextView(context);
        content.setGravity(Gravity.CENTER);
        content.setPadding(24, 24, 24, 24);
        content.setBackgroundColor(Color.WHITE);
        content.setText(title + "\n" + url);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is focusable and closes on outside touches, and it gets a transparent
        // background drawable.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
