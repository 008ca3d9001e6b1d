/*
 * Turns a JSON array of discussion entries into list rows. parseItem maps each JSON object to a
 * Profile, and buildView fills a recycled listitem_complex row from it through a QuadTextHolder.
 * An entry flagged isNotFoundItem becomes a Profile with loaded set, which buildView draws as the
 * no-discussion-found row. The three colors are read once in the constructor and reused for every
 * row.
 */
package cz.privetra.iBoys.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cz.privetra.iBoys.R;
import cz.privetra.iBoys.holders.QuadTextHolder;
import cz.privetra.iBoys.location.Fonts;
import cz.privetra.iBoys.location.UiUtils;
import cz.privetra.iBoys.model.Item;
import cz.privetra.iBoys.model.Profile;
import cz.valnelor.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscussionListAdapter extends ItemListAdapter {
	/**
	 * Resolved color values, not resource ids, so buildView can pass them straight to
	 * setTextColor.
	 */
	private final int blueColor;
	private final int grayColor;
	private final int turquoiseColor;

	public DiscussionListAdapter(Activity context, JSONArray items) {
		super(context, items, false);
		final Resources res = context.getResources();
		blueColor = res.getColor(R.color.blue);
		grayColor = res.getColor(R.color.gray);
		turquoiseColor = res.getColor(R.color.turquoise);
	}

	/**
	 * Reuses contentView and its QuadTextHolder tag when one is given; otherwise it inflates a row
	 * and attaches a new holder, so the findViewById lookups run once per view.
	 */
	@Override
	public View buildView(int position, View contentView, ViewGroup parent) {
		final Profile item = (Profile) getItem(position);
		View rowView = contentView;
		// loaded marks the isNotFoundItem placeholder, which is swapped for the not-found view
		// instead of being filled in.
		if (item.loaded) {
			rowView = createNotFoundView(parent, R.string.no_discussion_found);
		} else {
			QuadTextHolder holder = null;
			if (rowView == null) {
				holder = new QuadTextHolder();
				LayoutInflater inflater = LayoutInflater.from(activity);
				rowView = inflater.inflate(R.layout.listitem_complex, parent, false);

				holder.icon = (ImageView) rowView.findViewById(R.id.item_avatar);
				holder.titleView = (TextView) rowView.findViewById(R.id.item_login);
				holder.subtitleView = (TextView) rowView.findViewById(R.id.item_ahw);
				holder.first = (TextView) rowView.findViewById(R.id.item_action);
				holder.second = (TextView) rowView.findViewById(R.id.item_preview);
				holder.third = (TextView) rowView.findViewById(R.id.item_unread);
				holder.fourth = (TextView) rowView.findViewById(R.id.item_check);
				holder.fourth.setTypeface(Fonts.getIconTypeface(activity));
				rowView.setTag(holder);
			} else {
				holder = (QuadTextHolder) rowView.getTag();
			}
			if (item.hidden) {
				holder.icon.setBackgroundResource(R.drawable.ring_lime);
			} else {
				holder.icon.setBackgroundResource(R.drawable.ring_gray);
			}

			// A null field or the value "99" shows as "-". For example city "99", firstName "180"
			// and lastName "75" give "-/180/75". parseItem turns missing values into "0", never
			// null.
			holder.texts[0] = (item.city != null && !item.city.equals("99")) ? item.city : "-";
			holder.texts[1] = (item.firstName != null && !item.firstName.equals("99")) ? item.firstName : "-";
			holder.texts[2] = (item.lastName != null && !item.lastName.equals("99")) ? item.lastName : "-";
			holder.titleView.setText(item.label);
			holder.subtitleView.setText(String.format("%s/%s/%s", holder.texts[0], holder.texts[1], holder.texts[2]));
			// male is true when the last message's prijata value was 1 or true. Received rows hide
			// fourth and sent rows show it, and photoUrl carries the message's time_formated text.
			if (item.male) {
				holder.first.setText(activity.getString(R.string.received) + ' ' + item.photoUrl);
				holder.fourth.setVisibility(View.GONE);
			} else {
				holder.first.setText(activity.getString(R.string.sent) + ' ' + item.photoUrl);
				holder.fourth.setVisibility(View.VISIBLE);
				// verified is the negation of precteno, so fourth is gray until precteno reads 1
				// or true, then turquoise.
				if (item.verified) {
					holder.fourth.setTextColor(grayColor);
				} else {
					holder.fourth.setTextColor(turquoiseColor);
				}
			}

			if (UiUtils.isBlank(item.about)) {
				holder.second.setText(activity.getString(R.string.message_empty));
				holder.second.setTextColor(grayColor);
			} else {
				holder.second.setText(item.about);
				holder.second.setTextColor(blueColor);
			}
			// age carries the neprectenych count. A value below 1 hides the badge with INVISIBLE,
			// which keeps its space in the layout.
			if (item.age < 1) {
				holder.third.setVisibility(View.INVISIBLE);
			} else {
				holder.third.setVisibility(View.VISIBLE);
				holder.third.setText("" + item.age);
			}

			loadAvatar(holder.icon, item.imageUrl);
		}
		return rowView;
	}

	/**
	 * login, vyska, vaha and vek come from the nested profile object. Time, direction, read flag
	 * and text come from lastMessage, and id and neprectenych from the top level.
	 */
	@Override
	public Item parseItem(JSONObject json) {
		Profile p = new Profile();

		if (JsonHelper.getBoolean(json, "isNotFoundItem")) {
			p.loaded = true;
		} else {
			JSONObject profile = JsonHelper.getObject(json, "profile");
			JSONObject msg = JsonHelper.getObject(json, "lastMessage");
			if (json != null) {
				p.url = JsonHelper.getString(profile, "id");
				p.label = JsonHelper.getString(profile, "login");
				p.label = (p.label == null ? "" : p.label);
				p.firstName = JsonHelper.getString(profile, "vyska");
				p.firstName = (p.firstName == null ? "0" : p.firstName);
				p.lastName = JsonHelper.getString(profile, "vaha");
				p.lastName = (p.lastName == null ? "0" : p.lastName);
				p.city = JsonHelper.getString(profile, "vek");
				p.city = (p.city == null ? "0" : p.city);
				p.hidden = UiUtils.isStatusValid(profile);
				p.nick = JsonHelper.getString(json, "id");
				p.photoUrl = JsonHelper.getString(msg, "time_formated");
				// Prefixing "" turns any value into a string, so 1, "1" and true all match. A
				// missing value becomes "null" and reads as false.
				p.male = ("" + JsonHelper.getValue(msg, "prijata")).matches("1|true");
				p.verified = !("" + JsonHelper.getValue(msg, "precteno")).matches("1|true");
				p.age = JsonHelper.getInt(json, "neprectenych");
				p.about = JsonHelper.getString(msg, "text");
				if (p.about != null && p.about.equals("--")) {
					p.about = activity.getString(R.string.unread);
				}
				JSONObject photo = JsonHelper.getObject(profile, "photo");
				// imageUrl is set only when neeroticka is exactly "1", so a boolean true or a
				// missing photo leaves it as the new Profile had it.
				if (("" + JsonHelper.getValue(photo, "neeroticka")).equals("1")) {
					p.imageUrl = JsonHelper.getString(photo, "size_s");
				}
			}
		}
		return p;
	}
}
