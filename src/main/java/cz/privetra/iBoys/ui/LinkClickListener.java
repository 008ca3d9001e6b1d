/*
 * Opens a fixed link as an attachment when its view is tapped, wrapping the string in a Tag and
 * using the view's own context.
 */
package cz.privetra.iBoys.ui;

import android.view.View;

import cz.privetra.iBoys.fragments.LoginActionBar;
import cz.privetra.iBoys.model.Tag;

public class LinkClickListener implements View.OnClickListener {
    private final String link;

    public LinkClickListener(String link) {
        this.link = link;
    }

    @Override
    public void onClick(View v) {
        LoginActionBar.openAttachment(v.getContext(), new Tag(link));
    }
}
