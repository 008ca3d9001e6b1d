/*
 * Refresh-button handler that reloads the favourites list through FavouritesTab.loadFavourites on
 * each click.
 */
package cz.privetra.iBoys.fragments;

import android.view.View;

class FavouritesReloadListener implements View.OnClickListener
{
    final FavouritesTab fragment;

    FavouritesReloadListener(FavouritesTab fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.loadFavourites();
    }
}
