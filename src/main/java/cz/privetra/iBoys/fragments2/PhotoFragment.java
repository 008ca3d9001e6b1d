/*
 * Shows one photo described by a JSON object, which setPhotoJson must set before the view is
 * created. The URL is fileURL for attachments, otherwise size_l when neeroticka is 1. With no URL
 * the image shows the fake_avatar_block drawable.
 */
package cz.privetra.iBoys.fragments2;

import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.b.a.a_2;

import cz.privetra.iBoys.R;
import cz.privetra.iBoys.location.AppPrefs;
import cz.privetra.iBoys.location.UiUtils;
import cz.valnelor.util.JsonHelper;

import org.json.JSONObject;

public class PhotoFragment extends Fragment {

	private JSONObject photoJson = null;

	public String getPhotoId() {
		return JsonHelper.getString(photoJson, "id");
	}

	public void setPhotoJson(JSONObject photoJson) {
		this.photoJson = photoJson;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_photo, container, false);
		if (view != null) {
			ImageView photoImage = (ImageView) view.findViewById(R.id.photo_img);
			// If getString returns null, prefixing "" turns it into the string null, so a missing
			// type gives false instead of throwing.
			boolean isAttachment = ("" + JsonHelper.getString(photoJson,
					"type")).equals("attachment");
			boolean isFlagged = ("" + JsonHelper.getValue(photoJson,
					"neeroticka")).equals("1");
			String url = null;
			// An attachment takes fileURL even when neeroticka is 1, while a non-attachment with
			// neeroticka 0 leaves url null.
			if (isAttachment) {
				url = JsonHelper.getString(photoJson, "fileURL");
			} else if (isFlagged) {
				url = JsonHelper.getString(photoJson, "size_l");
			}
			if (!UiUtils.isBlank(url)) {
				// The session id from AppPrefs is appended to the URL as the sid query parameter.
				a_2.a(url + "?sid=" + new AppPrefs(getActivity()).getSid())
						.b(R.drawable.fake_avatar_block)
						.c(R.drawable.fake_avatar_block).a(android.R.anim.fade_in)
						.a(photoImage);
			} else {
				photoImage
						.setImageBitmap(BitmapFactory
								.decodeResource(getResources(),
										R.drawable.fake_avatar_block));
			}
		}
		return view;
	}
}
