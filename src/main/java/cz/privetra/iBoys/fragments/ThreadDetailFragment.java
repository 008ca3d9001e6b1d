/*
 * Shows one message thread, sends replies with optional image attachments and polls for new
 * messages. initThread must run first: it takes thread data from a notification bundle or the item
 * cache, checks it, fills the request parameter lists and wires the buttons. startPolling then
 * runs ReloadRunnable, which calls requestUpdates every 5 s, and onDataLoaded fills the list and
 * clears polling. sendReply uploads a pending photo first; onReplyPosted then stores the uploaded
 * id and sends the text with it, after which polling restarts.
 */
package cz.privetra.iBoys.fragments;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.b.a.a_2;

import cz.privetra.iBoys.Activities.PhotosActivity;
import cz.privetra.iBoys.R;
import cz.privetra.iBoys.adapters.ThreadAdapter;
import cz.privetra.iBoys.api.ThreadDetailRequest;
import cz.privetra.iBoys.binders.EditScreen;
import cz.privetra.iBoys.location.ApiUrls;
import cz.privetra.iBoys.location.CircleTransform;
import cz.privetra.iBoys.location.Endpoint;
import cz.privetra.iBoys.location.ItemCache;
import cz.privetra.iBoys.location.UiUtils;
import cz.privetra.iBoys.model.Notice;
import cz.valnelor.util.JsonHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ThreadDetailFragment extends BaseTab {
    private final File picturesDir;
    /**
     * One intent is reused for every media-scan broadcast; only its data URI changes.
     */
    private final Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
    private final ArrayList statusParams = new ArrayList();
    /**
     * Holds text at index 0 and id_souboru at index 1; sendReply replaces the entries by those
     * indexes.
     */
    private final ArrayList replyParams = new ArrayList();
    private final ArrayList attachmentParams = new ArrayList();
    final Handler handler = new Handler();
    Notice threadData;
    boolean fromNotification;
    Runnable pollRunnable;
    /**
     * True from a poll request until onDataLoaded; while it is set, ReloadRunnable waits instead
     * of sending another request.
     */
    boolean polling;
    /**
     * Set only when initThread passes all its checks, so startPolling does nothing for a thread
     * that failed to load.
     */
    private boolean ready;
    private ThreadAdapter attachmentAdapter = null;
    /**
     * Server-side id of an uploaded attachment, sent as id_souboru.
     */
    private String attachmentId;
    private Uri photoUri;
    /**
     * True while a local photo still has to be uploaded before the reply can be sent.
     */
    private boolean attachmentPending;
    private View contentView;
    private View avatarView;
    private String[] senderInfo;
    int pollCount = 0;

    public ThreadDetailFragment(Activity activity, FragmentManager fragmentManager) {
        super(activity, fragmentManager, null);
        picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dataProvider = new ThreadDetailRequest(this, activity);
        dataSource = new EditScreen(activity);
    }

    private void showLoadError() {
        UiUtils.showDialog(activity, activity.getString(R.string.error), activity.getString(R.string.error_thread_empty), new FinishDialogListener(this));
    }

    public void clickHeader() {
        LoginActionBar.findBackTitleView(contentView).performClick();
    }

    public void onPhotoTaken(Uri photoUri) {
        // A null URI drops any attachment; otherwise the photo becomes pending and is uploaded on
        // the next send.
        if (photoUri == null) {
            clearAttachment();
        } else {
            this.photoUri = photoUri;
            ((EditScreen) dataSource).getSecondButton().setActivated(true);
            attachmentPending = true;
        }
    }

    public void initThread(Bundle bundle) {
        View rootView = dataSource.getRootView();
        contentView = rootView;
        // The cache entry is removed right after reading so a later init does not reuse it; a
        // bundle, when given, replaces it and marks the thread as opened from a notification.
        threadData = (Notice) ItemCache.get("THREAD_DATA");
        fromNotification = false;
        ItemCache.remove("THREAD_DATA");
        if (bundle != null) {
            fromNotification = true;
            threadData = new Notice();
            threadData.url = bundle.getString("profileId");
            threadData.text = bundle.getString("threadId");
            threadData.imageUrl = bundle.getString("avatar");
            threadData.label = bundle.getString("login");
        }
        // login, threadId and profileId are required. Without them, the user gets an error dialog
        // whose button closes the activity.
        if (threadData == null) {
            showLoadError();
            return;
        }
        if (threadData.label == null) {
            showLoadError();
            return;
        }
        if (threadData.text == null) {
            showLoadError();
            return;
        }
        if (threadData.url == null) {
            showLoadError();
            return;
        }
        // Strips every profile- or thread- prefix and then adds one profile- prefix, so thread-42
        // and profile-42 both become profile-42.
        threadData.url = threadData.url.replaceAll("(profile|thread)-", "");
        threadData.url = "profile-" + threadData.url;
        LoginActionBar.showDefaultAvatar(rootView);
        avatarView = LoginActionBar.findAvatarView(rootView);
        LoginActionBar.setBackTitleText(rootView, threadData.label).setOnClickListener(new ReturnToMainClickListener(this));
        // When opened from a notification, tapping the avatar does not open the profile.
        if (!fromNotification) {
            avatarView.setOnClickListener(new ThreadOpenClickListener(this));
        }
        a_2.a(UiUtils.isBlank(threadData.imageUrl) ? Integer.valueOf(R.drawable.fake_avatar_ring_mini) : threadData.imageUrl).b(R.drawable.fake_avatar_ring_mini).c(R.drawable.fake_avatar_ring_mini).a().a(new CircleTransform()).a(android.R.anim.fade_in).a((ImageView) avatarView);
        LoginActionBar.setTitleText(rootView, threadData.label);
        // Own username and the other user's login, passed to the message adapter.
        senderInfo = new String[]{session.getUsername(), threadData.label};
        // requestUpdates overwrites index 2, which these adds expect to be the random entry.
        params.add(new BasicNameValuePair("sid", session.getSid()));
        params.add(new BasicNameValuePair("metadata", "all"));
        params.add(new BasicNameValuePair("random", "0"));
        replyParams.add(new BasicNameValuePair("text", ""));
        replyParams.add(new BasicNameValuePair("id_souboru", ""));
        statusParams.add(new BasicNameValuePair("sid", session.getSid()));
        statusParams.add(new BasicNameValuePair("metadata", "status"));
        attachmentParams.add(new BasicNameValuePair("name", activity.getString(R.string.attachment)));
        Button secondButton = ((EditScreen) dataSource).getSecondButton();
        // A tap opens the context menu that is registered on the next line.
        secondButton.setOnClickListener(new ContextMenuClickListener(this, secondButton));
        activity.registerForContextMenu(secondButton);
        ((EditScreen) dataSource).getFirstButton().setOnClickListener(new SendClickListener(this));
        ((EditScreen) dataSource).getSearchInput().setOnEditorActionListener(new SendEditorActionListener(this));
        // The poll runnable exists only from this point, which is why cancelPoll checks it for
        // null.
        pollRunnable = new ReloadRunnable(this);
        ready = true;
    }

    public void setAttachmentId(String attachmentId) {
        if (attachmentId == null) {
            clearAttachment();
        } else {
            this.attachmentId = attachmentId;
            ((EditScreen) dataSource).getSecondButton().setActivated(true);
            attachmentPending = false;
        }
    }

    public void onReplyPosted(JSONObject jObject) {
        // Stores the response's Data.id as the attachment id and clears the pending flag, so the
        // nested sendReply takes the text branch and posts the reply with that id.
        attachmentId = JsonHelper.getStringByPath(jObject, "Data.id");
        attachmentPending = false;
        sendReply();
    }

    @Override
    public void onDataLoaded(JSONObject... objects) {
        super.onDataLoaded(objects);
        // Data is read both as an array, the messages, and as an object, the status; each form
        // that is non-null is applied.
        JSONArray jArray = JsonHelper.getArray(objects[0], "Data");
        JSONObject info = JsonHelper.getObject(objects[0], "Data");
        if (jArray != null) {
            // The first load creates and attaches the adapter; later loads replace its items in
            // place.
            if (attachmentAdapter == null) {
                attachmentAdapter = new ThreadAdapter(activity, jArray, senderInfo);
                ((EditScreen) dataSource).getListView().setAdapter(attachmentAdapter);
            } else {
                attachmentAdapter.clear();
                attachmentAdapter.loadItems(jArray, true);
                attachmentAdapter.notifyDataSetChanged();
            }
        }
        if (info != null) {
            LoginActionBar.setAvatarRing(dataSource.getRootView(), UiUtils.isStatusValid(info));
        }
        polling = false;
    }

    void requestUpdates() {
        // Index 2 gets a fresh value from 0 to 999999 on each poll, in place of the initial 0.
        params.set(2, new BasicNameValuePair("random", "" + ((int) (Math.random() * 1000000.0d))));
        dataProvider.load(ApiUrls.joinUrl(threadData.text), params);
        ((ThreadDetailRequest) dataProvider).loadStatus(ApiUrls.joinUrl(threadData.url), statusParams);
    }

    public void onImageScanned(boolean success) {
        // photoUri must be set whenever success is true; the broadcast asks the media scanner to
        // index the new file.
        if (success && new File(photoUri.getPath()).exists()) {
            scanIntent.setData(photoUri);
            activity.sendBroadcast(scanIntent);
            ((EditScreen) dataSource).getSecondButton().setActivated(true);
            attachmentPending = true;
        }
    }

    boolean sendReply() {
        boolean result;
        if (attachmentPending) {
            // Uploads the photo to the attachments endpoint with sid in the query; the text goes
            // out later, when onReplyPosted runs.
            result = ((ThreadDetailRequest) dataProvider).upload(ApiUrls.buildUrl(Endpoint.ATTACHMENTS) + "?sid=" + session.getSid(), photoUri, attachmentParams);
            showLoading(0);
        } else {
            EditText editText = ((EditScreen) dataSource).getSearchInput();
            editText.setError(null);
            // A reply needs either text or an attachment id; with neither, the input shows an
            // error and nothing is sent.
            if (UiUtils.isBlank(UiUtils.getText(editText)) && UiUtils.isBlank(attachmentId)) {
                editText.setError(activity.getString(R.string.field_empty_soft));
                result = false;
            } else {
                replyParams.set(0, new BasicNameValuePair("text", UiUtils.getText(editText)));
                replyParams.set(1, new BasicNameValuePair("id_souboru", attachmentId));
                result = ((ThreadDetailRequest) dataProvider).send(ApiUrls.joinUrl(threadData.text, "?sid=", session.getSid()), replyParams);
                LoginActionBar.sendOnlineStatus(activity, session, true);
                showLoading(0);
                // After a successful send this drops any queued poll, clears the input and the
                // attachment, resets the poll state and polls at once.
                if (result) {
                    cancelPoll();
                    editText.setText("");
                    pollCount = 0;
                    polling = false;
                    clearAttachment();
                    startPolling();
                }
            }
        }
        return result;
    }

    public void lockInput() {
        ((EditScreen) dataSource).getSearchInput().setEnabled(false);
        ((EditScreen) dataSource).getEmptyView().setVisibility(View.GONE);
        avatarView.setOnClickListener(null);
        avatarView.setClickable(false);
    }

    public void cancelPoll() {
        if (pollRunnable != null) {
            handler.removeCallbacks(pollRunnable);
        }
    }

    public void startPolling() {
        if (ready) {
            showLoading(0);
            // Runs synchronously: the first request is sent now and the next run is posted 5 s
            // later.
            pollRunnable.run();
        }
    }

    public void takePhoto() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The file goes into the public Pictures directory, named IMG_ followed by the capture
        // time in yyyyMMdd_HHmmss form.
        String timeStamp = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        photoUri = Uri.fromFile(new File(picturesDir, timeStamp + ".jpg"));
        intent.putExtra("output", photoUri);
        // Request codes 1111, 2222 and 3333 tell apart the camera, file and photo picker results.
        activity.startActivityForResult(Intent.createChooser(intent, ""), 1111);
    }

    public void pickFile() {
        clearAttachment();
        Intent intent = new Intent().setType("image/*").setAction("android.intent.action.GET_CONTENT");
        activity.startActivityForResult(Intent.createChooser(intent, ""), 2222);
    }

    public void pickPhoto() {
        activity.startActivityForResult(new Intent(activity, PhotosActivity.class).putExtra("RETURN_PHOTO", true), 3333);
    }

    /**
     * Resets the button's activated state and all three attachment fields, so the next send
     * carries text only.
     */
    public void clearAttachment() {
        ((EditScreen) dataSource).getSecondButton().setActivated(false);
        attachmentPending = false;
        photoUri = null;
        attachmentId = null;
    }
}
