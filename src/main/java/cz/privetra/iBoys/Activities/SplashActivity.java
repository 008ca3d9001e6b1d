/*
 * Shows the splash layout and asks a status service about this app, sending the package name as
 * the only request parameter. SplashStatusCallback decides what happens next.
 */
package cz.privetra.iBoys.Activities;

import android.app.Activity;
import android.os.Bundle;

import cz.valnelor.http.HttpCallback;
import cz.valnelor.http.HttpClient;
import cz.valnelor.http.HttpRequest;
import cz.privetra.iBoys.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Activity for showing splash screen and check online application state
 */
public class SplashActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		HttpRequest request = new HttpRequest();
		request.params = new ArrayList<NameValuePair>(1);
		request.params.add(new BasicNameValuePair("package", getPackageName()));

		// The callback gets this activity twice: as owner, to find the splash view, and through
		// withActivity, for the error dialog and for starting the next screen.
		HttpCallback callback = new SplashStatusCallback(this).withActivity(this);

		new HttpClient(this).setCallback(callback).setRequest(request).executeUrl("http://app-status.example/status.php");
	}
}
