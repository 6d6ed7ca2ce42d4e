// Stand-in for the video-meeting SDK's (com.ainemo.sdk.otf) participant video description.
package com.ainemo.sdk.otf;

/**
 * One participant's video in the call layout.
 */
public class VideoInfo {

    private final int participantId;
    private final String remoteName;
    private boolean audioMute;
    private boolean videoMute;

    public VideoInfo(int participantId, String remoteName) {
        this.participantId = participantId;
        this.remoteName = remoteName;
    }

    public int getParticipantId() {
        return participantId;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public boolean isAudioMute() {
        return audioMute;
    }

    public void setAudioMute(boolean audioMute) {
        this.audioMute = audioMute;
    }

    public boolean isVideoMute() {
        return videoMute;
    }

    public void setVideoMute(boolean videoMute) {
        this.videoMute = videoMute;
    }
}
