package cz.privetra.iBoys.holders;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Extends the base row holder with a header, three row layouts and three value text views.
 */
public class LayoutTextHolder extends BaseViewHolder {
	public LinearLayout rowOne;
	public LinearLayout rowTwo;
	public LinearLayout rowThree;
	public TextView header;
	public TextView valueOne;
	public TextView valueTwo;
	public TextView valueThree;
}
