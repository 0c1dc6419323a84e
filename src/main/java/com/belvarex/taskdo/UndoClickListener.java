package com.belvarex.taskdo;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvarex.taskdo.data.TaskDao;
import com.belvarex.taskdo.model.TaskState;
import com.belvarex.taskdo.model.TaskTable;

// Sets a finished task back to pending when its check icon is clicked
final class UndoClickListener implements View.OnClickListener {
	private TaskCursorAdapter adapter;
	
	private final int position;
	
	UndoClickListener(TaskCursorAdapter adapter, int position) {
		this.adapter  = adapter;
		this.position = position;
	}
	
	@Override
	public final void onClick(View v) {			
		// Pick out the information from DB for displaying out Toast text 
		TaskDao database = new TaskDao(this.adapter.context);
		// Uses the bind-time position; id and title are read before the state update.
		this.adapter.cursor.moveToPosition(position);
		int index     = this.adapter.cursor.getColumnIndex("_id");
		int id        = this.adapter.cursor.getInt(index);
		index         = this.adapter.cursor.getColumnIndex("Title");		
		String title  = this.adapter.cursor.getString(index);
		
		// Do the undo	
		database.updateState(id, TaskState.Pending);

		// View is not_done
		ImageView view = (ImageView) v;
		// The icon flips at once; the row leaves the list when the loader reloads.
		view.setImageResource(R.drawable.ic_check_off);
		
		// Undo
		Toast.makeText(this.adapter.fragment.getSherlockActivity(), title + " " + this.adapter.fragment.getResources().getString(R.string.toastTaskUndo), Toast.LENGTH_SHORT).show();
		
		// Always close database
		database.close();

		// Notify observers so the loader reflects the change
		this.adapter.fragment.getSherlockActivity().getContentResolver().notifyChange(TaskTable.contentUri, null);
	}
}
