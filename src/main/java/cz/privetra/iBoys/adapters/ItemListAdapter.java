/*
 * Base list adapter that keeps parsed Item objects in a list and leaves parsing and row building
 * to subclasses. The constructor and loadItems turn each JSON element into an Item through
 * parseItem, in array order or reversed, and append it. getView hands each row to buildView.
 * Shared helpers build the not-found row and load round avatars.
 */
package cz.privetra.iBoys.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.a_2;

import cz.privetra.iBoys.R;
import cz.privetra.iBoys.location.AppPrefs;
import cz.privetra.iBoys.location.CircleTransform;
import cz.privetra.iBoys.location.UiUtils;
import cz.privetra.iBoys.model.Item;
import cz.valnelor.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ItemListAdapter extends BaseAdapter
{
	/**
	 * Static and created from the first non-null activity, then shared by every adapter instance.
	 */
	private static AppPrefs settings;
	
	Activity activity;
	
	private final List items;
	
	static View createNotFoundView(ViewGroup parent, int labelResId)
	{
		Context context = parent.getContext();
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.listitem_notfound, parent, false);
		
		((TextView) view.findViewById(R.id.item_text)).setText(context.getString(labelResId));
		
		return view;
	}
	
	ItemListAdapter(Activity activity, JSONArray data, boolean reverse)
	{
		if (activity != null)
		{
			this.activity = activity;
			
			if (settings == null)
			{
				settings = new AppPrefs(activity);
			}
		}
		
		items = new ArrayList();
		if (data != null)
		{
			loadItems(data, reverse);
		}
	}

	public final void clear()
	{
		items.clear();
	}
	
	/**
	 * Appends without clearing, so a reload needs clear() first. With reverse, the last index
	 * comes first: three elements parse in the order 2, 1, 0. An empty array adds nothing.
	 */
	public final void loadItems(JSONArray data, boolean reverse)
	{
		if (data == null)
		{
			return;
		}
		
		final int size = data.length() - 1;
		
		if (reverse)
		{
			for (int i = size; i >= 0; i--)
			{
				Item item = parseItem(JsonHelper.getObjectAt(data, i));
				items.add(item);
			}
		}
		else
		{
			for (int i = 0; i <= size; i++)
			{
				Item item = parseItem(JsonHelper.getObjectAt(data, i));
				items.add(item);
			}
		}
	}

	@Override
	public final int getCount()
	{
		return items.size();
	}

	@Override
	public final Object getItem(int pos)
	{
		return items.get(pos);
	}

	@Override
	public final long getItemId(int pos)
	{
		return pos;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent)
	{
		// A recycled not-found row has no holder, so it is not handed on for reuse.
		return buildView(position, view != null && view.getTag() == null ? null : view, parent);
	}
	
	/**
	 * A null view skips everything. A blank url is replaced by the fake_avatar_ring drawable id,
	 * and that drawable, a CircleTransform and the fade_in animation are also passed along the
	 * chain before the view.
	 */
	static void loadAvatar(ImageView imageView, String url)
	{
		if (imageView != null)
		{
			Object target = url;
			if (UiUtils.isBlank(url))
			{
				target = Integer.valueOf(R.drawable.fake_avatar_ring);
			}
			
			a_2.a(target)
				.b(R.drawable.fake_avatar_ring)
				.a()
				.a(new CircleTransform())
				.a(android.R.anim.fade_in)
				.a(imageView);
		}
	}
	
	protected abstract Item parseItem(JSONObject item);

	protected abstract View buildView(int position, View convertView, ViewGroup parent);
}
