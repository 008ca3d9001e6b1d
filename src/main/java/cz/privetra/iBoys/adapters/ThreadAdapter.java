/*
 * List adapter for the messages of one thread, parsed into User objects and shown in reverse of
 * the JSON order. parseItem maps "time_formated", "text", "precteno", "prijata" and the nested
 * attachment's fileURL into User fields. buildView binds them through a TextButtonHolder kept in
 * the view tag: a label picked by the blocked flag, the time, the text, a read marker and an
 * attachment button.
 */
package cz.privetra.iBoys.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cz.privetra.iBoys.R;
import cz.privetra.iBoys.holders.TextButtonHolder;
import cz.privetra.iBoys.location.Fonts;
import cz.privetra.iBoys.location.UiUtils;
import cz.privetra.iBoys.model.Item;
import cz.privetra.iBoys.model.User;
import cz.privetra.iBoys.ui.LinkClickListener;
import cz.valnelor.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThreadAdapter extends ItemListAdapter
{
	private final int
		turquoiseColor,
		grayColor,
		blueColor;
	
	/**
	 * Index 0 is used when blocked is true and index 1 otherwise, so the array needs at least two
	 * entries.
	 */
	private final String[] labels;
	
	public ThreadAdapter(Activity activity, JSONArray data, String[] labels)
	{
		// The last array element becomes the first row.
		super(activity, data, true); // reversed order
		
		Resources resources = activity.getResources();
		
		blueColor = resources.getColor(R.color.blue);
		grayColor = resources.getColor(R.color.gray);
		turquoiseColor = resources.getColor(R.color.turquoise);
		
		this.labels = labels;
	}

	@Override
	public View buildView(int position, View view, ViewGroup parent)
	{
		User item = (User) getItem(position);
		TextButtonHolder holder;
		
		if (view == null)
		{
			holder = new TextButtonHolder();
			
			LayoutInflater inflater = LayoutInflater.from(activity);
			view = inflater.inflate(R.layout.listitem_thread, parent, false);
			
			holder.titleView = (TextView) view.findViewById(R.id.item_login);
			holder.title = (TextView) view.findViewById(R.id.item_date);
			holder.subtitle = (TextView) view.findViewById(R.id.item_text);
			holder.detail = (TextView) view.findViewById(R.id.item_read);
			holder.actionButton = (Button) view.findViewById(R.id.item_attachment);
			holder.detail.setTypeface(Fonts.getIconTypeface(activity));
			
			view.setTag(holder);
		}
		else
		{
			holder = (TextButtonHolder) view.getTag();
		}
		
		// blocked is true when "prijata" is 0, giving labels[0] in blue; otherwise labels[1] in
		// turquoise.
		holder.titleView.setText(item.blocked ? labels[0] : labels[1]);
		holder.titleView.setTextColor(item.blocked ? blueColor : turquoiseColor);
		holder.title.setText(item.nick);
		
		// avatarUrl holds the message text; blank text shows the message_empty string in gray
		// instead.
		if (UiUtils.isBlank(item.avatarUrl))
		{
			holder.subtitle.setText(activity.getString(R.string.message_empty));
			holder.subtitle.setTextColor(grayColor);
		}
		else
		{
			holder.subtitle.setText(item.avatarUrl);
			holder.subtitle.setTextColor(blueColor);
		}
		
		// online is true only when "precteno" equals "1", and only then is the read marker shown.
		if (item.online)
		{
			holder.detail.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.detail.setVisibility(View.GONE);
		}
		
		if (UiUtils.isBlank(item.status))
		{
			holder.actionButton.setVisibility(View.GONE);
		}
		else
		{
			holder.actionButton.setVisibility(View.VISIBLE);
			// A fresh listener is set on every bind, so a recycled button never keeps the previous
			// row's attachment link. Rows without an attachment hide the button instead.
			holder.actionButton.setOnClickListener(new LinkClickListener(item.status));
		}
			
		return view;
	}

	@Override
	public Item parseItem(JSONObject input_item)
	{
		User item = new User();
		JSONObject attachment = JsonHelper.getObject(input_item, "attachment");
		
		if (input_item != null)
		{
			item.nick = JsonHelper.getString(input_item, "time_formated");
			item.avatarUrl = JsonHelper.getString(input_item, "text");
			item.online = "1".equals(JsonHelper.getString(input_item, "precteno"));
			item.blocked = (JsonHelper.getInt(input_item, "prijata") == 0);
			
			if (attachment != null)
			{
				item.status = JsonHelper.getString(attachment, "fileURL");
			}
		}
		
		return item;
	}
}
