package cz.privetra.iBoys.holders;

import android.widget.Button;
import android.widget.TextView;

/**
 * Adds title, subtitle and detail text views and an action button to the base holder.
 */
public class TextButtonHolder extends BaseViewHolder {
	public TextView title;
	public TextView subtitle;
	public TextView detail;
	public Button actionButton;
}
