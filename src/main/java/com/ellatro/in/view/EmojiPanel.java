package com.ellatro.in.view;

import android.view.View;

import com.ellatro.in.DynamicReleaseActivity;

/**
 * Switches the post screen between the soft keyboard and its emoji grid (the grid of faces the
 * screen fills with FaceAdapter). Starts with the grid hidden.
 */
public class EmojiPanel {

    private final DynamicReleaseActivity activity;
    private boolean panelShown = false;

    public EmojiPanel(DynamicReleaseActivity activity) {
        this.activity = activity;
    }

    /** Shows the grid and hides the keyboard, or the other way round if the grid is showing. */
    public void toggle(View v) {
        panelShown = !panelShown;
        if (panelShown) {
            activity.toggleKeyboard(false);
            activity.toggleFaceGrid(true);
            activity.resetEmojiIcon();
        } else {
            activity.toggleFaceGrid(false);
            activity.toggleKeyboard(true);
            activity.restoreEmojiIcon();
        }
    }
}
