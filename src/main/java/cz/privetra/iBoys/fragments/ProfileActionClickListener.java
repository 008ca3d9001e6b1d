/*
 * Sends a profile action such as adding a favourite or a rating when its button is tapped. The
 * button's tag holds a JSON string with "action" and "profileId". onClick parses that string,
 * writes the action name and id into the fragment's shared actionParams, and posts them to the
 * actions endpoint. It also records the tapped view so that onActionResponse can update the button
 * afterwards.
 */
package cz.privetra.iBoys.fragments;

import android.view.View;

import cz.privetra.iBoys.api.DetailRequest;
import cz.privetra.iBoys.location.ApiUrls;
import cz.privetra.iBoys.location.Endpoint;
import cz.privetra.iBoys.location.JsonUtils;
import cz.valnelor.util.JsonHelper;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class ProfileActionClickListener implements View.OnClickListener {
    final ProfileFragment profile;
    final String actionUrl;
    JSONObject actionData;

//                ********** **********
    ProfileActionClickListener(ProfileFragment profile) {
        this.profile = profile;
        // The session id is read once, when the listener is built; a later change of sid is not
        // picked up by this listener.
        actionUrl = ApiUrls.buildUrl(Endpoint.ACTIONS)+"?sid="+profile.session.getSid();
    }

//                ********** **********
    @Override
    public void onClick(View v) {
        // Must be stored before posting, because onActionResponse updates whichever view this
        // field holds when the response arrives.
        profile.vActionEl = v;
        // The prefix ""+ turns a missing tag into the text "null" rather than passing null to the
        // parser.
        actionData = JsonUtils.parseObject(""+v.getTag());
            String action = JsonHelper.getString(actionData, "action");
                // A missing key becomes an empty string, so the params below never carry null
                // values.
                action = (action==null)? "" : action;
            String profileId = JsonHelper.getString(actionData, "profileId");
                profileId = (profileId==null)? "" : profileId;
        // Overwrites index 0 of actionParams, which requires loadProfile to have added its
        // placeholders first. The action name is also passed as the third argument of post, and
        // onActionResponse switches on the response tag using these same names.
        profile.actionParams.set(0, new BasicNameValuePair("action", action));
        // The segment after the first '-' is sent, so "x-42-y" sends "42"; an id with no '-' is
        // sent whole.
        String[] idParts = profileId.split("-");
        profile.actionParams.set(1, new BasicNameValuePair("id", idParts.length > 1 ? idParts[1] : profileId));
        ((DetailRequest)profile.dataProvider).post(actionUrl, profile.actionParams, action);
  	}
}
