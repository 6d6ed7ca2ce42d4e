package com.miveren.rfutils.utils.callback;

/**
 * Answer of an asynchronous call: onResult with the value, or onError with a code and a message.
 */
public interface ResultCallback<T> {

    void onResult(T resultObj);

    void onError(int errorCode, String errorMsg);
}
