package com.belvarex.taskdo;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.belvarex.taskdo.model.TaskState;
import com.belvarex.taskdo.model.TaskTable;
import com.belvarex.taskdo.data.TaskDao;

// Loads the pending tasks and keeps the cursor open until it is replaced or the loader is reset.
final class TaskCursorLoader extends AsyncTaskLoader<Cursor>
{
	private Cursor cursor;
	private TaskDao taskDb = null;
	private ForceLoadContentObserver observer = new ForceLoadContentObserver();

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
	}

	@Override
	public final void deliverResult(Cursor data)
	{
		// While isReset() holds, an arriving cursor is closed instead of being stored.
		if (this.isReset())
		{
			if (data != null)
			{
				this.closeCursor(data);
			}

		} else
		{
			Cursor oldCursor = this.cursor;
			this.cursor = data;
			if (this.isStarted())
			{
				super.deliverResult(data);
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
	public final void onCanceled(Cursor data)
	{
		super.onCanceled(cursor);
		this.closeCursor(data);
	}

	@Override
	public final Cursor loadInBackground()
	{
		this.taskDb = new TaskDao(this.getContext());
		// A local, so the held cursor changes only in deliverResult, on the main thread.
		Cursor cursor = this.taskDb.queryByState(TaskState.Pending);
		if (cursor != null)
		{
			// Fill the cursor window before handing it over.
			cursor.getCount();
			// The observer and the notification URI tie this cursor to changes posted for
			// TaskTable.contentUri.
			cursor.registerContentObserver(this.observer);
			cursor.setNotificationUri(this.getContext().getContentResolver(), TaskTable.contentUri);
		}

		// The DAO is closed before returning, but the returned cursor stays usable by callers.
		this.taskDb.close();
		return cursor;
	}

	@Override
	protected final void onStartLoading()
	{
		// A cached cursor is redelivered at once. forceLoad() is called when takeContentChanged() holds or when nothing is
		// cached.
		if (this.cursor != null)
		{
			this.deliverResult(this.cursor);
		}

		if (this.takeContentChanged() || this.cursor == null)
		{
			this.forceLoad();
		}

	}

	@Override
	protected final void onStopLoading()
	{
		this.cancelLoad();
	}

	@Override
	protected final void onReset()
	{
		this.cancelLoad();
		if (this.cursor != null)
		{
			this.closeCursor(this.cursor);
			// The field is cleared so a later onStartLoading() takes the cursor == null path.
			this.cursor = null;
		}

	}
}
