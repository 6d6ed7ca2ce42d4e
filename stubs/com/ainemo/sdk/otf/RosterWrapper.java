// Stand-in for the video-meeting SDK's (com.ainemo.sdk.otf) meeting roster.
package com.ainemo.sdk.otf;

/**
 * The meeting roster passed to NemoSDKListener.onRosterChange; the call screen does not read it,
 * so it carries nothing.
 */
public class RosterWrapper {
}
