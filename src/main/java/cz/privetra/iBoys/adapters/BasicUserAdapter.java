/*
 * List adapter for plain user rows parsed into Photo objects. parseItem maps the user JSON into
 * Photo fields and turns isNotFoundItem rows into loaded placeholders. buildView shows those as a
 * "no users found" row. Every other row gets an avatar, the login and a three-part subtitle
 * through a BaseViewHolder kept in the view tag.
 */
package cz.privetra.iBoys.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cz.privetra.iBoys.R;
import cz.privetra.iBoys.holders.BaseViewHolder;
import cz.privetra.iBoys.location.UiUtils;
import cz.privetra.iBoys.model.Item;
import cz.privetra.iBoys.model.Photo;
import cz.valnelor.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class BasicUserAdapter extends ItemListAdapter
{
	public BasicUserAdapter(Activity activity, JSONArray data)
	{
		super(activity, data, false);
	}

	@Override
	public View buildView(int position, View view, ViewGroup parent)
	{
		Photo item = (Photo) getItem(position);
		if (item.loaded)
		{
			return createNotFoundView(parent, R.string.no_users_found);
		}
		else
		{
			BaseViewHolder holder;
			
			if (view == null)
			{
				holder = new BaseViewHolder();
				
				LayoutInflater inflater = LayoutInflater.from(activity);
				view = inflater.inflate(R.layout.listitem_basic, parent, false);
				
				holder.icon = (ImageView) view.findViewById(R.id.item_avatar);
				holder.titleView = (TextView) view.findViewById(R.id.item_login);
				holder.subtitleView = (TextView) view.findViewById(R.id.item_ahw);
				
				view.setTag(holder);
			}
			else
			{
				holder = (BaseViewHolder) view.getTag();
			}
			
			// hidden is the isStatusValid result: a lime ring when true, gray otherwise.
			if (item.hidden)
			{
				holder.icon.setBackgroundResource(R.drawable.ring_lime);
			}
			else
			{
				holder.icon.setBackgroundResource(R.drawable.ring_gray);
			}
			
			// caption, url2 and thumbUrl hold "vek", "vyska" and "vaha". A null or "99" appears as
			// "-", so "30", "180" and "99" show as "30/180/-".
			holder.texts[0] = ((item.caption == null || item.caption.equals("99")) ? "-" : item.caption);
			holder.texts[1] = ((item.url2 == null || item.url2.equals("99")) ? "-" : item.url2);
			holder.texts[2] = ((item.thumbUrl == null || item.thumbUrl.equals("99")) ? "-" : item.thumbUrl);
			
			holder.titleView.setText(item.label);
			holder.subtitleView.setText(String.format("%s/%s/%s", holder.texts[0], holder.texts[1], holder.texts[2]));

			loadAvatar(holder.icon, item.imageUrl);
		}
		
		return view;
	}
	
	@Override
	public Item parseItem(JSONObject input_item)
	{
		Photo item = new Photo();
		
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

				item.url2 = JsonHelper.getString(input_item, "vyska");
				item.url2 = (item.url2 == null ? "0" : item.url2);

				item.thumbUrl = JsonHelper.getString(input_item, "vaha");
				item.thumbUrl = (item.thumbUrl == null ? "0" : item.thumbUrl);

				item.caption = JsonHelper.getString(input_item, "vek");
				item.caption = (item.caption == null ? "0" : item.caption);

				item.hidden = UiUtils.isStatusValid(input_item);
				
				// The avatar comes from the nested photo object's size_s, but only when its
				// "neeroticka" value reads "1". Prefixing "" turns a missing value into "null",
				// which leaves imageUrl null so the fake avatar is shown.
				JSONObject avatar = JsonHelper.getObject(input_item, "photo");
				if (("" + JsonHelper.getValue(avatar, "neeroticka")).equals("1"))
				{
					item.imageUrl = JsonHelper.getString(avatar, "size_s");
				}
			}
		}
		
		return item;
	}
}
