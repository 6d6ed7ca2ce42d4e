// Stand-in for the video-meeting SDK's (com.ainemo.sdk.otf) meeting roster.
package com.ainemo.sdk.otf;

import java.util.ArrayList;
import java.util.List;

/**
 * The participants of the current meeting.
 */
public class RosterWrapper {

    private final List<VideoInfo> participants;

    public RosterWrapper(List<VideoInfo> participants) {
        this.participants = new ArrayList<VideoInfo>(participants);
    }

    public List<VideoInfo> getParticipants() {
        return participants;
    }

    public int getParticipantsNum() {
        return participants.size();
    }
}
