/*
 * Receives the attachment download result. A non-null bitmap is set on the ImageView, while an
 * error or a success without a bitmap both go to AttachmentActivity.showEmptyAttachmentError.
 */
package cz.privetra.iBoys.Activities;

import android.widget.ImageView;

import cz.valnelor.http.ActionResponse;
import cz.valnelor.http.HttpCallback;

class AttachmentImageCallback extends HttpCallback {
	final AttachmentActivity activity;
	final ImageView imageView;

	AttachmentImageCallback(AttachmentActivity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public void onSuccess(ActionResponse r) {
		if (r.getBitmap() == null) {
			activity.showEmptyAttachmentError();
		} else {
			imageView.setImageBitmap(r.getBitmap());
		}
	}

	@Override
	public void onError(ActionResponse r) {
		activity.showEmptyAttachmentError();
	}
}
