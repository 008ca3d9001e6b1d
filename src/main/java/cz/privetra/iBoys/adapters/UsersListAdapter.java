/*
 * Turns a JSON array of user objects into square grid cells. parseItem maps each object to a
 * Contact, with defaults for missing fields. buildView fills a recycled users_regular view through
 * a LayoutTextHolder, shows or hides three status rows from the Contact's tags, and sizes the cell
 * from the parent's width. An isNotFoundItem entry becomes a Contact with loaded set, which is
 * drawn as the no-users-found row.
 */
package cz.privetra.iBoys.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b.a.a_2;

import cz.privetra.iBoys.R;
import cz.privetra.iBoys.holders.LayoutTextHolder;
import cz.privetra.iBoys.location.Fonts;
import cz.privetra.iBoys.location.ScaleTransform;
import cz.privetra.iBoys.location.UiUtils;
import cz.privetra.iBoys.model.Contact;
import cz.privetra.iBoys.model.Item;
import cz.valnelor.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class UsersListAdapter extends ItemListAdapter {

	/**
	 * Indexed by applyStatusIcon: 0 for "yy", 1 for a tag ending in y only, 2 for a tag starting
	 * with y only.
	 */
	private static final int[] arrowIcons = new int[] { R.string.ion_arrow_swap, R.string.ion_arrow_left_a, R.string.ion_arrow_right_a };
	/**
	 * These are static, so every constructor call rewrites them for all instances.
	 */
	private static int limeOverlayColor;
	private static int grayOverlayColor;

	/**
	 * Divides the parent width into cell height. It keeps the last GridView column count seen, or
	 * 1 if the parent was never a GridView.
	 */
	private int columnCount = 1;

	public UsersListAdapter(Activity context, JSONArray items) {
		super(context, items, false);
		final Resources res = context.getResources();
		limeOverlayColor = res.getColor(R.color.lime_overlay);
		grayOverlayColor = res.getColor(R.color.gray_overlay);
	}

	/**
	 * tags[i] must be a two-character code. A null tag, or one made only of n and u such as "nn"
	 * or "un", hides the row. "yy", "ny" and "yn" pick arrow icons 0, 1 and 2. Any other tag, such
	 * as "ab" or "yyy", leaves the arrow text as the recycled view had it but still shows the row.
	 */
	private static void applyStatusIcon(int i, View row, TextView arrow, String[] tags) {
		if (tags[i] == null || tags[i].matches("[nu]{2}")) {
			row.setVisibility(View.GONE);
		} else {
			if (tags[i].matches("yy")) {
				arrow.setText(arrowIcons[0]);
			}
			if (tags[i].matches("[^y]y")) {
				arrow.setText(arrowIcons[1]);
			}
			if (tags[i].matches("y[^y]")) {
				arrow.setText(arrowIcons[2]);
			}
			row.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing for a null target. A blank url is replaced by the fake_avatar_square drawable
	 * as the source.
	 */
	private static void loadSquareAvatar(ImageView target, String url) {
		if (target != null) {
			Object source = UiUtils.isBlank(url) ? R.drawable.fake_avatar_square : url;
			a_2.a(source).b(R.drawable.fake_avatar_square).c(R.drawable.fake_avatar_square).a()
					.a(new ScaleTransform(0.75f, 0.75f)).a(android.R.anim.fade_in).a(target);
		}
	}

	/**
	 * Holder fields and the three status glyphs are set up only when a view is inflated. Recycled
	 * views take their holder from the tag, so per-item values must all be reset below.
	 */
	@Override
	public View buildView(int position, View contentView, ViewGroup parent) {
		final Contact item = (Contact) getItem(position);
		View rowView = contentView;
		if (item.loaded) {
			rowView = createNotFoundView(parent, R.string.no_users_found);
		} else {
			// columnCount has to be read before the height is set below, because a GridView can
			// change its column count when resized.
			if (parent instanceof GridView) {
				columnCount = ((GridView) parent).getNumColumns();
			}
			LayoutTextHolder holder = null;
			if (rowView == null) {
				holder = new LayoutTextHolder();
				LayoutInflater inflater = LayoutInflater.from(activity);
				rowView = inflater.inflate(R.layout.users_regular, parent, false);
				holder.icon = (ImageView) rowView.findViewById(R.id.item_users_img);
				holder.header = (TextView) rowView.findViewById(R.id.item_users_distance);
				holder.titleView = (TextView) rowView.findViewById(R.id.item_users_name);
				holder.subtitleView = (TextView) rowView.findViewById(R.id.item_users_ahw);
				holder.rowOne = (LinearLayout) rowView.findViewById(R.id.users_status_messaged);
				holder.rowTwo = (LinearLayout) rowView.findViewById(R.id.users_status_visited);
				holder.rowThree = (LinearLayout) rowView.findViewById(R.id.users_status_rated);
				holder.valueOne = (TextView) holder.rowOne.findViewById(R.id.status_arrow);
				holder.valueTwo = (TextView) holder.rowTwo.findViewById(R.id.status_arrow);
				holder.valueThree = (TextView) holder.rowThree.findViewById(R.id.status_arrow);
				holder.valueOne.setTypeface(Fonts.getIconTypeface(activity));
				holder.valueTwo.setTypeface(Fonts.getIconTypeface(activity));
				holder.valueThree.setTypeface(Fonts.getIconTypeface(activity));

				TextView rowOneIcon = (TextView) holder.rowOne.findViewById(R.id.status_icon);
				TextView rowTwoIcon = (TextView) holder.rowTwo.findViewById(R.id.status_icon);
				TextView rowThreeIcon = (TextView) holder.rowThree.findViewById(R.id.status_icon);
				rowOneIcon.setText(R.string.ion_email);
				rowTwoIcon.setText(R.string.ion_eye);
				rowThreeIcon.setText(R.string.ion_thumbsup);
				rowOneIcon.setTypeface(Fonts.getIconTypeface(activity));
				rowTwoIcon.setTypeface(Fonts.getIconTypeface(activity));
				rowThreeIcon.setTypeface(Fonts.getIconTypeface(activity));
				rowView.setTag(holder);

			} else {
				holder = (LayoutTextHolder) rowView.getTag();
			}

			// The title background follows hidden, which comes from UiUtils.isStatusValid: lime
			// overlay when true, gray overlay when false.
			if (item.hidden) {
				holder.titleView.setBackgroundColor(limeOverlayColor);
			} else {
				holder.titleView.setBackgroundColor(grayOverlayColor);
			}

			holder.header.setText(item.phone);
			// A null field or the value "99" shows as "-". For example email "99", name "180" and
			// surname "75" give "-/180/75".
			holder.texts[0] = (item.email != null && !item.email.equals("99")) ? item.email : "-";
			holder.texts[1] = (item.name != null && !item.name.equals("99")) ? item.name : "-";
			holder.texts[2] = (item.surname != null && !item.surname.equals("99")) ? item.surname : "-";
			holder.titleView.setText(item.label);
			holder.subtitleView.setText(String.format("%s/%s/%s", holder.texts[0], holder.texts[1], holder.texts[2]));
			applyStatusIcon(0, holder.rowOne, holder.valueOne, item.tags);
			applyStatusIcon(1, holder.rowTwo, holder.valueTwo, item.tags);
			applyStatusIcon(2, holder.rowThree, holder.valueThree, item.tags);
			// Makes the cell as tall as one column is wide. A 1080-pixel-wide parent with 3
			// columns gives a height of 360.
			rowView.getLayoutParams().height = parent.getWidth() / columnCount;

			loadSquareAvatar(holder.icon, item.imageUrl);
		}
		return rowView;
	}

	/**
	 * Missing id and login become "", and vyska, vaha and vek become "0". Missing icon tags become
	 * "nn", which applyStatusIcon hides.
	 */
	@Override
	public Item parseItem(JSONObject json) {
		Contact contact = new Contact();
		if (JsonHelper.getBoolean(json, "isNotFoundItem")) {
			contact.loaded = true;
		} else {
			JSONObject photo = JsonHelper.getObject(json, "photo");
			if (json != null) {
				contact.url = JsonHelper.getString(json, "id");
				contact.url = (contact.url == null ? "" : contact.url);
				contact.label = JsonHelper.getString(json, "login");
				contact.label = (contact.label == null ? "" : contact.label);
				contact.name = JsonHelper.getString(json, "vyska");
				contact.name = (contact.name == null ? "0" : contact.name);
				contact.surname = JsonHelper.getString(json, "vaha");
				contact.surname = (contact.surname == null ? "0" : contact.surname);
				contact.email = JsonHelper.getString(json, "vek");
				contact.email = (contact.email == null ? "0" : contact.email);
				contact.hidden = UiUtils.isStatusValid(json);
				contact.phone = JsonHelper.getString(json, "distance_nice");
				contact.tags[0] = JsonHelper.getString(json, "icons_messaged");
				contact.tags[0] = (contact.tags[0] == null ? "nn" : contact.tags[0]);
				contact.tags[1] = JsonHelper.getString(json, "icons_visited");
				contact.tags[1] = (contact.tags[1] == null ? "nn" : contact.tags[1]);
				contact.tags[2] = JsonHelper.getString(json, "icons_rated");
				contact.tags[2] = (contact.tags[2] == null ? "nn" : contact.tags[2]);
				// distance_nice loses all whitespace, so "1.2 km" becomes "1.2km". A blank value
				// becomes "0m".
				if (UiUtils.isBlank(contact.phone)) {
					contact.phone = "0m";
				} else {
					contact.phone = contact.phone.replaceAll("\\s", "");
				}
				// imageUrl is set only when the photo's neeroticka value is exactly "1".
				if (("" + JsonHelper.getValue(photo, "neeroticka")).equals("1")) {
					contact.imageUrl = JsonHelper.getString(photo, "size_s");
				}
			}
		}
		return contact;
	}
}
