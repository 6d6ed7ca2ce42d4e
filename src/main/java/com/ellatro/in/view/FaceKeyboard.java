package com.ellatro.in.view;

import android.view.View;

import com.ellatro.in.DynamicDeailActivity;

/**
 * Shows and hides the face grid of the comment box on the post detail screen, swapping it with
 * the soft keyboard.
 */
public class FaceKeyboard {

    private final DynamicDeailActivity activity;

    public FaceKeyboard(DynamicDeailActivity activity) {
        this.activity = activity;
    }

    /** Hides the keyboard and shows the face grid. */
    public void showFacePanel(View v) {
        activity.toggleKeyboard(false);
        activity.onKeyboardHidden();
        activity.toggleFaceGrid(true);
    }

    /** Hides the face grid and brings the keyboard back. */
    public void hideFacePanel() {
        activity.toggleFaceGrid(false);
        activity.toggleKeyboard(true);
        activity.onKeyboardShown();
    }
}
