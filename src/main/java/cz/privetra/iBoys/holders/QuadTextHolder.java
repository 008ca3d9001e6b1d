package cz.privetra.iBoys.holders;

import android.widget.TextView;

/**
 * Adds four more text views to the base row holder fields.
 */
public class QuadTextHolder extends BaseViewHolder {
	public TextView first;
	public TextView second;
	public TextView third;
	public TextView fourth;
}
