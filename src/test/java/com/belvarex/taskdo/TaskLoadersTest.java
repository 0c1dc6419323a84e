package com.belvarex.taskdo;

import static com.belvarex.taskdo.TestData.insertTask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.belvarex.taskdo.model.TaskState;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pending and finished loaders when the clean-up of an older load overlaps a newer load.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskLoadersTest {

	private AsyncTaskLoader<Cursor> loader;
	private Cursor older;

	@Test
	public void cancelledLoadLeavesTheNewerLoadItsDatabase() {
		Application app = RuntimeEnvironment.getApplication();
		insertTask(app, "Alpha", null, TaskState.Pending);
		insertTask(app, "Beta", null, TaskState.Finished);
		// The older load is cancelled while the newer load's TaskDao opens the database, which asks
		// the context for the database path.
		Context context = new ContextWrapper(app) {
			@Override
			public Context getApplicationContext() {
				return this;
			}

			@Override
			public File getDatabasePath(String name) {
				Cursor cancelled = older;
				older = null;
				if (cancelled != null) {
					loader.onCanceled(cancelled);
				}
				return super.getDatabasePath(name);
			}
		};
		for (AsyncTaskLoader<Cursor> each : Arrays.asList(new TaskCursorLoader(context), new FinishedTasksLoader(context))) {
			loader = each;
			Cursor first = older = loader.loadInBackground();
			Cursor newer = loader.loadInBackground();
			assertTrue(first.isClosed());
			assertEquals(1, newer.getCount());
			newer.close();
		}
	}
}
