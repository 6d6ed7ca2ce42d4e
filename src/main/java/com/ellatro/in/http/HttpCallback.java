package com.ellatro.in.http;

/**
 * Receives the outcome of one {@link ApiClient} request on the main thread: onStart first, then
 * onSuccess or onFailure, then onFinish.
 */
public abstract class HttpCallback {

    public void onStart() {
    }

    public void onSuccess(String body) {
    }

    public void onFailure(Throwable t, String strMsg) {
    }

    public void onFinish() {
    }
}
