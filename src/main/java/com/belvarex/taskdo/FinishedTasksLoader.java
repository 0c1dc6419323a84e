package com.belvarex.taskdo;

import android.content.Context;
import android.database.Cursor;

import com.belvarex.taskdo.data.TaskDao;
import com.belvarex.taskdo.model.TaskState;
import com.belvarex.taskdo.model.TaskTable;

// This loader will only fetch tasks that have been set as done
final class FinishedTasksLoader extends android.support.v4.a.e {
	// Field
	// Not Final
	private Cursor     cursor;
	/**
	 * Opened in each load and closed by releaseCursor.
	 */
	private TaskDao  database = null;
	
	// Final
	private android.support.v4.a.j observer  = new android.support.v4.a.j(this);
	
	// Methods
	@Override
	public final Cursor e() {	
		database = new TaskDao(this.i());
		// Only rows in the Finished state.
		cursor = database.queryByState(TaskState.Finished);
			
		if(cursor != null) {
			// getCount forces the query to run here rather than on first use by the UI.
			cursor.getCount();
			
			// v4 help to avoid manual call notifyDataChanged after each finish()
			// and can auto update ListView
			cursor.registerContentObserver(this.observer);
			// A notifyChange on contentUri, as UndoClickListener sends, reaches this loader
			// through the observer.
			cursor.setNotificationUri(i().getContentResolver(), TaskTable.contentUri);
		}
		
		database.close();
		
		return cursor;
	}
	
	// Check if resources are still open and close them if necessary
	private void releaseCursor(Cursor cursor) {
		if(cursor != null)	{		
			cursor.close();
		}
		
		database.close();
	}

	@Override
	protected final void f() {
		// Only call in start state, then check if data in DB has changed
		if (this.cursor != null) {
			// On start, a held cursor is handed over again before any reload.
			this.a(cursor);
		}
		
		if (this.r() || cursor == null) {
			n();
		}
	}
	
	@Override
	protected final void g() {
		b();
	}
	
	@Override
	protected final void h() {
		b();	
		
		if(cursor != null) {
			// Closing the cursor
			releaseCursor(cursor);
			
			// Nulled so the next start runs a fresh load.
			cursor = null;
		}
	}
	
	@Override
	public final void a(Cursor cursor) {
		// If the loader is reset
		if(l()) {
			if(cursor != null) releaseCursor(cursor);
		} else {		
			Cursor oldCursor = this.cursor;
			// Swap first, then close the old cursor only if it differs, so a redelivered cursor
			// stays open.
			this.cursor = cursor;
			
			if(k()) {
        super.a(cursor);
			}
			
			// Release the current cursor, as just changed by new one
			if(oldCursor != null && oldCursor != cursor) {
				releaseCursor(oldCursor);
			}	
		}		
	}
	
	@Override
	public final void b(Cursor cursor) {
    // Passes the held cursor up, not the argument, then closes the argument.
    super.b(this.cursor);
		releaseCursor(cursor);
	}
	
	// [Ctor]
	public FinishedTasksLoader(Context context) {
		super(context);
	}
}
