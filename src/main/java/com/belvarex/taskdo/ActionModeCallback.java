/*
 * Drives the contextual action bar for the finished-task list. Delete asks for confirmation in a
 * dialog whose Yes handler is ConfirmDeleteListener, and Edit opens DateActivity for the selected
 * row. When the mode ends, the fragment's selection is cleared and its actionMode is set back to
 * null, which lets the next long press start a new mode.
 */
package com.belvarex.taskdo;

import android.content.Intent;
import android.database.Cursor;

import com.belvarex.taskdo.cross.Utils;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

// Callback for action mode in ListView widget
final class ActionModeCallback implements ActionMode.Callback {
	private TaskListFragment fragment;
	
	ActionModeCallback(TaskListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean consumed = false;
		
		switch (item.getItemId()){
	        case R.id.deleteTask:
	        	int stringId;
	        	
	        	// The plural warning is chosen when more than one row is selected, so three
	        	// selected rows give textTasksDeleteWarning and one gives textTaskDeleteWarning.
	        	if(this.fragment.adapter.getSelectedCount() > 1) {
	        		stringId = R.string.textTasksDeleteWarning;
	        	} else {
	        		stringId = R.string.textTaskDeleteWarning;
	        	}
	        	
	        	// Nothing here finishes the mode. ConfirmDeleteListener ends it after deleting, so
	        	// the selection stays in place while the dialog is open.
	        	Utils.showAlertInfoMessage(this.fragment.getActivity(), stringId, R.string.textButtonYes, R.string.textButtonNo, 
	        						new ConfirmDeleteListener(this.fragment), null);

		           // Only deleteTask and editTask are reported as consumed.
		           consumed = true;
		       break;
	        case R.id.editTask:
	        	// Edit is shown for one selected task only, so the first selected row is the one.
	        	Cursor cursor = this.fragment.adapter.getCursor();
	        	cursor.moveToPosition(this.fragment.adapter.getSelectedPositions().keyAt(0));
	        	Intent intent = new Intent(this.fragment.getActivity(), DateActivity.class);
	        	// The keys "1", "2" and "3" carry the id, title and date string, and
	        	// CardEditClickListener sends the same keys.
	        	intent.putExtra("1", cursor.getInt(cursor.getColumnIndex("_id")));
	        	intent.putExtra("2", cursor.getString(cursor.getColumnIndex("Title")));
	        	intent.putExtra("3", cursor.getString(cursor.getColumnIndex("TaskDate")));
	        	
	        	// Request code 1; TaskListFragment.onActivityResult handles the saved task.
	        	this.fragment.startActivityForResult(intent, 1);
	        	// Finishing the mode runs onDestroyActionMode, which clears the selection before
	        	// the edit screen returns.
	        	mode.finish();
	        	consumed = true;
	        break;
	        default:
	        break;
	    }

		return consumed;
	}

	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.getMenuInflater().inflate(R.menu.task_context_menu, menu);
		// Edit starts hidden. TaskListFragment.toggleItemSelection shows it again only when a
		// later toggle leaves exactly one row selected.
		MenuItem item = menu.findItem(R.id.editTask);
	
		if(item != null) {
			item.setVisible(false);
		}
		
		return true;
	}

	@Override
	public final void onDestroyActionMode(ActionMode mode) {
		// clearSelection replaces the selection array and refreshes the rows, so the highlights go
		// away.
		this.fragment.adapter.clearSelection();	
		this.fragment.actionMode = null;	
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false means the menu is never changed here, and visibility is handled by
		// toggleItemSelection.
		return false;
	}	
}
