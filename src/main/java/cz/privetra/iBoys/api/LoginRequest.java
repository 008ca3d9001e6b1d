/*
 * Posts the login params as a fresh request and hands the JSON reply, which may be null, straight
 * to the LoginFragment. The tab must be a LoginFragment; errors take the base handling, and
 * loadingEnabled is not cleared on success.
 */
package cz.privetra.iBoys.api;

import android.app.Activity;

import cz.privetra.iBoys.fragments.BaseTab;
import cz.privetra.iBoys.fragments.LoginFragment;
import cz.valnelor.http.ActionResponse;
import cz.valnelor.http.HttpClient;
import cz.valnelor.http.HttpMethod;
import cz.valnelor.http.HttpRequest;
import cz.valnelor.http.ResponseType;

import java.util.ArrayList;

public class LoginRequest extends BaseRequest {
    public LoginRequest(BaseTab tab, Activity activity) {
        super(tab, activity);
    }

    @Override
    public void load(String url, ArrayList params) {
        HttpRequest request = new HttpRequest();
        request.method = HttpMethod.POST;
        request.responseType = ResponseType.JSONObject;
        request.tag = "LOGIN";
        request.url = url;
        request.params = params;
        new HttpClient(activity).setCallback(this).setRequest(request).execute();
    }

    @Override
    public void onSuccess(ActionResponse response) {
        ((LoginFragment) callback).handleLoginResponse(response.getJson());
    }
}
