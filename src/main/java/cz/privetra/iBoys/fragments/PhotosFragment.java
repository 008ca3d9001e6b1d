/*
 * Shows the user's photos, or in select mode the attachments, as pages of a ViewPager and lets the
 * user upload, delete or pick one. The constructor creates the request and screen objects, and
 * setupViews must run next. It wires the buttons, pager and adapter, fills the request parameter
 * lists and starts the first load. onDataLoaded builds the pages from a loaded reply and
 * onUploadResult reports how an upload went. The listener classes in this package call back into
 * deletePhoto, returnSelectedPhoto and reloadPhotos and read selectMode and actionButton directly,
 * while pendingPhotoUri carries the photo from the camera or picker to the upload.
 */
package cz.privetra.iBoys.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import cz.privetra.iBoys.R;
import cz.privetra.iBoys.adapters.ItemFragmentAdapter;
import cz.privetra.iBoys.api.PhotoRequest;
import cz.privetra.iBoys.fragments2.PhotoFragment;
import cz.privetra.iBoys.binders.PagerScreen;
import cz.privetra.iBoys.location.ApiUrls;
import cz.privetra.iBoys.location.Endpoint;
import cz.privetra.iBoys.location.UiUtils;
import cz.privetra.iBoys.ui.PageIndicator;
import cz.valnelor.util.JsonHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PhotosFragment extends BaseTab {

    /**
     * Parameters of the upload request.
     */
    private final ArrayList sendParams;
    private ViewPager pager;
    private PageIndicator pageChangeHandler;
    private ItemFragmentAdapter photoAdapter;
    /**
     * Photo waiting to be uploaded.
     */
    private Uri pendingPhotoUri;
    /**
     * Parameters of the delete request; index 1 holds the photo id.
     */
    private final ArrayList deleteParams;
    private View indicatorView;
    private AlertDialog.Builder deleteDialog;
    /**
     * Asks the media scanner to index a newly taken photo.
     */
    private final Intent scanIntent;
    /**
     * Public pictures folder where takePhoto asks the camera to save its file.
     */
    private final File picturesDir;
    /**
     * When set, the action button selects a photo instead of deleting it.
     */
    public boolean selectMode;
    /**
     * Package-visible so the listeners can animate it; it is set in setupViews.
     */
    Button actionButton;

    /**
     * @param act activity
     * @param fm FragmentManager
     */
    public PhotosFragment(final Activity act, final FragmentManager fm) {
        super(act, fm, null);
        sendParams = new ArrayList();
        deleteParams = new ArrayList();
        scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dataProvider = new PhotoRequest(this, act);
        dataSource = new PagerScreen(act);
    }

    /**
     * @param showAlert ask for confirmation before deleting
     */
    final void deletePhoto(final boolean showAlert) {
        // Reads the id of the page now shown; with a null id neither the dialog nor the request
        // happens.
        String id = ((PhotoFragment) photoAdapter.getPage(pager.getCurrentItem())).getPhotoId();
        if (id != null && showAlert && !activity.isFinishing()) {

            // The dialog's positive button calls back here with false through
            // ConfirmDeleteListener.
            deleteDialog.show();
        } else if (id != null) {
            // Overwrites the empty id placeholder that setupViews put at index 1; before
            // setupViews the list is empty and this call would throw.
            deleteParams.set(1, new BasicNameValuePair("id", id));
            ((PhotoRequest) dataProvider).deletePhoto(ApiUrls.buildUrl(Endpoint.ACTIONS)
                    + "?sid=" + session.getSid(), deleteParams);
            showLoading(0);
        }
    }

    /**
     * Sends pendingPhotoUri with the send parameters to the actions endpoint, with the session id
     * in the query string, then shows loading.
     */
    private void sendPhoto() {
        ((PhotoRequest) dataProvider).uploadPhoto(ApiUrls.buildUrl(Endpoint.ACTIONS) + "?sid=" + session.getSid(), pendingPhotoUri, sendParams);
        showLoading(0);
    }

    /**
     * Returns the id of the shown photo to the calling activity.
     */
    final void returnSelectedPhoto() {
        String id = ((PhotoFragment) photoAdapter.getPage(pager.getCurrentItem())).getPhotoId();
        if (id == null) {
            // Reports an error and keeps the activity open when the shown page has no id.
            LoginActionBar.showUnexpectedError(activity, true, "Bad photo ID");
        } else {
            // Hands the id back under the IMAGE_ID extra and closes, so the calling activity gets
            // it with its result.
            activity.setResult(3333, new Intent().putExtra("IMAGE_ID", id));
            activity.finish();
        }
    }

    /**
     * Must run once before the other methods, since it creates the adapter, pager wiring, delete
     * dialog and parameter lists they rely on.
     */
    public void setupViews() {
        View view = dataSource.getRootView();
        LoginActionBar.setBackTitle(view, R.string.my_photos).setOnClickListener(new BackClickListener(this));
        LoginActionBar.showRefreshButton(view).setOnClickListener(new ReloadClickListener(this));
        actionButton = ((PagerScreen) dataSource).getNextButton();
        actionButton.setOnClickListener(new ActionClickListener(this));
        // In select mode the action button becomes a select button and no add button is shown;
        // otherwise the add button gets a context menu.
        if (selectMode) {
            actionButton.setBackgroundResource(R.drawable.selector_turquoise_rounded_bg);
            actionButton.setText(R.string.select);
        } else {
            Button addButton = LoginActionBar.showButton(view, R.string.add);
            addButton.setOnClickListener(new AddClickListener(this));
            activity.registerForContextMenu(addButton);
        }
        // Built once here and shown by deletePhoto for each delete.
        deleteDialog = new AlertDialog.Builder(activity);
        deleteDialog.setMessage(activity.getString(R.string.really_delete));
        deleteDialog.setPositiveButton(activity.getString(R.string.delete), new ConfirmDeleteListener(this));
        deleteDialog.setNegativeButton(activity.getString(R.string.cancel), null);
        indicatorView = ((PagerScreen) dataSource).getHeader();
        photoAdapter = new ItemFragmentAdapter(fragmentManager);
        pageChangeHandler = new PageIndicator(indicatorView, R.id.photos_photo_position, R.id.photos_photo_icon);
        pager = ((PagerScreen) dataSource).getPager();
        // Keeps up to three pages on each side of the current one alive.
        pager.setOffscreenPageLimit(3);
        pager.setOnPageChangeListener(pageChangeHandler);
        pager.setAdapter(photoAdapter);
        pager.setOnTouchListener(new PagerSwipeListener(this));
        params.add(new BasicNameValuePair("sid", session.getSid()));
        sendParams.add(new BasicNameValuePair("action", "send_picture"));
        sendParams.add(new BasicNameValuePair("popis", activity.getString(R.string.photo_without_desc)));
        deleteParams.add(new BasicNameValuePair("action", "delete_picture"));
        // Empty id placeholder at index 1, replaced by deletePhoto before each request.
        deleteParams.add(new BasicNameValuePair("id", ""));
        // Comes last because the reply touches the pager, adapter and indicator created above.
        reloadPhotos();
    }

    /**
     * @param imageUri the image uri
     */
    public void onImagePicked(final Uri imageUri) {
        // A cancelled pick clears the pending photo, so nothing is uploaded.
        if (imageUri == null) {
            clearPendingUri();
        } else {
            pendingPhotoUri = imageUri;
            sendPhoto();
        }
    }

    /**
     * @param json result
     * @param errorCode error code
     */
    public void onUploadResult(final JSONObject json, final int errorCode) {
        setLoadingHidden(false);
        // An upload counts as a success only when the reply holds Data.id, whatever the error
        // code.
        boolean ok = JsonHelper.getByPath(json, "Data.id") != null;
        if (ok) {
            UiUtils.showDialog(activity, activity.getString(R.string.photo_upload_message));
        } else {
            // Codes below 200 show a connection error, 201 and 202 the upload limit, and 200 or
            // anything from 203 up an unexpected error with the code; e.g. 200 without Data.id
            // shows "200".
            if (errorCode < 200) {
                UiUtils.showDialog(activity, activity.getString(R.string.error), activity.getString(R.string.photo_upload_connection), null);
            } else {
                if (errorCode > 200 && errorCode < 203) {
                    UiUtils.showDialog(activity, activity.getString(R.string.error), activity.getString(R.string.photo_upload_limit), null);
                } else {
                    LoginActionBar.showUnexpectedError(activity, false, "" + errorCode);
                }
            }
        }
    }

    @Override
    public void onDataLoaded(final JSONObject... json) {
        super.onDataLoaded(json);
        LoginActionBar.stopRotation(dataSource.getRootView());
        JSONArray photos = JsonHelper.getArray(json[0], "Data");
        // Without a Data array, a reply whose Data.success is a Boolean starts a fresh load, and
        // anything else is shown as an empty list.
        if (photos == null) {
            Object res = JsonHelper.getByPath(json[0], "Data.success");
            if (res != null && res instanceof Boolean) {
                reloadPhotos();
                return;
            }
            photos = new JSONArray();
        }
        // E.g. an empty list becomes one placeholder page with the indicator hidden, while three
        // photos give three pages with the indicator shown.
        int photoCount = photos.length();
        // an empty placeholder page is shown when there are no photos
        if (photoCount < 1) {
            photoCount++;
            photos.put(new JSONObject());
        }
        if (photoCount > 1) {
            indicatorView.setVisibility(View.VISIBLE);
        } else {
            indicatorView.setVisibility(View.GONE);
        }
        pageChangeHandler.setPageCount(photoCount);
        // Resets the indicator to the first page, matching the pager once the adapter is set
        // again.
        pageChangeHandler.onPageSelected(0);
        photoAdapter.setCount(photoCount);
        photoAdapter.setData(photos);
        // Setting the adapter again makes the pager rebuild its pages from the new data and count.
        pager.setAdapter(photoAdapter);
        // Hides the action button with the same slide-down that a press on the pager uses.
        actionButton.animate().alpha(0).translationY(actionButton.getHeight() * 2).setDuration(300);
    }

    /**
     * Loads attachments in select mode, otherwise the profile photos.
     */
    void reloadPhotos() {
        LoginActionBar.startRotation(dataSource.getRootView());
        // Outside select mode the URL names the profile album built from the session uid.
        String url = selectMode ? ApiUrls.buildUrl(Endpoint.ATTACHMENTS) : ApiUrls.buildFormattedUrl(Endpoint.PHOTOS, "profile-" + session.getUid());
        dataProvider.load(url, params);
    }

    /**
     * @param captured whether the camera returned a photo
     */
    public void onCaptureFinished(final boolean captured) {
        if (captured) {
            // Relies on pendingPhotoUri set by takePhoto; the file is scanned and uploaded only if
            // the camera wrote it.
            File file = new File(pendingPhotoUri.getPath());
            if (file.exists()) {
                scanIntent.setData(pendingPhotoUri);
                activity.sendBroadcast(scanIntent);
                sendPhoto();
            }
        }
    }

    public void takePhoto() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // Names the file from the current date and time down to the second, as
        // IMG_yyyyMMdd_HHmmss.jpg.
        String timeStamp = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(Calendar.getInstance().getTimeInMillis()));
        pendingPhotoUri = Uri.fromFile(new File(picturesDir, timeStamp + ".jpg"));
        // The output extra asks the camera app to save the full image to this file, which
        // onCaptureFinished later checks.
        intent.putExtra("output", pendingPhotoUri);
        activity.startActivityForResult(Intent.createChooser(intent, ""), 1111);
    }

    public void pickPhoto() {
        // Drops a URI left by an earlier camera shot; onImagePicked sets it again from the picked
        // image.
        clearPendingUri();
        Intent intent = new Intent().setType("image/*").setAction("android.intent.action.GET_CONTENT");
        activity.startActivityForResult(Intent.createChooser(intent, ""), 2222);
    }

    void clearPendingUri() {
        pendingPhotoUri = null;
    }

}
