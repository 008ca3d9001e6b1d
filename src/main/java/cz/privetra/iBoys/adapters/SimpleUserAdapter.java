/*
 * List adapter for the simplest user rows: each Item holds the id, the login and the "fotka" image
 * URL, and buildView shows only the avatar and login. Rows marked isNotFoundItem become
 * placeholders shown as a "no users found" row.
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
import cz.privetra.iBoys.model.Item;
import cz.valnelor.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimpleUserAdapter extends ItemListAdapter
{
	public SimpleUserAdapter(Activity activity, JSONArray data)
	{
		super(activity, data, false);
	}

	@Override
	public View buildView(int position, View view, ViewGroup parent)
	{
		Item item = (Item) getItem(position);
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
				
				// Done only when the row is inflated. Binding never touches the ring background or
				// the subtitle, so a recycled row keeps both cleared.
				holder.icon.setBackgroundResource(0);
				holder.subtitleView.setVisibility(View.INVISIBLE);
				
				view.setTag(holder);
			}
			else
			{
				holder = (BaseViewHolder) view.getTag();
			}
			
			
			holder.titleView.setText(item.label);

			loadAvatar(holder.icon, item.imageUrl);
		}
		
		return view;
	}
	
	@Override
	public Item parseItem(JSONObject input_item)
	{
		Item item = new Item();
		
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

				// No blank check is needed here; loadAvatar falls back to the fake avatar for a
				// blank or null URL.
				item.imageUrl = JsonHelper.getString(input_item, "fotka");
			}
		}
		
		return item;
	}
}
