/*
 * Drives MainActivity's pending page under Robolectric and checks what the user sees: adding a
 * task, grouping by date, marker filters, finishing a task and the help screen. start builds the
 * activity and recreate rebuilds it. Both end in loaded, which waits until the pending adapter has
 * a cursor and the expected number of groups, because the list fills asynchronously. The
 * controller field links those three helpers, so recreate only works after start in the same test.
 * Each test inserts its rows through TestData before calling start, so that the first load already
 * sees them.
 */
package com.belvarex.taskdo;

import static com.belvarex.taskdo.TestData.date;
import static com.belvarex.taskdo.TestData.insertTask;
import static com.belvarex.taskdo.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvarex.taskdo.cross.AlarmScheduler;
import com.belvarex.taskdo.cross.DateRange;
import com.belvarex.taskdo.cross.SectionInfo;
import com.belvarex.taskdo.cross.TaskGroup;
import com.belvarex.taskdo.data.NotificationDao;
import com.belvarex.taskdo.data.TaskDao;
import com.belvarex.taskdo.fragments.TaskFilter;
import com.belvarex.taskdo.help.MainHelp;
import com.belvarex.taskdo.model.NotificationType;
import com.belvarex.taskdo.model.TaskState;
import com.belvarex.taskdo.cross.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 2 to 6 and 12: the pending page, run from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PendingPageTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by start and reused by recreate and loaded; it is null until start runs, so recreate
	 * must come after start.
	 */
	private ActivityController<MainActivity> controller;

	/**
	 * Runs before every test so that start does not launch the help activity;
	 * helpShowsAtFirstStartUntilOk switches the help back on itself.
	 */
	@Before
	public void noHelp() {
		Utils.setShowMainHelp(app, false);
	}

	/**
	 * setup takes the activity through its lifecycle up to visible; groups is the group count to
	 * wait for, and 0 suits an empty database.
	 */
	private TaskListAdapter start(int groups) {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return loaded(groups);
	}

	/**
	 * Recreation replaces the activity, its views and its adapter, so callers must use the
	 * returned adapter instead of the one they held.
	 */
	private TaskListAdapter recreate(int groups) {
		controller.recreate();
		return loaded(groups);
	}

	private TaskListAdapter loaded(int groups) {
		ExpandableListView list = (ExpandableListView) controller.get().findViewById(R.id.listViewPending);
		TaskListAdapter adapter = (TaskListAdapter) list.getExpandableListAdapter();
		// Checking for a cursor matters when groups is 0: before the first load the count is also
		// 0, so the count alone would pass too early.
		waitFor(() -> adapter.getCursor() != null && adapter.getGroupCount() == groups);
		return adapter;
	}

	/**
	 * A null convertView makes the adapter build a fresh row on every call, so a row fetched after
	 * a change shows the current state.
	 */
	private View row(TaskListAdapter adapter, int group, int child) {
		return adapter.getChildView(group, child, false, null, adapter.fragment.listView);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The marker strip is a sibling fragment inside the pending fragment's parent, so it is looked
	 * up in the parent's child fragment manager.
	 */
	private Fragment markers(TaskListAdapter adapter) {
		return adapter.fragment.getParentFragment().getChildFragmentManager().findFragmentById(R.id.fragmentPendingMarkers);
	}

	/**
	 * Expects the strip to stay hidden and the empty text to show while there are no tasks, and
	 * both to change once a task exists.
	 */
	@Test
	public void enterAddsTaskUnderAnyTimeAndSelectsIt() {
		TaskListAdapter adapter = start(0);
		assertTrue(markers(adapter).isHidden());
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.textPendingEmpty).getVisibility());

		EditText title = (EditText) controller.get().findViewById(R.id.editNewTask);
		title.setText("buy milk");
		// Both the down and the up event are sent, so the field sees a complete Enter key press.
		title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// The new task reaches the list only through a reload, hence the wait.
		waitFor(() -> adapter.getGroupCount() == 1);

		TaskGroup group = (TaskGroup) adapter.getGroup(0);
		assertEquals(DateRange.AnyTime, group.range);
		assertEquals(1, group.items.size());
		// The title was typed as "buy milk", so the row is expected to show the first letter in
		// capitals.
		assertEquals("Buy milk", text(row(adapter, 0, 0), R.id.textTaskTitle));
		assertEquals("", title.getText().toString());
		assertFalse(markers(adapter).isHidden());
		// The new row is selected; the expected value is the packed position for group 0, child 0.
		assertEquals(ExpandableListView.getPackedPositionForChild(0, 0), adapter.fragment.listView.getSelectedPosition());
	}

	@Test
	public void emptyTitleShowsErrorAndAddsNothing() {
		start(0);
		EditText title = (EditText) controller.get().findViewById(R.id.editNewTask);
		// Submits the field while it is still empty.
		title.onEditorAction(EditorInfo.IME_ACTION_DONE);

		assertEquals(app.getString(R.string.textErrorTaskTitleRequired), title.getError().toString());
		TaskDao dao = new TaskDao(app);
		assertEquals(0, dao.queryByState(TaskState.Pending).getCount());
		dao.close();
	}

	@Test
	public void pendingTasksAreGroupedByDate() {
		// Dates are built from today, so the Expired, Today and Future groups hold at whatever day
		// the test runs.
		String today = date(0, "yyyy-MM-dd");
		String later = date(3, "yyyy-MM-dd") + " 10:30";
		// Undated goes to AnyTime, three days ahead to Future, today with or without a time to
		// Today, and two days back to Expired. The Finished row must not appear, which leaves four
		// groups.
		insertTask(app, "Someday", null, TaskState.Pending);
		insertTask(app, "Later", later, TaskState.Pending);
		insertTask(app, "Tonight", today + " 23:59", TaskState.Pending);
		insertTask(app, "Called", today, TaskState.Pending);
		insertTask(app, "Old", date(-2, "yyyy-MM-dd"), TaskState.Pending);
		insertTask(app, "Done", today, TaskState.Finished);
		TaskListAdapter adapter = start(4);

		// Groups are expected in this order, with one task each except Today, which holds two.
		DateRange[] ranges = { DateRange.Expired, DateRange.Today, DateRange.Future, DateRange.AnyTime };
		int[] labels = { R.string.textExpiredGroup, R.string.textTodayGroup, R.string.textFutureGroup, R.string.textAnyTimeGroup };
		int[] sizes = { 1, 2, 1, 1 };
		for (int i = 0; i < 4; i++) {
			TaskGroup group = (TaskGroup) adapter.getGroup(i);
			assertEquals(ranges[i], group.range);
			assertEquals(sizes[i], group.items.size());
			TextView header = (TextView) adapter.getGroupView(i, true, null, adapter.fragment.listView);
			assertEquals(app.getString(labels[i]), header.getText().toString());
			assertEquals(app.getResources().getColor(R.color.group_header_color), ((ColorDrawable) header.getBackground()).getColor());
		}

		// Within Today, the date-only task comes before the one timed 23:59. The date-only row
		// hides its date, while the timed row shows only the time.
		assertEquals("Called", text(row(adapter, 1, 0), R.id.textTaskTitle));
		assertEquals(View.GONE, row(adapter, 1, 0).findViewById(R.id.textDate).getVisibility());
		assertEquals("23:59", text(row(adapter, 1, 1), R.id.textDate));
		// A future row shows Utils.getDateDisplayFormat with argument 2, followed by the time.
		assertEquals(Utils.getDateDisplayFormat(later, 2) + " 10:30", text(row(adapter, 2, 0), R.id.textDate));
		assertEquals(View.GONE, row(adapter, 3, 0).findViewById(R.id.textDate).getVisibility());
	}

	@Test
	public void markerShowsOneGroupAndKeepsItAcrossRecreation() {
		// One Expired task and one undated task give two groups before any filter is applied.
		insertTask(app, "Old", date(-2, "yyyy-MM-dd"), TaskState.Pending);
		insertTask(app, "Someday", null, TaskState.Pending);
		TaskListAdapter adapter = start(2);

		View expired = controller.get().findViewById(R.id.buttonViewExpired);
		// The filter is checked right after the click with no wait, so it must apply
		// synchronously.
		expired.performClick();
		assertEquals(1, adapter.getGroupCount());
		assertEquals(DateRange.Expired, ((TaskGroup) adapter.getGroup(0)).range);
		int highlight = app.getResources().getColor(R.color.selected_pressed);
		assertEquals(highlight, ((ColorDrawable) expired.getBackground()).getColor());

		// After recreation the fragment still holds the Expired filter. The button is looked up
		// again because the old view belongs to the destroyed activity.
		adapter = recreate(1);
		assertEquals(TaskFilter.Expired, adapter.fragment.filter);
		assertEquals(DateRange.Expired, ((TaskGroup) adapter.getGroup(0)).range);
		expired = controller.get().findViewById(R.id.buttonViewExpired);
		assertEquals(highlight, ((ColorDrawable) expired.getBackground()).getColor());

		controller.get().findViewById(R.id.buttonViewAll).performClick();
		assertEquals(2, adapter.getGroupCount());
	}

	@Test
	public void checkFinishesTaskAndRemovesItsReminders() {
		// One stored reminder and one scheduled alarm are set up first, so the later count of 0
		// proves that finishing removed them.
		String when = date(3, "yyyy-MM-dd") + " 10:30";
		int taskId = insertTask(app, "Call", when, TaskState.Pending);
		NotificationDao notifications = new NotificationDao(app);
		int reminderId = (int) notifications.insert(taskId, when, NotificationType.OneDayBefore);
		notifications.close();
		new AlarmScheduler().scheduleAlarm(app, when, reminderId, NotificationType.OneDayBefore.getValue());
		AlarmManager alarms = (AlarmManager) app.getSystemService(AlarmManager.class);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		TaskListAdapter adapter = start(1);

		// Clicking the check image finishes the task.
		row(adapter, 0, 0).findViewById(R.id.imageCheck).performClick();

		// The toast joins the task title and the ended message with a space.
		assertEquals("Call " + app.getString(R.string.toastTaskEnded), ShadowToast.getTextOfLatestToast());
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
		notifications = new NotificationDao(app);
		assertEquals(0, notifications.queryByTaskId(taskId).getCount());
		notifications.close();
		// The pending list empties only after its reload.
		waitFor(() -> adapter.getGroupCount() == 0);

		// The finished task shows up in the ended list once its own loader catches up.
		ListView ended = (ListView) controller.get().findViewById(R.id.listViewTask);
		waitFor(() -> ended.getAdapter().getCount() == 1);
		Cursor finished = ((TaskCursorAdapter) ended.getAdapter()).getCursor();
		finished.moveToFirst();
		assertEquals("Call", finished.getString(finished.getColumnIndex("Title")));
		// TaskDate is expected to fall on today rather than on the reminder date three days ahead.
		assertEquals(Utils.getDateTime("yyyy-MM-dd"), Utils.getFormattedDate(finished.getString(finished.getColumnIndex("TaskDate")), "yyyy-MM-dd HH:mm"));
	}

	@Test
	public void dateIconMarksRowAcrossRecreation() {
		// Two undated tasks share a single AnyTime group.
		insertTask(app, "One", null, TaskState.Pending);
		insertTask(app, "Two", null, TaskState.Pending);
		TaskListAdapter adapter = start(1);

		// Clicking the date icon of the second row marks only that row's SectionInfo and raises
		// the checked count to 1.
		row(adapter, 0, 1).findViewById(R.id.imageDate).performClick();
		assertEquals(1, adapter.getCheckedCount());
		assertTrue(((SectionInfo) ((TaskGroup) adapter.getGroup(0)).items.get(1)).checked);

		// The mark survives recreation, and the first row stays unmarked.
		adapter = recreate(1);
		assertEquals(1, adapter.getCheckedCount());
		assertTrue(((SectionInfo) ((TaskGroup) adapter.getGroup(0)).items.get(1)).checked);
		assertFalse(((SectionInfo) ((TaskGroup) adapter.getGroup(0)).items.get(0)).checked);

		// A second click on the same icon clears the mark again.
		row(adapter, 0, 1).findViewById(R.id.imageDate).performClick();
		assertEquals(0, adapter.getCheckedCount());
	}

	@Test
	public void helpShowsAtFirstStartUntilOk() {
		// Switches the help back on for this test only.
		Utils.setShowMainHelp(app, true);
		start(0);
		Intent help = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(MainHelp.class.getName(), help.getComponent().getClassName());

		// The help activity is built from the intent that main started; OK is expected to finish
		// it.
		MainHelp helpActivity = Robolectric.buildActivity(MainHelp.class, help).setup().get();
		helpActivity.findViewById(R.id.buttonOk).performClick();
		assertTrue(helpActivity.isFinishing());

		// A second start replaces the controller; no activity is started, so pressing OK has
		// turned the help off.
		start(0);
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}
}
