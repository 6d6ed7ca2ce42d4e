/*
 * Keeps the last participant list and the local mute and mode flags, and turns them into a row of
 * equal-width text cells. rebuild clears the row and, only while rendering, adds the local cell
 * first and then one cell per participant. The local flag setters only rewrite the text of the
 * existing local cell. The flags stay stored, so each later rebuild shows them again.
 */
package com.ellatro.in.xiaoyu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ainemo.sdk.otf.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The call screen's video area: one cell per participant the meeting SDK reports (name and
 * audio/video state), laid out side by side; the local cell shows the local mic/video/audio-only
 * state. Cells are only shown while rendering is started.
 */
public class VideoGroupView extends LinearLayout {

    /**
     * The view's own list, filled from the latest setLayoutInfos call.
     */
    private final List<VideoInfo> layoutInfos = new ArrayList<VideoInfo>();
    private boolean rendering = false;
    private boolean videoMute = false;
    private boolean audioOnly = false;
    private boolean micMute = false;
    private TextView localCell;

    public VideoGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.BLACK);
    }

    public void startRender() {
        rendering = true;
        rebuild();
    }

    public void stopRender() {
        rendering = false;
        rebuild();
    }

    /** Drops the participant list; the view shows nothing until new layout infos arrive. */
    public void release() {
        layoutInfos.clear();
        rebuild();
    }

    public void setLayoutInfos(List<VideoInfo> infos) {
        layoutInfos.clear();
        if (infos != null) {
            layoutInfos.addAll(infos);
        }
        rebuild();
    }

    public void setVideoMute(boolean mute) {
        videoMute = mute;
        updateLocalCell();
    }

    public void setSwitchCallMode(boolean audioOnly) {
        this.audioOnly = audioOnly;
        updateLocalCell();
    }

    public void setMicMute(boolean mute) {
        micMute = mute;
        updateLocalCell();
    }

    private void rebuild() {
        removeAllViews();
        // Cleared first, so updateLocalCell does nothing while rendering is stopped.
        localCell = null;
        if (!rendering) {
            return;
        }
        localCell = newCell();
        // Width 0 with weight 1 splits the row evenly, e.g. the local cell and two participants
        // each take a third.
        addView(localCell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        updateLocalCell();
        for (VideoInfo info : layoutInfos) {
            TextView cell = newCell();
            // String.valueOf shows a null remote name as the text "null" instead of throwing.
            StringBuilder text = new StringBuilder(String.valueOf(info.getRemoteName()));
            if (info.isAudioMute()) {
                text.append("\nmic off");
            }
            if (info.isVideoMute()) {
                text.append("\nvideo off");
            }
            cell.setText(text);
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    private void updateLocalCell() {
        if (localCell == null) {
            return;
        }
        StringBuilder text = new StringBuilder("me");
        if (micMute) {
            text.append("\nmic off");
        }
        // Audio-only wins over video mute: with both set, only "audio only" appears.
        if (audioOnly) {
            text.append("\naudio only");
        } else if (videoMute) {
            text.append("\nvideo off");
        }
        localCell.setText(text);
    }

    private TextView newCell() {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.WHITE);
        cell.setBackgroundColor(Color.DKGRAY);
        // Padding of 2dp converted to pixels and truncated toward zero.
        int pad = (int) (2 * getResources().getDisplayMetrics().density);
        cell.setPadding(pad, pad, pad, pad);
        return cell;
    }
}
