/*
 * Runs the login screen. init binds the username, password and remember views from SettingsBinder,
 * loads saved credentials and builds the three request parameters. attemptLogin checks the fields,
 * fills in those parameters and sends the login request through LoginRequest. The response comes
 * back in handleLoginResponse, which stores the session and switches to the tabs. It also starts
 * GCM registration, whose token is later posted by sendTokenToServer.
 */
package cz.privetra.iBoys.fragments;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Switch;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import cz.valnelor.http.HttpClient;
import cz.valnelor.http.HttpRequest;
import cz.valnelor.http.ResponseType;
import cz.privetra.iBoys.R;
import cz.privetra.iBoys.api.LoginRequest;
import cz.privetra.iBoys.fragments2.TabsFragment;
import cz.privetra.iBoys.binders.SettingsBinder;
import cz.privetra.iBoys.location.ApiUrls;
import cz.privetra.iBoys.location.Endpoint;
import cz.privetra.iBoys.location.UiUtils;
import cz.valnelor.util.JsonHelper;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginFragment extends BaseTab {

	private InputMethodManager inputMethodManager;
	private EditText loginField, passwordField;

	public LoginFragment(Activity activity, FragmentManager fragmentManager) {
		super(activity, fragmentManager, null);

		dataProvider = new LoginRequest(this, activity);
		dataSource = new SettingsBinder(activity);
	}
	
	private void registerDevice(Context c) {
		// The application Context is params[0] of the task; the extra null is an unused second
		// vararg.
		new GcmRegisterTask(this, new Context[1]).execute(c, null);
	}

	/**
	 * A null token, from a failed registration, sends nothing. Otherwise the token is posted to
	 * the ACTIONS endpoint with the current session id in the query string.
	 */
	void sendTokenToServer(String token, Context c) {
		if (token != null) {
			HttpRequest hr = new HttpRequest();
			hr.responseType = ResponseType.JSONObject;
			hr.params = new ArrayList<NameValuePair>();
			hr.params.add(new BasicNameValuePair("action", "update_token"));
			hr.params.add(new BasicNameValuePair("token", token));
			hr.params.add(new BasicNameValuePair("os", "android"));
			hr.url = ApiUrls.buildUrl(Endpoint.ACTIONS) + "?sid=" + session.getSid();
			new HttpClient(c).setRequest(hr).execute();
		}
	}

	/**
	 * Needs init to have run first, since it uses the bound fields, the keyboard manager and
	 * params. Only the first blank field, login before password, gets an error, and false is
	 * returned. A valid form returns true, which also consumes the editor action.
	 */
	final boolean attemptLogin() {
		View v = dataSource.getRootView();
		if (UiUtils.isTextBlank(loginField)) {
			loginField.setError(activity.getString(R.string.field_required));
		} else if (UiUtils.isTextBlank(passwordField)) {
			passwordField.setError(activity.getString(R.string.field_required));
		} else {
			String username = UiUtils.getText(loginField);
			String password = UiUtils.getText(passwordField);

			// update request params
			params.set(1, new BasicNameValuePair("p_login", username));
			// Indexes 1 and 2 are the placeholders that init added after the "system" entry at
			// index 0.
			params.set(2, new BasicNameValuePair("p_heslo", password));

			// Hides the soft keyboard before the request goes out.
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// send the login request
			dataProvider.load(ApiUrls.buildUrl(Endpoint.LOGIN), params);
			return true;
		}
		return false;
	}
	
	/**
	 * When Play Services are missing and the user can fix it, Play's own error dialog is shown.
	 * Either way false is returned, so GCM registration is skipped.
	 */
	private boolean checkPlayServices() {
		int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		if (result != ConnectionResult.SUCCESS) {
		    if (GooglePlayServicesUtil.isUserRecoverableError(result)) {
		        GooglePlayServicesUtil.getErrorDialog(result, activity, 9000).show();
		    }
		    return false;
		}
		return true;
	}

	/**
	 * Must run before attemptLogin. The order of the params.add calls sets the indexes that
	 * attemptLogin replaces.
	 */
	public void init() {
		loginField = ((SettingsBinder) dataSource).getPrimaryInput();
		passwordField = ((SettingsBinder) dataSource).getSecondaryInput();

		// start building initial request params
		params.add(new BasicNameValuePair("system", Build.VERSION.RELEASE));
		params.add(new BasicNameValuePair("p_login", ""));
		params.add(new BasicNameValuePair("p_heslo", ""));

		// load last saved data into view and set listeners
		loginField.setText(session.getUsername());
		passwordField.setText(session.getPassword());

		((SettingsBinder) dataSource).getToggle().setChecked(session.getPassword() != null);
		((SettingsBinder) dataSource).getSubmitButton().setOnClickListener(new LoginClickListener(this));
		passwordField.setOnEditorActionListener(new LoginEditorActionListener(this));
		inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	}

	/**
	 * Three outcomes. A "hlaska" message from the server is shown in a dialog. A missing sid or id
	 * clears both in the session. Otherwise the login succeeded.
	 */
	public void handleLoginResponse(JSONObject response) {
		JSONObject mainData = JsonHelper.getObject(response, "Data");
		String sid = JsonHelper.getString(mainData, "sid");
		String uid = JsonHelper.getString(mainData, "id");
		String hlaska = JsonHelper.getString(mainData, "hlaska");
		if (hlaska != null) {
			UiUtils.showDialog(activity, hlaska);
			setLoadingHidden(false);
		} else if (sid == null || uid == null) {
			session
			.setSid(null)
			.setUid(null);
			setLoadingHidden(false);
		} else {
			Switch rememberInput = ((SettingsBinder) dataSource).getToggle();
			String login = UiUtils.getText(loginField);
			String password = UiUtils.getText(passwordField);
			// A different user id, or none stored yet, clears the old session data first. For
			// example, stored "42" and received "42" keeps it, while "43" clears it.
			if (!uid.equalsIgnoreCase(session.getUid())) {
				session.clear(true);
			}
			session
			.setSid(sid)
			.setUid(uid)
			.setRemember(rememberInput.isChecked())
			.setUsername(login)
			.setPassword(rememberInput.isChecked() ? password : null);

			if (checkPlayServices()) {
				registerDevice(activity.getApplicationContext());
			}
			
			// The tabs replace the login screen in the main container.
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.activity_main, new TabsFragment(), "fragment_tabs");
			ft.commit();
		}
	}
}
