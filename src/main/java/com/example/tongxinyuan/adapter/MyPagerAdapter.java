/*
 * Fragment pages for a ViewPager, each titled by the entry at the same index in a parallel list.
 */
package com.example.tongxinyuan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments with their tab titles.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

	private List<String> titles;
	private ArrayList<Fragment> fragments;

	public MyPagerAdapter(FragmentManager fm, List<String> titles, ArrayList<Fragment> fragments) {
		super(fm);
		this.titles = titles;
		this.fragments = fragments;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public int getCount() {
		// The page count follows the fragment list, so titles needs an entry for each fragment.
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
}
