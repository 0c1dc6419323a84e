/*
 * Supplies the two tabs of a fragment pager: position 0 builds a FragmentTaskPending titled with
 * the pending string, and position 1 builds a TaskListFragment titled with the ended string.
 */
package com.belvarex.taskdo.cross;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belvarex.taskdo.R;
import com.belvarex.taskdo.TaskListFragment;
import com.belvarex.taskdo.fragments.FragmentTaskPending;

/**
 * Pager Adapter that provides the pending and ended task tabs
 *
 */
public final class TaskPagerAdapter extends FragmentStatePagerAdapter {
	
	/**
	 * Needed only to resolve the tab title strings.
	 */
	private Context context;
	
	public TaskPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		
		this.context = context;
	}
	
	@Override
	public final int getCount() {
		// getItem and getPageTitle handle only positions 0 and 1, so this count must change
		// together with their switches; other positions yield null.
		return 2;
	}
	
	@Override
	public final Fragment getItem(int position) {
		Fragment result = null;
		switch (position) {
			case 0:
				result = new FragmentTaskPending();
				break;
			case 1:
				result = new TaskListFragment();
				break;
		}

		return result;
	}
	
	@Override
	public final CharSequence getPageTitle(int position) {
		CharSequence title = null;
		switch (position) {
		case 0:
			title = this.context.getResources().getString(R.string.textTabPending);
			break;
		case 1:
			title = this.context.getResources().getString(R.string.textTabEnded);
			break;
		}

		return title;
	}
}
