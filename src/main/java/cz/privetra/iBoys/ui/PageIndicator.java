/*
 * Shows a ViewPager's position as a one-based "current/total" label in a top bar, updating it on
 * each page change. setPageCount stores the total and redraws the label for the current page. The
 * count view only gets the icon typeface here; its text is not set.
 */
package cz.privetra.iBoys.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cz.privetra.iBoys.location.Fonts;

public class PageIndicator extends ViewPager.SimpleOnPageChangeListener {
    private final TextView pageLabel;
    private int pageCount;
    private int currentPage;

    /**
     * labelId and countId are view ids looked up in topBar; with a null topBar nothing is shown.
     */
    public PageIndicator(View topBar, int labelId, int countId) {
        TextView pageCountView = null;
        Context context = null;
        if (topBar != null) {
            pageLabel = (TextView) topBar.findViewById(labelId);
            pageCountView = (TextView) topBar.findViewById(countId);
            context = topBar.getContext();
        } else {
            pageLabel = null;
            context = null;
        }
        if (pageCountView != null && context != null) {
            pageCountView.setTypeface(Fonts.getIconTypeface(context));
        }
        // Until setPageCount is called the total is 0, so this first call shows "1/0".
        onPageSelected(0);
    }

    @Override
    public void onPageSelected(int i) {
        super.onPageSelected(i);
        currentPage = i;
        if (pageLabel != null) {
            // Index 2 with a count of 5 shows "3/5".
            pageLabel.setText((i + 1) + "/" + pageCount);
        }
    }

    public void setPageCount(int count) {
        pageCount = count;
        onPageSelected(currentPage);
    }
}
