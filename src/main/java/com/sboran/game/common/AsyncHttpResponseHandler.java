package com.sboran.game.common;

import java.util.Map;

/**
 * Receives the result of a TwitterRestClient request on the main looper: onSuccess for any HTTP
 * answer, onFailure when no answer came, then onFinish.
 */
public abstract class AsyncHttpResponseHandler {

    public abstract void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error);

    public void onFinish() {
    }
}
