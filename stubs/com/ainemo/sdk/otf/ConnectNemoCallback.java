// Stand-in for the video-meeting SDK's (com.ainemo.sdk.otf) login callback: not served by any registry.
package com.ainemo.sdk.otf;

/**
 * Result of NemoSDK.loginExternalAccount, delivered on the main thread.
 */
public interface ConnectNemoCallback {

    void onSuccess(String sessionId);

    void onFailed(int errorCode);
}
