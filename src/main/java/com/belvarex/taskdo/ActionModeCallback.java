package com.belvarex.taskdo;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

// Callback for action mode in ListView widget
final class ActionModeCallback implements ActionMode.Callback {
	// Field
	// Not Final
	private TaskListFragment fragment;
	
	// Constructor
	ActionModeCallback(TaskListFragment fragment) {
		this.fragment = fragment;
	}
	
	// Methods
	@Override
	public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean consumed = false;
		
		switch (item.getItemId()){
	        case R.id.deleteTask:
	        	int stringId;
	        	
	        	// Plural warning text for more than one selected task.
	        	if(this.fragment.adapter.getSelectedCount() > 1) {
	        		stringId = R.string.textTasksDeleteWarning;
	        	} else {
	        		stringId = R.string.textTaskDeleteWarning;
	        	}
	        	
	        	// Only the Yes button gets ConfirmDeleteListener; No gets null.
	        	android.support.v4.a.c.showAlertInfoMessage(this.fragment.getActivity(), stringId, R.string.textButtonYes, R.string.textButtonNo, 
	        						new ConfirmDeleteListener(this.fragment), null);

		           // Only deleteTask is reported as consumed.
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
		MenuItem item = menu.findItem(R.id.editTask);
	
		if(item != null) {
			// Edit is hidden at start; toggleItemSelection shows it for a single selection.
			item.setVisible(false);
		}
		
		return true;
	}

	@Override
	public final void onDestroyActionMode(ActionMode mode) {
		// Clearing both lets the next long press start a new mode.
		this.fragment.adapter.clearSelection();	
		this.fragment.actionMode = null;	
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// false: the menu is not changed here.
		return false;
	}	
}
