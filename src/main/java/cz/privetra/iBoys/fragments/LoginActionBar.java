/*
 * Static helpers shared by screens: forced logout, error and location dialogs, opening detail
 * activities, starting and stopping the location service, and reporting online status to the
 * server. They also find, fill and show the views of a custom action bar layout. The errorShown
 * flag is shared with LogoutDialogListener and UnexpectedErrorDialogListener, which clear it. The
 * instance method init picks the first fragment to show from the session state.
 */
package cz.privetra.iBoys.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cz.valnelor.http.HttpClient;
import cz.valnelor.http.HttpRequest;
import cz.privetra.iBoys.Activities.AttachmentActivity;
import cz.privetra.iBoys.Activities.ProfileActivity;
import cz.privetra.iBoys.Activities.ThreadActivity;
import cz.privetra.iBoys.R;
import cz.privetra.iBoys.Services.LocationService;
import cz.privetra.iBoys.fragments2.TabsFragment;
import cz.privetra.iBoys.location.ApiUrls;
import cz.privetra.iBoys.location.AppPrefs;
import cz.privetra.iBoys.location.Endpoint;
import cz.privetra.iBoys.location.Fonts;
import cz.privetra.iBoys.location.ItemCache;
import cz.privetra.iBoys.location.UiUtils;
import cz.privetra.iBoys.model.Item;
import cz.privetra.iBoys.model.Notice;
import cz.privetra.iBoys.model.Tag;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActionBar extends BaseTab {
	
	/**
	 * Set when forceLogout or showUnexpectedError shows its dialog and cleared by that dialog's
	 * click listener; while it is true, neither method shows another dialog.
	 */
	static boolean errorShown = false;

	public LoginActionBar(Activity activity, FragmentManager fragmentManager) {
		super(activity, fragmentManager, null);
		dataProvider = null;
		dataSource = null;
	}
	
	/**
	 * Tells the server the user is offline, then stops location updates. If "remember" is set,
	 * only the session id is dropped, so the saved login remains; otherwise all preferences are
	 * cleared. Finally it shows a logout dialog whose listener restarts MainActivity.
	 */
	public static void forceLogout(Activity a) {
		final AppPrefs prefs = new AppPrefs(a);
		LoginActionBar.sendOnlineStatus(a, prefs, false);
		// stopping the service resets the auto-update setting, so keep it
		boolean isAutoUpdate = prefs.isAutoUpdateLocation();
		LoginActionBar.stopLocationService(a);
		prefs.setAutoUpdateLocation(isAutoUpdate);
		if (prefs.isRemember()) {
			prefs.setSid(null);
		} else {
			prefs.clear(true);
		}
		if (!errorShown) {
			errorShown = true;
			UiUtils.showDialog(a, null, a.getString(R.string.error_logout), new LogoutDialogListener(a));
		}
	}
	
	/**
	 * Does nothing if the activity is finishing. The dialog cannot be dismissed with Back; the
	 * positive button opens location settings. The negative button uses neg, or a plain cancel
	 * when neg is null.
	 */
	public static void showLocationDisabledDialog(final Activity a, DialogInterface.OnClickListener neg) {
		if (!a.isFinishing()) {
			
			final AlertDialog.Builder builder = new AlertDialog.Builder(a);
			builder.setMessage(a.getString(R.string.error_location));
			builder.setCancelable(false);
			builder.setPositiveButton(a.getString(R.string.enable), new LocationSettingsDialogListener(a));
			if (neg == null) {
				builder.setNegativeButton(a.getString(R.string.cancel), new CancelDialogListener());
			} else {
				builder.setNegativeButton(a.getString(R.string.cancel), neg);
			}
			builder.show();
		}
	}
	
	/**
	 * Does nothing for a null activity or while another error dialog is up. The debug text is
	 * appended to the message after "Error info:". The finish flag goes to the listener, which
	 * finishes the activity on click only when it is true.
	 */
	public static void showUnexpectedError(Activity a, boolean finish, String debug) {
		if (a != null && !errorShown) {
			errorShown = true;
			UiUtils.showDialog(a, a.getString(R.string.error_unexpected_title),
					a.getString(R.string.error_unexpected) + "\nError info: " + debug, 
					new UnexpectedErrorDialogListener(finish, a));
		}
	}
	
	public static void startLocationService(Context c) {
		Intent i = new Intent(c, LocationService.class);
		c.startService(i);
	}
	
	/**
	 * The Tag is passed through ItemCache under a fixed key rather than in the Intent; a null tag
	 * opens nothing.
	 */
	public static void openAttachment(Context c, Tag t) {
		if (t != null) {
			ItemCache.put("ATTACHMENT_DATA", t);
			c.startActivity(new Intent(c, AttachmentActivity.class));
		}
	}
	
	public static void openProfile(Context c, Item i) {
		if (i != null) {
			ItemCache.put("PROFILE_DATA", i);
			// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing ProfileActivity forward instead of
			// stacking a new one.
			c.startActivity(new Intent(c, ProfileActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
		}
	}
	
	public static void openThread(Context c, Notice n) {
		if (n != null) {
			ItemCache.put("THREAD_DATA", n);
			c.startActivity(new Intent(c, ThreadActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
		}
	}
	
	/**
	 * Fire-and-forget status request; without a session id nothing is sent. The status parameter
	 * is an empty string for online and "off" for offline. The session id goes into the query
	 * string, e.g. an ACTIONS URL plus "?sid=abc".
	 */
	public static void sendOnlineStatus(Context c, AppPrefs prefs, boolean isOnline) {
		String sid = prefs.getSid();
		if (sid != null) {
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "status"));
			params.add(new BasicNameValuePair("status", isOnline ? "" : "off"));
			
			final HttpRequest hr = new HttpRequest();
			hr.params = params;
			hr.url = ApiUrls.buildUrl(Endpoint.ACTIONS);
			
			HttpClient hc = new HttpClient(c.getApplicationContext());
			hc.setRequest(hr);
			hr.url += "?sid=" + sid;
			hc.execute();
		}
	}
	
	/**
	 * Resolves the string resource and shows it through setTitleText, which makes the title view
	 * visible.
	 */
	public static void setTitle(View v, int resId) {
		setTitleText(v, v.getContext().getString(resId));
	}
	
	public static void setTitleText(View v, String text) {
		TextView tv = findTitleView(v);
		tv.setText(text);
		tv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Green (lime) ring when on, gray when off. If the avatar is showing, the ring is drawn as its
	 * background; otherwise the separate status view is shown and gets the ring.
	 */
	public static void setAvatarRing(View v, boolean on) {
		final ImageView status = findStatusView(v), avatar = findAvatarView(v);
		if (avatar.getVisibility() == View.VISIBLE) {
			avatar.setBackgroundResource(on ? R.drawable.ring_lime : R.drawable.ring_gray);
		} else {
			status.setVisibility(View.VISIBLE);
			status.setBackgroundResource(on ? R.drawable.ring_lime : R.drawable.ring_gray);
		}
	}
	
	static View findBackTitleView(View v) {
		return v.findViewById(R.id.actionbar_title_back);
	}
	
	public static View setBackTitle(View v, int resId) {
		return setBackTitleText(v, v.getContext().getString(resId));
	}
	
	/**
	 * Sets the title, makes the back container clickable and shows the arrow glyph in the icon
	 * typeface. It returns the container so the caller can attach the click listener.
	 */
	public static View setBackTitleText(View v, String text) {
		setTitleText(v, text);
		final Context c = v.getContext();
		final View back = findBackTitleView(v);
		back.setClickable(true);
		final TextView arrow = (TextView) v.findViewById(R.id.actionbar_back);
		arrow.setTypeface(Fonts.getIconTypeface(c));
		arrow.setVisibility(View.VISIBLE);
		return back;
	}
	
	/**
	 * Also switches the stored auto-update flag off, which is why forceLogout saves and restores
	 * it around this call.
	 */
	public static void stopLocationService(Context c) {
		new AppPrefs(c).setAutoUpdateLocation(false);
		Intent i = new Intent(c, LocationService.class);
		c.stopService(i);
	}
	
	public static Button showButton(View v, int visibleTextId) {
		Button button = findButton(v);
		button.setVisibility(View.VISIBLE);
		button.setText(visibleTextId);
		return button;
	}
	
	public static ImageButton showRefreshButton(View v) {
		final ImageButton refresh = findRefreshButton(v);
		refresh.setVisibility(View.VISIBLE);
		return refresh;
	}
	
	static ImageButton findRefreshButton(View v) {
		return (ImageButton) v.findViewById(R.id.actionbar_refresh);
	}
	
	/**
	 * Clears any running animation first so rotations are not stacked, then starts the rotate
	 * animation only when a Context is available.
	 */
	public static void startRotation(View v) {
		final ImageButton refresh = stopRotation(v);
		final Context c = v.getContext();
		if (c != null) {
			refresh.setAnimation(AnimationUtils.loadAnimation(c, R.anim.rotate_to_right));
		}
	}
	
	/**
	 * Tolerates a null view or a missing refresh button: it then returns null and clears nothing.
	 */
	public static ImageButton stopRotation(View v) {
		ImageButton refresh = null;
		if (v != null) {
			refresh = findRefreshButton(v);
		}
		if (refresh != null) {
			refresh.clearAnimation();			
		}
		return refresh;
	}
	
	public static EditText showEditText(View v) {
		EditText e = findEditTextView(v);
		e.setVisibility(View.VISIBLE);
		return e;
	}
	
	public static ImageButton showSearchButton(View v) {
		ImageButton search = findSearchButtonView(v);
		search.setVisibility(View.VISIBLE);
		return search;
	}
	
	public static Button findButton(View v) {
		return (Button) v.findViewById(R.id.actionbar_button);
	}
	
	/**
	 * The spinner is filled from the activities array and made visible only when the view has a
	 * Context; it is returned either way.
	 */
	public static Spinner setupSpinner(View v) {		
		Context c = v.getContext();
		Spinner spinner = findSpinnerView(v);
		if (c != null) {
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(c, R.array.activities_spinner, R.layout.spinner_main);
			adapter.setDropDownViewResource(R.layout.spinner_item);
			spinner.setAdapter (adapter);	
			spinner.setVisibility(View.VISIBLE);
		}
		return spinner;
	}
	
	public static void showDefaultAvatar(View v) {
		final ImageView avatar = findAvatarView(v);
		avatar.setVisibility(View.VISIBLE);
		avatar.setImageResource(R.drawable.fake_avatar_ring);
	}
	
	public static ImageView findAvatarView(View v) {
		return (ImageView) v.findViewById(R.id.actionbar_avatar);
	}
	
	private static TextView findTitleView(View v) {
		return (TextView) v.findViewById(R.id.actionbar_title);
	}
	
	private static EditText findEditTextView(View v) {
		return (EditText) v.findViewById(R.id.actionbar_edittext);
	}
	
	private static ImageButton findSearchButtonView(View v) {
		return (ImageButton) v.findViewById(R.id.actionbar_search_button);
	}
	
	private static ImageView findStatusView(View v) {
		return (ImageView) v.findViewById(R.id.actionbar_status);
	}
	
	private static Spinner findSpinnerView(View v) {
		return (Spinner) v.findViewById(R.id.actionbar_spinner);
	}
	
	/**
	 * With both a session id and a user id stored, the tabs are shown; otherwise the session id is
	 * cleared and a login fragment is shown. That login fragment is the fragments2 class, not
	 * LoginFragment from this package.
	 */
	public void init() {
		final FragmentTransaction ft = fragmentManager.beginTransaction();
		if (session.hasSid() && session.hasUid()) {
			session.setSid(session.getSid());
			ft.add(R.id.activity_main, new TabsFragment(), "fragment_tabs");
		} else {
			session.setSid(null);
			ft.add(R.id.activity_main, new cz.privetra.iBoys.fragments2.LoginFragment(), "fragment_login");
		}
		ft.commit();
	}
}
