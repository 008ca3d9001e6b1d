/*
 * Opens the profile of a contact tapped in a UsersListAdapter list: the view's tag holds the
 * adapter position as text, and the contact's url, hidden flag, label and image URL are copied
 * into a new Item for LoginActionBar.openProfile.
 */
package cz.privetra.iBoys.ui;

import android.content.Context;
import android.view.View;

import cz.privetra.iBoys.adapters.UsersListAdapter;
import cz.privetra.iBoys.fragments.LoginActionBar;
import cz.privetra.iBoys.model.Contact;
import cz.privetra.iBoys.model.Item;

public class ItemClickListener implements View.OnClickListener {
    private final Context context;
    private final UsersListAdapter adapter;

    public ItemClickListener(Context context, UsersListAdapter adapter) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // A tag of "3" selects position 3; a tag that is not an integer makes parseInt throw
        // NumberFormatException.
        int position = Integer.parseInt(v.getTag().toString());
        Contact c = (Contact) adapter.getItem(position);
        Item i = new Item();
        i.url = c.url;
        i.hidden = c.hidden;
        i.label = c.label;
        i.imageUrl = c.imageUrl;
        LoginActionBar.openProfile(context, i);
    }
}
