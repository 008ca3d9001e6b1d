/*
 * Opens the profile for a tapped list item through LoginActionBar, using the tapped view's
 * context. Items whose loaded flag is set are skipped, so tapping them does nothing.
 */
package cz.privetra.iBoys.ui;

import android.view.View;
import android.widget.AdapterView;

import cz.privetra.iBoys.fragments.LoginActionBar;
import cz.privetra.iBoys.model.Item;

public class ListItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        Item item = (Item) parent.getAdapter().getItem(position);
        if (!item.loaded) {
            LoginActionBar.openProfile(view.getContext(), item);
        }
    }
}
