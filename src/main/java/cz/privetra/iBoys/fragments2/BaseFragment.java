/*
 * Fragment that its host can tell to reload its content through refresh.
 */
package cz.privetra.iBoys.fragments2;

import android.app.Fragment;

public abstract class BaseFragment extends Fragment {
	public abstract void refresh();
}
