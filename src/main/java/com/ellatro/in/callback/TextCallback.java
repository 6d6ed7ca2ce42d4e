package com.ellatro.in.callback;

/** Receives the outcome of a text operation as a message. */
public interface TextCallback {

    void onSuccessMessage(String message);

    void onErrorMessage(String message);
}
