package com.belvarex.taskdo;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.a.e;
import android.support.v4.a.j;

import com.belvarex.taskdo.model.TaskState;
import com.belvarex.taskdo.model.TaskTable;
import com.belvarex.taskdo.data.TaskDao;

// Loads the pending tasks and keeps the cursor open until it is replaced or the loader is reset.
final class TaskCursorLoader extends e<Cursor>
{
	private Cursor cursor;
	private TaskDao taskDb = null;
	private j observer = new j(this);

	public TaskCursorLoader(Context context)
	{
		super(context);
	}

	private void closeCursor(Cursor data)
	{
		if (data != null)
		{
			data.close();
		}

		this.taskDb.close();
	}

	@Override
	public final void a(Cursor data)
	{
		// While l() holds, an arriving cursor is closed instead of being stored.
		if (this.l())
		{
			if (data != null)
			{
				this.closeCursor(data);
			}

		} else
		{
			Cursor oldCursor = this.cursor;
			this.cursor = data;
			if (this.k())
			{
				super.a(data);
			}

			// The old cursor is closed only when it differs from the new one, so the cursor just
			// delivered stays open.
			if (oldCursor != null && oldCursor != data)
			{
				this.closeCursor(oldCursor);
			}

		}
	}

	@Override
	public final void b(Cursor data)
	{
		super.b(cursor);
		this.closeCursor(data);
	}

	@Override
	public final Cursor e()
	{
		this.taskDb = new TaskDao(this.i());
		this.cursor = this.taskDb.queryByState(TaskState.Pending);
		if (this.cursor != null)
		{
			// Fill the cursor window before handing it over.
			this.cursor.getCount();
			// The observer and the notification URI tie this cursor to changes posted for
			// TaskTable.contentUri.
			this.cursor.registerContentObserver(this.observer);
			this.cursor.setNotificationUri(this.i().getContentResolver(), TaskTable.contentUri);
		}

		// The DAO is closed before returning, but the returned cursor stays usable by callers.
		this.taskDb.close();
		return this.cursor;
	}

	@Override
	protected final void f()
	{
		// A cached cursor is redelivered at once. n() is called when r() holds or when nothing is
		// cached.
		if (this.cursor != null)
		{
			this.a(this.cursor);
		}

		if (this.r() || this.cursor == null)
		{
			this.n();
		}

	}

	@Override
	protected final void g()
	{
		this.b();
	}

	@Override
	protected final void h()
	{
		this.b();
		if (this.cursor != null)
		{
			this.closeCursor(this.cursor);
			// The field is cleared so a later f() takes the cursor == null path.
			this.cursor = null;
		}

	}
}
