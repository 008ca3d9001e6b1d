/*
 * Caches a list row's icon, title and subtitle views, plus three text slots.
 */
package cz.privetra.iBoys.holders;

import android.widget.ImageView;
import android.widget.TextView;

public class BaseViewHolder {
	public ImageView icon;
	public TextView titleView;
	public TextView subtitleView;
	
	public final String[] texts = new String[3];
}
