/*
 * Settings tab for the logged-in user, showing the photo, name and status, two switches and
 * buttons for actions, photos and status. setUpViews fills the request parameter lists, wires the
 * listeners and loads the profile. onDataLoaded then fills the views from the profile response.
 * setShowPosition and sendStatus reuse the prepared lists by replacing their value slot before
 * posting to the actions endpoint, and updateStatusText shows a saved status. A static instance
 * lets other code reach the tab until it is hidden.
 */
package cz.privetra.iBoys.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.b.a.a_2;

import cz.privetra.iBoys.R;
import cz.privetra.iBoys.api.MenuRequest;
import cz.privetra.iBoys.binders.SettingsScreen;
import cz.privetra.iBoys.location.ApiUrls;
import cz.privetra.iBoys.location.Endpoint;
import cz.privetra.iBoys.location.FitTransform;
import cz.privetra.iBoys.location.UiUtils;
import cz.privetra.iBoys.model.Item;
import cz.valnelor.util.JsonHelper;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 'More' tab
 */
public class MoreTab extends ExpiringFragment {
    /**
     * Filled in setUpViews: showParams and statusParams hold the action at index 0 and a value at
     * index 1 that each request overwrites. setShowPosition and sendStatus must therefore not run
     * before setUpViews, or set(1, ...) throws IndexOutOfBoundsException on the empty list.
     */
    private final ArrayList showParams = new ArrayList();
    private final ArrayList statusParams = new ArrayList();
    /**
     * Holds the sid read when setUpViews runs plus the dataset name, and is sent with every
     * profile load.
     */
    private final ArrayList profileParams = new ArrayList();
    
    /**
     * Status text entered in the status dialog
     */
    String pendingStatus;
    
    /**
     * Set by the constructor and cleared by onHide, so getInstance returns null once the tab has
     * been hidden.
     */
    private static MoreTab instance;

    /**
     * Last status shown; it seeds the status dialog's field and is null when the status is blank.
     */
    private String statusText;

    public MoreTab(Activity activity, FragmentManager fragmentManager, String tag) {
        super(activity, fragmentManager, tag);
        dataProvider = new MenuRequest(this, activity);
        dataSource = new SettingsScreen(activity);
        instance = this;
    }

    /**
     * Obtains current profile fragment
     */
    public static MoreTab getInstance() {
        return instance;
    }

    /**
     * Update "Show position" option
     */
    final void setShowPosition(boolean show) {
        restartTimer();
        LoginActionBar.startRotation(dataSource.getRootView());
        // Example: show true posts show=1, false posts show=0.
        showParams.set(1, new BasicNameValuePair("show", "" + (show ? 1 : 0)));
        ((MenuRequest) dataProvider).loadLocation(ApiUrls.buildUrl(Endpoint.ACTIONS) + "?sid=" + session.getSid(), showParams);
    }
    
    /**
     * Loads logged in user information
     */
    final void loadProfile() {
        restartTimer();
        LoginActionBar.startRotation(dataSource.getRootView());
        // The path is built from the session uid; uid 42 gives profile-42.
        String profileUrl = ApiUrls.joinUrl("profile-" + session.getUid());
        ((MenuRequest) dataProvider).loadProfile(profileUrl, profileParams);
    }
    
    /**
     * Submit new status to server
     */
    final void sendStatus() {
        restartTimer();
        LoginActionBar.startRotation(dataSource.getRootView());
        // pendingStatus must be set before this call; it replaces the msg slot that goes with the
        // nadpis action.
        statusParams.set(1, new BasicNameValuePair("msg", pendingStatus));
        String description = ApiUrls.buildUrl(Endpoint.ACTIONS) + "?sid=" + session.getSid();
        ((MenuRequest) dataProvider).loadDescription(description, statusParams);
    }

    /**
     * Enables user to set status
     */
    final void showStatusDialog() {
        // A dialog cannot be shown for an activity that is finishing, so nothing is done.
        if (activity.isFinishing()) {
            return;
        }
        EditText itemField = new EditText(activity);
        itemField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // Prefills the field with the current status, or leaves it empty when statusText is null.
        itemField.setText(statusText);
        new AlertDialog.Builder(activity)
                .setTitle(activity.getText(R.string.status_title))
                .setView(itemField)
                .setNegativeButton(activity.getString(R.string.cancel), null)
                .setPositiveButton(activity.getString(R.string.save), new InputDialogListener(this, itemField))
                .show();
    }    

    public void setUpViews() {
        restartTimer();
        LoginActionBar.setTitle(dataSource.getRootView(), R.string.tab_more);
        // Every call appends entries; a second call would grow the lists again, while requests
        // keep replacing only index 1.
        params.add(new BasicNameValuePair("action", "logout"));
        showParams.add(new BasicNameValuePair("action", "update_show_address"));
        showParams.add(new BasicNameValuePair("show", "0"));
        statusParams.add(new BasicNameValuePair("action", "nadpis"));
        statusParams.add(new BasicNameValuePair("msg", ""));
        profileParams.add(new BasicNameValuePair("sid", session.getSid()));
        profileParams.add(new BasicNameValuePair("dataset", "allnew"));

        LoginActionBar.showRefreshButton(dataSource.getRootView()).setOnClickListener(new ProfileReloadClickListener(this));
        ((SettingsScreen) dataSource).getResetButton().setOnClickListener(new ActionsClickListener(this));
        ((SettingsScreen) dataSource).getContainer().setOnClickListener(new PhotosClickListener(this));

        boolean first = session.isShowOnMap();
        Switch showLocation = ((SettingsScreen) dataSource).getFirstSwitch();
        // The state is restored from the session before the listener is attached, so restoring it
        // does not trigger a request.
        showLocation.setChecked(first);
        showLocation.setOnCheckedChangeListener(new ToggleListener(this));

        boolean second = session.isAutoUpdateLocation();
        Switch enablePush = ((SettingsScreen) dataSource).getSecondSwitch();
        // When auto update is stored as on, the location service is started before the switch is
        // shown.
        if (second) {
            LoginActionBar.startLocationService(activity);
        }
        enablePush.setChecked(second);
        enablePush.setOnCheckedChangeListener(new PushToggleListener(this));
        ((SettingsScreen) dataSource).getActionButton().setOnClickListener(new StatusClickListener(this));

        // Loading starts only after all listeners are in place.
        loadProfile();
    }

    @Override
    public void onDataLoaded(JSONObject... data) {
        // The base class handles the common loading state first; a null first payload then leaves
        // the views untouched.
        super.onDataLoaded(data);
        if (data[0] == null) {
            return;
        }
        ImageView imageView = ((SettingsScreen) dataSource).getImageView();
        final Item item = new Item();
        // The listener holds item, which is filled below, so a tap after this method returns sees
        // the loaded id, login and image.
        imageView.setOnClickListener(new ProfileClickListener(this, item));
        
        JSONObject dataObj = JsonHelper.getObject(data[0], "Data");
        JSONObject photoObj = JsonHelper.getObject(dataObj, "photo");
        String status = JsonHelper.getString(dataObj, "nadpis");
        String largeImage = null;
        item.url = JsonHelper.getString(dataObj, "id");
        item.label = JsonHelper.getString(dataObj, "login");

        // Only a photo flag printing as 1 provides images; a missing value becomes the text null
        // and yields none.
        if (("" + JsonHelper.getValue(photoObj, "neeroticka")).equals("1")) {
            item.imageUrl = JsonHelper.getString(photoObj, "size_s");
            largeImage = JsonHelper.getString(photoObj, "size_l");
        } else {
            item.imageUrl = null;
        }

        CompoundButton spinbox = ((SettingsScreen) dataSource).getFirstSwitch();
        // Any text containing 1 or true checks the switch. For example, 0 or false unchecks it,
        // while 10 checks it. The listener is already attached, so a change here reaches
        // ToggleListener.
        spinbox.setChecked(("" + JsonHelper.getValue(dataObj, "show_position")).matches(".*(1|true).*"));
        // A blank login keeps the stored username, which the title shows either way.
        if (!UiUtils.isBlank(item.label)) {
            session.setUsername(item.label);
        }

        TextView usernameText = ((SettingsScreen) dataSource).getTitleView();
        usernameText.setVisibility(View.VISIBLE);
        usernameText.setText(session.getUsername());

        TextView statusView = ((SettingsScreen) dataSource).getSubtitleView();
        // A blank status clears statusText and shows the placeholder in gray; any other status is
        // shown in blue.
        if (UiUtils.isBlank(status)) {
            statusText = null;
            statusView.setText(activity.getText(R.string.status_empty));
            statusView.setTextColor(activity.getResources().getColor(R.color.gray));
        } else {
            statusText = status;
            statusView.setText(status);
            statusView.setTextColor(activity.getResources().getColor(R.color.blue));
        }

        // imageUrl is non-null only when the photo flag was 1; otherwise the image view keeps its
        // current content.
        if (item.imageUrl != null) {
            // 220 dp in pixels, used as both width and height for FitTransform.
            final int scaleSize = UiUtils.dpToPx(activity, 220f);
            a_2.a(UiUtils.isBlank(item.imageUrl) ? Integer.valueOf(R.drawable.fake_avatar_ring_large) : largeImage)
                    .b(R.drawable.fake_avatar_ring_large)
                    .c(R.drawable.fake_avatar_ring_large)
                    .a(new FitTransform(scaleSize, scaleSize, true))
                    .a(android.R.anim.fade_in).a(imageView);
        }
    }

    /**
     * Re-creates status text with user-entered content
     */
    public void updateStatusText() {
        final TextView statusView = ((SettingsScreen) dataSource).getSubtitleView();
        // Applies the same display rules as onDataLoaded to the text saved from the dialog, then
        // stops the loading indicators.
        if (UiUtils.isBlank(pendingStatus)) {
            statusText = null;
            statusView.setText(activity.getText(R.string.status_empty));
            statusView.setTextColor(activity.getResources().getColor(R.color.gray));
        } else {
            statusText = pendingStatus;
            statusView.setText(statusText);
            statusView.setTextColor(activity.getResources().getColor(R.color.blue));
        }
        LoginActionBar.stopRotation(dataSource.getRootView());
        setLoadingHidden(false);
    }
    
    @Override
    public void onHide() {
        // Cleared before the base class hides the tab.
        instance = null;
        super.onHide();
    }    
    
    /**
     * Reloads profile data when the loaded data has expired
     */
    public void refreshIfLoggedIn() {
        // Nothing is reloaded before the base class reports the data as expired.
        if (isExpired()) {
            restartTimer();
            loadProfile();
        }        
    }
}
