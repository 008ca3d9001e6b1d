package cz.privetra.iBoys.holders;

import android.widget.TextView;

/**
 * Adds label and value text views to the base row holder.
 */
public class DualTextHolder extends BaseViewHolder {
	public TextView label;
	public TextView value;
}
