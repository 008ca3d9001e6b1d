/*
 * Pager adapter that builds a new PhotoFragment for each position from the matching object in the
 * JSON array. The page count is set separately through setCount and is not taken from the array.
 */
package cz.privetra.iBoys.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;

import cz.privetra.iBoys.fragments2.PhotoFragment;
import cz.valnelor.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemFragmentAdapter extends FragmentStatePagerAdapter
{
	private JSONArray data;
	private int count;
	
	public ItemFragmentAdapter(FragmentManager fm)
	{
		super(fm);
	}

	@Override
	public Fragment getItem(int position)
	{
		JSONObject photo = JsonHelper.getObjectAt(data, position);
		
		PhotoFragment fragment = new PhotoFragment();
		fragment.setPhotoJson(photo);
		return fragment;
	}

	@Override
	public int getCount()
	{
		return count;
	}

	public void setData(JSONArray data)
	{
		this.data = data;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

}
