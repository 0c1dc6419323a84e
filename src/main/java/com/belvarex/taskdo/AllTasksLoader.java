package com.belvarex.taskdo;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.belvarex.taskdo.data.TaskDao;
import com.belvarex.taskdo.model.TaskTable;

/**
 * Loads tasks from queryNotified and reloads on a change notified for TaskTable.contentUri.
 */
final class AllTasksLoader extends AsyncTaskLoader<Cursor> {
	private Cursor     cursor;
	private TaskDao  database = null;
	
	private ForceLoadContentObserver observer  = new ForceLoadContentObserver();
	
	@Override
	public final Cursor loadInBackground() {	
		// A new TaskDao on each load, closed before the cursor is returned; the cursor stays usable.
		database = new TaskDao(this.getContext());
		// A local, so the held cursor changes only in deliverResult, on the main thread.
		Cursor cursor = database.queryNotified();
			
		if(cursor != null) {
			// getCount forces the query to run here rather than on first use by the UI.
			cursor.getCount();
		// v4 help to avoid manual call notifyDataChanged after each finish()
		// and can auto update ListView
			cursor.registerContentObserver(this.observer);
			// The observer plus the notification uri let a notifyChange on contentUri reach this
			// loader.
			cursor.setNotificationUri(this.getContext().getContentResolver(), TaskTable.contentUri);	
		}
		
		database.close();
			
		return cursor;
	}
	
	// Check if resources are still open and close them if necessary
	private void releaseCursor(Cursor cursor) {
		if(cursor != null)
			cursor.close();
	}

	@Override
	protected final void onStartLoading() {
		// Only call in start state, then check if data in DB has changed
		if(this.cursor != null) {
			this.deliverResult(cursor);
		}
		
		if(this.takeContentChanged() || this.cursor == null) {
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
			
			cursor = null;
		}
	}
	
	@Override
	public final void deliverResult(Cursor cursor) {
		// If the loader is reset
		if(isReset()) {
			if(cursor != null)
				releaseCursor(cursor);
		}
		else {	
			// Swap first, then close the old cursor only if it differs, so a redelivered cursor is
			// not closed while still in use.
			Cursor oldCursor = this.cursor;
			this.cursor = cursor;
			
			if(isStarted()) {
				super.deliverResult(cursor);
			}
			
			// Release the current cursor, as just changed by new one
			if (oldCursor != null && oldCursor != cursor) {
				releaseCursor(oldCursor);
			}
		}		
	}
	
	// Sometimes Android call this method
	// during the loader is running
	@Override
	public final void onCanceled(Cursor cursor) {
		// Passes the held cursor up, not the argument, then closes the argument.
		super.onCanceled(this.cursor);
		releaseCursor(cursor);
	}
	
	public AllTasksLoader(Context context) {
		super(context);
	}
}
