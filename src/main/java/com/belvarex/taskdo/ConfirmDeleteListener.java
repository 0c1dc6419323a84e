/*
 * Runs when a delete is confirmed and removes every task whose list position is marked in the
 * adapter's selection. It then ends the action mode and restarts loader 1 so that the list shows
 * the change.
 */
package com.belvarex.taskdo;

import android.content.DialogInterface;
import android.database.Cursor;
import android.util.SparseBooleanArray;

import com.belvarex.taskdo.data.TaskDao;

// This is for deleting a task, caution when use!
final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	private TaskListFragment fragment;
	
	ConfirmDeleteListener(TaskListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SparseBooleanArray selectedPos = fragment.adapter.getSelectedPositions();
		Cursor dataCursor = fragment.adapter.getCursor();
		
		if(dataCursor != null) {
			int totalRows = dataCursor.getCount(), id;
		
			TaskDao taskDao = new TaskDao(this.fragment.getActivity());
			
			// Positions in the selection match cursor rows by index. For example, with rows 0–4
			// and positions 1 and 3 selected, only the ids of rows 1 and 3 are deleted.
			for(int i = 0; i < totalRows; i++) {
				dataCursor.moveToPosition(i);
				
				if(selectedPos.get(i)) {
					id = dataCursor.getInt(dataCursor.getColumnIndex("_id"));
					taskDao.deleteById(id);
				}
			}
			
			taskDao.close();
		}
	
		// The reload is tied to an active action mode, and finishing the mode also clears the
		// selection through onDestroyActionMode.
		if (fragment.actionMode != null) {
			fragment.actionMode.finish();
			
			// Restart the Loader to reflect the change
			fragment.getLoaderManager().restartLoader(1, null, this.fragment);
		}
	}
}
