package cz.valnelor.http;

/**
 * Receives a request's life on the main thread: onStart, then onSuccess (2xx) or onError (any
 * other status, or 0 for an I/O failure) or onCancel, then onFinish.
 */
public interface ResponseCallback {
    void onStart(ActionResponse response);

    void onProgress(ActionResponse response, long current, long total);

    void onSuccess(ActionResponse response);

    void onError(ActionResponse response);

    void onCancel(ActionResponse response);

    void onFinish(ActionResponse response);
}
