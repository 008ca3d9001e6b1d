/*
 * List adapter for user rows parsed into Post objects, each with an action line and a liked
 * marker. parseItem copies the user JSON into Post fields. A row flagged isNotFoundItem becomes a
 * placeholder with loaded set, which buildView renders as a "no users found" row. Other rows reuse
 * a DualTextHolder kept in the view tag.
 */
package cz.privetra.iBoys.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cz.privetra.iBoys.R;
import cz.privetra.iBoys.holders.DualTextHolder;
import cz.privetra.iBoys.location.Fonts;
import cz.privetra.iBoys.location.UiUtils;
import cz.privetra.iBoys.model.Item;
import cz.privetra.iBoys.model.Post;
import cz.valnelor.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvancedUserAdapter extends ItemListAdapter
{
	public AdvancedUserAdapter(Activity activity, JSONArray data)
	{
		super(activity, data, false);
	}

	@Override
	public View buildView(int position, View view, ViewGroup parent)
	{
		// Here loaded is set only for the not-found placeholder.
		Post item = (Post) getItem(position);
		if (item.loaded)
		{
			return createNotFoundView(parent, R.string.no_users_found);
		}
		else
		{
			DualTextHolder holder;
			
			if (view == null)
			{
				holder = new DualTextHolder();
				
				LayoutInflater inflater = LayoutInflater.from(activity);
				view = inflater.inflate(R.layout.listitem_advanced, parent, false);
				
				holder.icon = (ImageView) view.findViewById(R.id.item_avatar);
				holder.titleView = (TextView) view.findViewById(R.id.item_login);
				holder.subtitleView = (TextView) view.findViewById(R.id.item_ahw);
				holder.label = (TextView) view.findViewById(R.id.item_action);
				holder.value = (TextView) view.findViewById(R.id.item_liked);
				holder.value.setTypeface(Fonts.getIconTypeface(activity));
				
				view.setTag(holder);
			}
			else
			{
				holder = (DualTextHolder) view.getTag();
			}
			
			// hidden holds UiUtils.isStatusValid of the row's JSON: true gives a lime ring around
			// the avatar, false a gray one.
			if (item.hidden)
			{
				holder.icon.setBackgroundResource(R.drawable.ring_lime);
			}
			else
			{
				holder.icon.setBackgroundResource(R.drawable.ring_gray);
			}
			
			// pinned is true when "typ" equals "2". The row then shows the liked marker and the
			// liked label with the time; otherwise the marker is gone and the visited label is
			// used.
			if (item.pinned)
			{
				holder.value.setVisibility(View.VISIBLE);
				holder.label.setText(activity.getString(R.string.liked) + " " + item.updated);
			}
			else
			{
				holder.value.setVisibility(View.GONE);
				holder.label.setText(activity.getString(R.string.visited) + " " + item.updated);
			}
			
			// created, author and body hold "vek", "vyska" and "vaha". A null or "99" shows as
			// "-", and parseItem defaults missing values to "0". For example, vek "25", vyska "99"
			// and vaha missing give "25/-/0".
			holder.texts[0] = ((item.created == null || item.created.equals("99")) ? "-" : item.created);
			holder.texts[1] = ((item.author == null || item.author.equals("99")) ? "-" : item.author);
			holder.texts[2] = ((item.body == null || item.body.equals("99")) ? "-" : item.body);
			
			holder.titleView.setText(item.label);
			holder.subtitleView.setText(String.format("%s/%s/%s", holder.texts[0], holder.texts[1], holder.texts[2]));
			
			loadAvatar(holder.icon, item.imageUrl);
		}
		
		return view;
	}
	
	@Override
	public Item parseItem(JSONObject input_item)
	{
		Post item = new Post();
		
		if (JsonHelper.getBoolean(input_item, "isNotFoundItem"))
		{
			item.loaded = true;
		}
		else 
		{
			if (input_item != null)
			{
				item.url = JsonHelper.getString(input_item, "id");
				item.url = (item.url == null ? "" : item.url);
				
				item.label = JsonHelper.getString(input_item, "login");
				item.label = (item.label == null ? "" : item.label);

				item.author = JsonHelper.getString(input_item, "vyska");
				item.author = (item.author == null ? "0" : item.author);

				item.body = JsonHelper.getString(input_item, "vaha");
				item.body = (item.body == null ? "0" : item.body);

				item.created = JsonHelper.getString(input_item, "vek");
				item.created = (item.created == null ? "0" : item.created);

				item.updated = JsonHelper.getString(input_item, "time_formated");
				
				// Prefixing "" turns a missing "typ" into "null", which never equals "2", so
				// pinned stays false.
				item.pinned = ("" + JsonHelper.getString(input_item, "typ")).equals("2");
				item.hidden = UiUtils.isStatusValid(input_item);
				
				String avatarUrl = JsonHelper.getString(input_item, "photo");
				// A blank photo leaves imageUrl null, and loadAvatar then shows the
				// fake_avatar_ring drawable.
				if (!UiUtils.isBlank(avatarUrl))
				{
					item.imageUrl = avatarUrl;
				}
			}
		}
		
		return item;
	}
}
