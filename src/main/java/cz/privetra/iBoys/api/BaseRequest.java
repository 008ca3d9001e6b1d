/*
 * Shared response handling for the request classes: each subclass starts HTTP calls with itself as
 * the ResponseCallback, and the client reports back through these methods. onStart shows the tab's
 * loading view, onSuccess only clears the tab's loadingEnabled flag, and onError reacts by status
 * code. Subclasses call super.onSuccess just before handing data to the tab.
 */
package cz.privetra.iBoys.api;

import android.app.Activity;

import cz.privetra.iBoys.R;
import cz.privetra.iBoys.fragments.BaseTab;
import cz.privetra.iBoys.fragments.LoginActionBar;
import cz.privetra.iBoys.location.UiUtils;
import cz.valnelor.http.ActionResponse;
import cz.valnelor.http.ResponseCallback;

import java.util.ArrayList;

public abstract class BaseRequest implements ResponseCallback {
    final BaseTab callback;
    final Activity activity;

    BaseRequest(BaseTab callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onStart(ActionResponse actionResponse) {
        callback.showLoading(0);
    }

    @Override
    public void onProgress(ActionResponse actionResponse, long current, long total) {
    }

    public abstract void load(String url, ArrayList params);

    @Override
    public void onSuccess(ActionResponse response) {
        callback.loadingEnabled = false;
    }

    @Override
    public void onError(ActionResponse response) {
        // 401 and 403 force a logout, 404 shows the not-found dialog, and any other code, zero or
        // negative ones included, is shown as code and message, e.g. "500, message".
        switch (response.getStatusCode()) {
            case 401:
            case 403:
                LoginActionBar.forceLogout(activity);
                break;
            case 404:
                UiUtils.showDialog(activity, activity.getString(R.string.error_404));
                break;
            default:
                LoginActionBar.showUnexpectedError(activity, false, response.getStatusCode()+", "+response.getMessage());
                break;
        }
        // The tab is called after every error too, with the reply's JSON, which may be null.
        callback.onDataLoaded(response.getJson());
    }

    @Override
    public void onCancel(ActionResponse response) {

    }

    @Override
    public void onFinish(ActionResponse response) {

    }
}
