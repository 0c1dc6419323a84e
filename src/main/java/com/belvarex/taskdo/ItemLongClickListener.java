/*
 * Starts multi-select on a long press. It toggles the row through the fragment only when no action
 * mode is active, and returns false otherwise so the press is not consumed.
 */
package com.belvarex.taskdo;

import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	private TaskListFragment fragment;
	
	ItemLongClickListener(TaskListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		boolean consumed = false;
	
		if(fragment.actionMode == null) {
			// Toggle selection this item
			fragment.toggleItemSelection(position);
			consumed = true;
		}
		
		return consumed;
	}
}
