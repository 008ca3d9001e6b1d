package cz.privetra.iBoys.api;

import android.app.Activity;

import cz.privetra.iBoys.fragments.BaseTab;
import cz.privetra.iBoys.fragments.LoginFragment;
import cz.net.http.ActionResponse;
import cz.net.http.HttpClient;
import cz.net.http.HttpMethod;
import cz.net.http.HttpRequest;
import cz.net.http.ResponseType;

import java.util.ArrayList;

/**
 * Posts login parameters and passes the reply to the login fragment.
 */
public class LoginRequest extends BaseRequest {
    public LoginRequest(BaseTab tab, Activity activity) {
        super(tab, activity);
    }

    @Override
    public void load(String url, ArrayList params) {
        HttpRequest request = new HttpRequest();
        request.type = HttpMethod.POST;
        request.returnType = ResponseType.JSONObject;
        request.tag = "LOGIN";
        request.uri = url;
        request.params = params;
        new HttpClient(activity).setCallback(this).setRequest(request).execute();
    }

    /**
     * The tab must be a LoginFragment; the JSON is passed even when null, and loadingEnabled is
     * left as it is.
     */
    @Override
    public void onSuccess(ActionResponse response) {
        ((LoginFragment) callback).handleLoginResponse(response.getJson());
    }
}
