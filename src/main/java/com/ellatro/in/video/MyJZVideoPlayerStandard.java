package com.ellatro.in.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * The live-video player of the play screen: JiaoZiVideoPlayer's standard player with its controls.
 */
public class MyJZVideoPlayerStandard extends JZVideoPlayerStandard {

    /** JZVideoPlayer builds its full-screen player through this constructor, by reflection. */
    public MyJZVideoPlayerStandard(Context context) {
        super(context);
    }

    public MyJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
