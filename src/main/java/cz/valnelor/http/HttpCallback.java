/*
 * Gives empty bodies to the lifecycle hooks of ResponseCallback, so a subclass writes only the two
 * outcome methods; HttpClient still calls these hooks.
 */
package cz.valnelor.http;

/**
 * A ResponseCallback that needs only onSuccess and onError.
 */
public abstract class HttpCallback implements ResponseCallback {
    @Override
    public void onStart(ActionResponse response) {
    }

    @Override
    public void onProgress(ActionResponse response, long current, long total) {
    }

    @Override
    public void onCancel(ActionResponse response) {
    }

    @Override
    public void onFinish(ActionResponse response) {
    }
}
