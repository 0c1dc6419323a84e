package com.belvarex.taskdo;

import android.content.Context;
import android.database.Cursor;

import com.belvarex.taskdo.data.TaskDao;
import com.belvarex.taskdo.model.TaskTable;

/**
 * Loads tasks from queryNotified and reloads on a change notified for TaskTable.contentUri.
 */
final class AllTasksLoader extends android.support.v4.a.e {
	// Field
	// Not Final
	private Cursor     cursor;
	private TaskDao  database = null;
	
	// Final
	private android.support.v4.a.j observer  = new android.support.v4.a.j(this);
	
	// Methods
	@Override
	public final Cursor e() {	
		// A new TaskDao on each load. It stays open until releaseCursor closes it along with the
		// cursor.
		database = new TaskDao(this.i());
		cursor = database.queryNotified();
			
		if(cursor != null) {
			// getCount forces the query to run here rather than on first use by the UI.
			cursor.getCount();
		// v4 help to avoid manual call notifyDataChanged after each finish()
		// and can auto update ListView
			cursor.registerContentObserver(this.observer);
			// The observer plus the notification uri let a notifyChange on contentUri reach this
			// loader.
			cursor.setNotificationUri(this.i().getContentResolver(), TaskTable.contentUri);	
		}
			
		return cursor;
	}
	
	// Check if resources are still open and close them if necessary
	private void releaseCursor(Cursor cursor) {
		if(cursor != null)
			cursor.close();
		
		// Closes the last TaskDao opened, even when cursor is null.
		database.close();
	}

	@Override
	protected final void f() {
		// Only call in start state, then check if data in DB has changed
		if(this.cursor != null) {
			this.a(cursor);
		}
		
		if(this.r() || this.cursor == null) {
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
			
			cursor = null;
		}
	}
	
	@Override
	public final void a(Cursor cursor) {
		// If the loader is reset
		if(l()) {
			if(cursor != null)
				releaseCursor(cursor);
		}
		else {	
			// Swap first, then close the old cursor only if it differs, so a redelivered cursor is
			// not closed while still in use.
			Cursor oldCursor = this.cursor;
			this.cursor = cursor;
			
			if(k()) {
				super.a(cursor);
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
	public final void b(Cursor cursor) {
		// Passes the held cursor up, not the argument, then closes the argument.
		super.b(this.cursor);
		releaseCursor(cursor);
	}
	
	// [Ctor]
	public AllTasksLoader(Context context) {
		super(context);
	}
}
