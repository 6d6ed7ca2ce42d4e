/*
 * Builds and shows a drop-down popup under an anchor view with two entries, scan and search.
 * Tapping either entry dismisses the popup, then starts ScanActivity or ComplexSearchActivity from
 * the given activity. The dismiss listener is read when the popup closes, so it is told on every
 * dismissal, whether from an entry, an outside touch or the back key.
 */
package com.miveren.quarebex.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.miveren.quarebex.R;
import com.miveren.quarebex.subapps.scan.activity.ScanActivity;
import com.miveren.quarebex.ui.search.ComplexSearchActivity;

/**
 * The chat tab's create-chat popup: scan a code or search contacts.
 */
public class ChatListPopupWindow {

    private final Activity activity;

    /**
     * The field is read only inside the dismiss callback, so it can be set or replaced even after
     * getPopWindow has run; if it is null, dismissal notifies no one.
     */
    private OnDisMissListener mOnDisMissListener;

    public ChatListPopupWindow(Activity activity) {
        this.activity = activity;
    }

    public void setmOnDisMissListener(OnDisMissListener mOnDisMissListener) {
        this.mOnDisMissListener = mOnDisMissListener;
    }

    /** Shows the popup below the anchor. */
    public PopupWindow getPopWindow(View anchor) {
        View content = LayoutInflater.from(activity).inflate(R.layout.popup_chat_list, null);
        // The last argument makes the window focusable, so it takes the back key and touches while
        // showing.
        PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.app_popup_background)));
        // Together with the background drawable set above, this lets a touch outside the popup
        // dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> {
            if (mOnDisMissListener != null) {
                mOnDisMissListener.onDisMiss();
            }
        });
        content.findViewById(R.id.popup_chat_scan).setOnClickListener(v -> {
            popupWindow.dismiss();
            activity.startActivity(new Intent(activity, ScanActivity.class));
        });
        content.findViewById(R.id.popup_chat_search).setOnClickListener(v -> {
            popupWindow.dismiss();
            activity.startActivity(new Intent(activity, ComplexSearchActivity.class));
        });
        // Each call inflates and shows a new popup. The returned window is how the caller can
        // dismiss it later.
        popupWindow.showAsDropDown(anchor);
        return popupWindow;
    }

    public interface OnDisMissListener {
        void onDisMiss();
    }
}
