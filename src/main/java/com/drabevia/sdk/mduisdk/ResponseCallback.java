package com.drabevia.sdk.mduisdk;

/**
 * Answer of HttpUtils.postRequest / sendStats, on the main thread.
 */
public interface ResponseCallback {
    /**
     * The response body, as text.
     */
    void onSuccess(String message);

    /** the server answered with an error status */
    void onFailure(String message);

    /** no answer */
    void onFailure();
}
