package com.belvarex.taskdo;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.belvarex.taskdo.data.TaskDao;
import com.belvarex.taskdo.model.TaskState;
import com.belvarex.taskdo.model.TaskTable;

// This loader will only fetch tasks that have been set as done
final class FinishedTasksLoader extends AsyncTaskLoader<Cursor> {
	private Cursor     cursor;
	/**
	 * Opened and closed in each load, so releaseCursor closes only the cursor it is given.
	 */
	private TaskDao  database = null;
	
	private ForceLoadContentObserver observer  = new ForceLoadContentObserver();
	
	@Override
	public final Cursor loadInBackground() {	
		database = new TaskDao(this.getContext());
		// Only rows in the Finished state. A local, so the held cursor changes only in
		// deliverResult, on the main thread.
		Cursor cursor = database.queryByState(TaskState.Finished);
			
		if(cursor != null) {
			// getCount forces the query to run here rather than on first use by the UI.
			cursor.getCount();
			
			// v4 help to avoid manual call notifyDataChanged after each finish()
			// and can auto update ListView
			cursor.registerContentObserver(this.observer);
			// A notifyChange on contentUri, as UndoClickListener sends, reaches this loader
			// through the observer.
			cursor.setNotificationUri(getContext().getContentResolver(), TaskTable.contentUri);
		}
		
		database.close();
		
		return cursor;
	}
	
	// Check if resources are still open and close them if necessary
	private void releaseCursor(Cursor cursor) {
		if(cursor != null)	{		
			cursor.close();
		}
	}

	@Override
	protected final void onStartLoading() {
		// Only call in start state, then check if data in DB has changed
		if (this.cursor != null) {
			// On start, a held cursor is handed over again before any reload.
			this.deliverResult(cursor);
		}
		
		if (this.takeContentChanged() || cursor == null) {
			forceLoad();
		}
	}
	
	@Override
	protected final void onStopLoading() {
		cancelLoad();
	}
	
	@Override
	protected final void onReset() {
		cancelLoad();	
		
		if(cursor != null) {
			// Closing the cursor
			releaseCursor(cursor);
			
			// Nulled so the next start runs a fresh load.
			cursor = null;
		}
	}
	
	@Override
	public final void deliverResult(Cursor cursor) {
		// If the loader is reset
		if(isReset()) {
			if(cursor != null) releaseCursor(cursor);
		} else {		
			Cursor oldCursor = this.cursor;
			// Swap first, then close the old cursor only if it differs, so a redelivered cursor
			// stays open.
			this.cursor = cursor;
			
			if(isStarted()) {
        super.deliverResult(cursor);
			}
			
			// Release the current cursor, as just changed by new one
			if(oldCursor != null && oldCursor != cursor) {
				releaseCursor(oldCursor);
			}	
		}		
	}
	
	@Override
	public final void onCanceled(Cursor cursor) {
    // Passes the held cursor up, not the argument, then closes the argument.
    super.onCanceled(this.cursor);
		releaseCursor(cursor);
	}
	
	public FinishedTasksLoader(Context context) {
		super(context);
	}
}
