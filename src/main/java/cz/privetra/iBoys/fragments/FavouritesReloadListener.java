package cz.privetra.iBoys.fragments;

import android.view.View;

/**
 * Manual reload; unlike refresh it ignores expiry.
 */
class FavouritesReloadListener implements View.OnClickListener
{
    final FavouritesTab fragment;

    FavouritesReloadListener(FavouritesTab paramFavouritesTab)
    {
        fragment = paramFavouritesTab;
    }

    @Override
    public void onClick(View paramView)
    {
        fragment.loadFavourites();
    }
}
