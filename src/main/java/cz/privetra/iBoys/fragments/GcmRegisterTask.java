/*
 * Registers the device with Google Cloud Messaging on a background thread and passes the resulting
 * token to the owning LoginFragment. doInBackground calls registerInBackground, which gets the
 * token using a key from string resources. It also saves the Context in the shared one-slot array.
 * onPostExecute then runs on the UI thread and hands the token and that saved Context to
 * LoginFragment.sendTokenToServer.
 */
package cz.privetra.iBoys.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import cz.privetra.iBoys.R;

import java.io.IOException;

class GcmRegisterTask extends AsyncTask<Context, Void, String> {
	
	final LoginFragment owner;
	/**
	 * One-slot array that carries the Context from the background call to onPostExecute; the
	 * constructor caller supplies it.
	 */
	final Context[] contextHolder;
	
	GcmRegisterTask(LoginFragment owner, Context[] contextHolder) {
		this.owner = owner;
		this.contextHolder = contextHolder;
	}
	
	protected String registerInBackground(Context... params) {
		GoogleCloudMessaging client = GoogleCloudMessaging.getInstance(params[0]);
		contextHolder[0] = params[0];
		// If register throws an IOException, gcmId stays null, and sendTokenToServer then sends
		// nothing.
		String gcmId = null;
		try {
			gcmId = client.register(params[0].getString(R.string.gcm_key));
		} catch (IOException e) {}
		return gcmId;
	}
	
	protected void onRegistered(String gcmId) {
		Log.i("LOG", "Registered device");
		owner.sendTokenToServer(gcmId, contextHolder[0]);
	}

	@Override
	protected String doInBackground(Context... params) {
		return registerInBackground(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onRegistered(result);
	}
	
	
}
