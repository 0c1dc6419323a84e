/*
 * Calls TaskDao directly on rows inserted through TestData, checking which tasks each query
 * returns, their order, what a state update writes to TaskDate, and the TaskFilter value mapping.
 * titles turns a cursor into a single string, so both the order and the membership of a query are
 * checked in one assertion.
 */
package com.belvarex.taskdo;

import static com.belvarex.taskdo.TestData.insertTask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.belvarex.taskdo.data.TaskDao;
import com.belvarex.taskdo.fragments.TaskFilter;
import com.belvarex.taskdo.model.TaskState;
import com.belvarex.taskdo.cross.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the lists rest on: which tasks each query returns, in which order, and the filter values.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskDaoTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Reads the cursor to its end, joining titles with ";", and closes it, so callers can pass a
	 * query straight in; an empty cursor gives "".
	 */
	private String titles(Cursor cursor) {
		StringBuilder titles = new StringBuilder();
		while (cursor.moveToNext())
			titles.append(cursor.getString(cursor.getColumnIndex("Title"))).append(';');
		cursor.close();
		return titles.toString();
	}

	@Test
	public void pendingQueryTakesNotifiedTasksDatedFirstAndFinishedQueryOnlyFinished() {
		insertTask(app, "Someday", null, TaskState.Pending);
		insertTask(app, "Called", "2030-01-02 08:00", TaskState.Notified);
		insertTask(app, "Done", "2030-01-01", TaskState.Finished);
		insertTask(app, "First", "2030-01-01", TaskState.Pending);
		TaskDao dao = new TaskDao(app);

		// Pending also takes Notified tasks. Dated tasks come first, earliest first, then undated
		// ones, and Finished tasks are left out.
		assertEquals("First;Called;Someday;", titles(dao.queryByState(TaskState.Pending)));
		assertEquals("Done;", titles(dao.queryByState(TaskState.Finished)));
		assertEquals("Called;", titles(dao.queryNotified()));
		assertTrue(dao.hasNotified());
		dao.close();
	}

	@Test
	public void stateUpdateStampsFinishAndClearsDateOtherwise() {
		int id = insertTask(app, "Call", "2030-01-01 10:00", TaskState.Pending);
		TaskDao dao = new TaskDao(app);

		// Finishing returns true and stamps TaskDate with today; only the first ten characters are
		// compared, so any time part is ignored.
		assertTrue(dao.updateState(id, TaskState.Finished));
		Cursor finished = dao.queryByState(TaskState.Finished);
		finished.moveToFirst();
		assertEquals(Utils.getDateTime("yyyy-MM-dd"), finished.getString(finished.getColumnIndex("TaskDate")).substring(0, 10));
		finished.close();

		// Going back to Pending clears TaskDate to null.
		assertTrue(dao.updateState(id, TaskState.Pending));
		Cursor pending = dao.queryByState(TaskState.Pending);
		pending.moveToFirst();
		assertTrue(pending.isNull(pending.getColumnIndex("TaskDate")));
		pending.close();
		// id + 1 is past the only row inserted here, so no row changes and the call returns false.
		assertFalse(dao.updateState(id + 1, TaskState.Finished));
		assertFalse(dao.hasNotified());
		dao.close();
	}

	@Test
	public void filterValuesRoundTripAndUnknownIsAll() {
		// fromValue must undo getValue for every constant, and an unknown value such as 99 falls
		// back to All.
		for (TaskFilter filter : TaskFilter.values())
			assertEquals(filter, TaskFilter.fromValue(filter.getValue()));
		assertEquals(TaskFilter.All, TaskFilter.fromValue(99));
	}
}
