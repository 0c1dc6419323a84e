package com.belvarex.taskdo.fragments;

/**
 * The filter is the int from TaskFilter.getValue(). Convert it with TaskFilter.fromValue.
 */
public interface FilterChangeListener {
	
	/**
	 * Invoked when the filter being viewed changes.
	 * @param filter The new filter.
	 */
	public void onFilterChanged(int filter);
}
