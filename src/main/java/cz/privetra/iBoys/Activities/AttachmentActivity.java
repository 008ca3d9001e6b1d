/*
 * Shows an image attachment. onCreate reads a Tag stored in ItemCache under ATTACHMENT_DATA, uses
 * its value as the URL of a GET request that carries the session id from AppPrefs, and hands the
 * bitmap result to AttachmentImageCallback. Missing data, a client that is not running after
 * execute, and an error or empty response all end in showEmptyAttachmentError, whose dialog closes
 * the activity through FinishOnClickListener.
 */
package cz.privetra.iBoys.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import cz.valnelor.http.HttpClient;
import cz.valnelor.http.HttpMethod;
import cz.valnelor.http.HttpRequest;
import cz.valnelor.http.ResponseType;
import cz.privetra.iBoys.R;
import cz.privetra.iBoys.location.AppPrefs;
import cz.privetra.iBoys.location.ItemCache;
import cz.privetra.iBoys.location.UiUtils;
import cz.privetra.iBoys.model.Tag;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Activity for viewing an attachment.
 */
public class AttachmentActivity extends Activity {
	/**
	 * Set to this in onCreate; FinishOnClickListener finishes the activity through this field.
	 */
	Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attachment);
		activity = this;

		ImageView imageView = (ImageView) findViewById(R.id.attachment_image);
		Tag t = (Tag) ItemCache.get("ATTACHMENT_DATA");

		// Any missing piece stops here, before a request is built, because t.value becomes the
		// request URL.
		if (t == null || t.value == null || imageView == null) {
			showEmptyAttachmentError();
			return;
		}

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		AppPrefs prefs = new AppPrefs(this);
		params.add(new BasicNameValuePair("sid", prefs.getSid()));

		HttpClient client = new HttpClient(this);
		AttachmentImageCallback callback = new AttachmentImageCallback(this, imageView);
		HttpRequest request = new HttpRequest();
		request.url = t.value;
		request.tag = "ATTACHMENT";
		request.responseType = ResponseType.BITMAP;
		request.method = HttpMethod.GET;
		request.params = params;
		client.setCallback(callback);
		client.setRequest(request);

		client.execute();
		// If the client is not running right after execute, the request is treated as failed and
		// the error dialog is shown at once.
		if (!client.isRunning()) showEmptyAttachmentError();
	}

	final void showEmptyAttachmentError() {
		UiUtils.showDialog(activity, null, getString(R.string.error_attachment_empty), new FinishOnClickListener(this));
	}
}
