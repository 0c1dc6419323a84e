/*
 * Drives DateActivity, the task editor, from the pending list of MainActivity or straight from an
 * intent. The helpers set date and time through the picker fragments and click reminder rows as
 * the list binds them. Results are checked in the Task and reminder tables, in the alarms the
 * shadow AlarmManager holds, and in the list once the editor's result comes back. tap must run
 * before a test uses started, and controller always holds the editor last built, so recreation
 * applies to it.
 */
package com.belvarex.taskdo;

import static com.belvarex.taskdo.TestData.assertClosed;
import static com.belvarex.taskdo.TestData.date;
import static com.belvarex.taskdo.TestData.insertTask;
import static com.belvarex.taskdo.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvarex.taskdo.cross.ParcelableString;
import com.belvarex.taskdo.data.NotificationDao;
import com.belvarex.taskdo.data.TaskDao;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Job 7: editing a task in DateActivity, and the rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class EditTaskTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow of the application's AlarmManager records each alarm scheduled, for checks on
	 * type and trigger time.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
	private ActivityController<DateActivity> controller;
	/**
	 * Set only by tap. It is the intent main sent, handed back with receiveResult so main sees the
	 * result of its own request.
	 */
	private ShadowActivity.IntentForResult started;

	@Before
	public void noHelp() {
		// getShowMainHelp is true until set false, so it is switched off before MainActivity
		// starts.
		Utils.setShowMainHelp(app, false);
	}

	/**
	 * Extras "1", "2" and "3" carry id, title and date, the same keys
	 * PendingTaskListFragment.onChildClick puts.
	 */
	private DateActivity edit(int id, String title, String date) {
		Intent intent = new Intent(app, DateActivity.class).putExtra("1", id).putExtra("2", title).putExtra("3", date);
		controller = Robolectric.buildActivity(DateActivity.class, intent).setup();
		return controller.get();
	}

	private void setDate(DateActivity activity, String date) {
		activity.showDatePickerDialog(null);
		// Idling the main looper lets the dialog fragment tagged "fecha" attach before it is
		// looked up.
		shadowOf(activity.getMainLooper()).idle();
		// The picker takes a 0-based month, so "2030-03-04" becomes 2030, 2, 4.
		String[] parts = date.split("-");
		((DateDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fecha"))
				.onDateSet(null, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
	}

	private void setTime(DateActivity activity, int hour, int minute) {
		activity.showTimePickerDialog(null);
		// Idling attaches the time picker fragment tagged "hora" before onTimeSet is called on it.
		shadowOf(activity.getMainLooper()).idle();
		((TimePickerFragment) activity.getSupportFragmentManager().findFragmentByTag("hora")).onTimeSet(null, hour, minute);
	}

	/** The check icon of reminder row (0-based), as the list binds it. */
	private ImageView reminder(DateActivity activity, int row) {
		ListView list = (ListView) activity.findViewById(R.id.listViewNotification);
		// A fresh view is bound for the row, so its icon and click listener are what the adapter
		// sets now. Row r has adapter key r + 1, the NotificationType value, so row 1 is
		// OneHourBefore.
		return (ImageView) list.getAdapter().getView(row, null, list).findViewById(R.id.imageSelected);
	}

	private int icon(ImageView view) {
		// The resource id the drawable came from, compared with R.drawable ids.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private String reminderDate(int taskId, int type) {
		NotificationDao dao = new NotificationDao(app);
		Cursor cursor = dao.queryByTaskId(taskId);
		String date = null;
		// Scans all reminders of the task and keeps the date of the last one of this type. It
		// stays null when there is none.
		while (cursor.moveToNext())
			if (cursor.getInt(cursor.getColumnIndex("type")) == type)
				date = cursor.getString(cursor.getColumnIndex("notificationDate"));
		dao.close();
		return date;
	}

	private Cursor task(int id) {
		// Reads title, date and state straight from the Task table, with the cursor on the first
		// row.
		Cursor cursor = new TaskDao(app).getDatabase().rawQuery("SELECT Title, TaskDate, State FROM Task WHERE _id=?", new String[] { String.valueOf(id) });
		cursor.moveToFirst();
		return cursor;
	}

	@Test
	public void tapEditsTaskSavesReminderAndListShowsIt() {
		int id = insertTask(app, "Call mom", null, TaskState.Pending);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		DateActivity activity = tap(main, 1, 0, 0);
		assertEquals(id, started.intent.getIntExtra("1", 0));
		assertEquals("Call mom", started.intent.getStringExtra("2"));
		// The time button stays disabled while the task has no date.
		assertFalse(activity.findViewById(R.id.btnTaskTime).isEnabled());

		// A day ahead of today, so after reload the task falls in the Future group.
		String day = date(3, "yyyy-MM-dd");
		((EditText) activity.findViewById(R.id.edTaskTitle)).setText("call dad");
		setDate(activity, day);
		assertTrue(activity.findViewById(R.id.btnTaskTime).isEnabled());
		setTime(activity, 10, 30);
		// Row 1 is OneHourBefore; checking it stores 10:30 minus 60 minutes, 09:30.
		reminder(activity, 1).performClick();
		EditText title = (EditText) activity.findViewById(R.id.edTaskTitle);
		// Both the down and the up of Enter are sent, yet only one reminder row may result.
		title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

		Cursor row = task(id);
		// The saved title is capitalized, so "call dad" becomes "Call dad".
		assertEquals("Call dad", row.getString(0));
		assertEquals(day + " 10:30", row.getString(1));
		assertEquals(TaskState.Pending.getValue(), row.getInt(2));
		assertEquals(day + " 09:30", reminderDate(id, NotificationType.OneHourBefore.getValue()));
		NotificationDao dao = new NotificationDao(app);
		assertEquals(1, dao.queryAll().getCount());
		dao.close();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The alarm wakes the device at the reminder time, not at the task time.
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(Utils.getDate(day + " 09:30").getTime(), alarm.getTriggerAtMs());
		assertTrue(activity.isFinishing());

		// Returns the editor's result code and intent to main, as the system would on finish.
		shadowOf(main).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.listViewPending);
		TaskListAdapter adapter = (TaskListAdapter) list.getExpandableListAdapter();
		// waitFor waits for the loader to reload the list into one Future group.
		waitFor(() -> adapter.getGroupCount() == 1 && "Future".equals(((com.belvarex.taskdo.cross.TaskGroup) adapter.getGroup(0)).range.name()));
		// After the reload the edited task, group 0 child 0, is the selected row.
		assertEquals(ExpandableListView.getPackedPositionForChild(0, 0), list.getSelectedPosition());
	}

	/** Taps a pending row of main once its list shows these groups, and opens the editor it asks for. */
	private DateActivity tap(MainActivity main, int groups, int group, int child) {
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.listViewPending);
		TaskListAdapter adapter = (TaskListAdapter) list.getExpandableListAdapter();
		// Waits until the loader has delivered the expected number of groups, so the indices
		// exist.
		waitFor(() -> adapter.getGroupCount() == groups);
		long packed = ExpandableListView.getPackedPositionForChild(group, child);
		// The flat position of the packed child makes the list call onChildClick, which asks for
		// the editor with request code 1.
		list.performItemClick(adapter.getChildView(group, child, true, null, list), list.getFlatListPosition(packed), 0);
		started = shadowOf(main).getNextStartedActivityForResult();
		// The editor is built from the very intent main asked to start.
		controller = Robolectric.buildActivity(DateActivity.class, started.intent).setup();
		return controller.get();
	}

	@Test
	public void undatedTaskIsSavedWithoutDateAndAnyTimeStaysLast() {
		insertTask(app, "Dentist", date(2, "yyyy-MM-dd"), TaskState.Pending);
		int id = insertTask(app, "Call bob", null, TaskState.Pending);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With two groups the undated task is group 1, child 0.
		DateActivity activity = tap(main, 2, 1, 0);
		((EditText) activity.findViewById(R.id.edTaskTitle)).setText("Call bob soon");
		activity.btnSaveTask_onClick(null);
		// A task saved with no date keeps NULL in its TaskDate column.
		assertNull(task(id).getString(1));

		shadowOf(main).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		TaskListAdapter adapter = (TaskListAdapter) ((ExpandableListView) main.findViewById(R.id.listViewPending)).getExpandableListAdapter();
		waitFor(() -> adapter.findPositionByTitle(adapter.groupIndexForDate(null), "Call bob soon") == 0);
		// The undated group is still placed after the dated one.
		assertEquals(1, adapter.groupIndexForDate(null));
	}

	@Test
	public void rotationAfterBackgroundKeepsTheDateOnScreen() {
		int id = insertTask(app, "Call bob", null, TaskState.Pending);
		DateActivity activity = tap(Robolectric.buildActivity(MainActivity.class).setup().get(), 1, 0, 0);
		setDate(activity, date(2, "yyyy-MM-dd"));
		// A pause, stop, save and restart cycle, as when the app goes to the background. The later
		// date must win over the one in this saved state.
		controller.pause().stop().saveInstanceState(new Bundle()).restart().resume();
		String day = date(4, "yyyy-MM-dd");
		setDate(activity, day);

		controller.recreate();
		activity = controller.get();
		// Style 2 is DateFormat.MEDIUM.
		assertEquals(Utils.getDateDisplayFormat(day, 2), ((Button) activity.findViewById(R.id.btnTaskDate)).getText().toString());
		activity.saveTask();
		// With no time set, only the date is saved.
		assertEquals(day, task(id).getString(1));
	}

	@Test
	public void saveUpdatesMovedRemindersAndDeletesUncheckedOnes() {
		String day = date(5, "yyyy-MM-dd");
		// A notified task at 12:00 with a five-minute and a one-hour reminder.
		int id = insertTask(app, "Trip", day + " 12:00", TaskState.Notified);
		NotificationDao dao = new NotificationDao(app);
		int kept = (int) dao.insert(id, day + " 11:55", NotificationType.FiveMinutesBefore);
		int dropped = (int) dao.insert(id, day + " 11:00", NotificationType.OneHourBefore);
		dao.close();
		DateActivity activity = edit(id, "Trip", day + " 12:00");
		// Schedules an alarm for the reminder that will be dropped, so saving is seen to remove
		// it.
		new com.belvarex.taskdo.cross.AlarmScheduler().scheduleAlarm(app, day + " 11:00", dropped, 2);

		// An existing reminder shows its row checked.
		assertEquals(R.drawable.ic_check_on, icon(reminder(activity, 0)));
		reminder(activity, 1).performClick();
		// Moving the task to 14:00 moves the kept reminder to 13:55.
		setTime(activity, 14, 0);
		activity.saveTask();

		assertEquals(day + " 13:55", reminderDate(id, 1));
		assertNull(reminderDate(id, 2));
		// Saving sets a notified task back to pending.
		assertEquals(TaskState.Pending.getValue(), task(id).getInt(2));
		// Only the alarm of the kept reminder is left.
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(Utils.getDate(day + " 13:55").getTime(), alarms.peekNextScheduledAlarm().getTriggerAtMs());
		assertTrue(kept > 0);
		assertClosed("NotificationDao.findNotificationId");
	}

	@Test
	public void emptyTitleCancelAndUpWriteNothing() {
		int id = insertTask(app, "Keep", null, TaskState.Pending);
		DateActivity activity = edit(id, "Keep", null);
		EditText title = (EditText) activity.findViewById(R.id.edTaskTitle);
		title.setText("");
		activity.btnSaveTask_onClick(null);
		// An empty title shows the error and keeps the editor open.
		assertEquals(app.getString(R.string.textErrorTaskTitleRequired), title.getError().toString());
		assertFalse(activity.isFinishing());

		title.setText("changed");
		activity.btnCancelTask_onClick(null);
		// Cancel returns RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

		activity = edit(id, "Keep", null);
		((EditText) activity.findViewById(R.id.edTaskTitle)).setText("changed");
		// The Home button closes the editor without saving the changed title.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
		assertEquals("Keep", task(id).getString(0));
	}

	@Test
	public void reminderIsForbiddenWhenPastOrWithoutTime() {
		String soon = date(0, "yyyy-MM-dd HH:mm");
		// Subtracting -30 minutes gives now plus half an hour.
		String inHalfAnHour = Utils.getDateSubstractedMinutes(soon, "yyyy-MM-dd HH:mm", -30);
		DateActivity activity = edit(1, "Soon", inHalfAnHour);
		// With the task 30 minutes away, five minutes before is still ahead, but one hour before
		// has passed. An empty date never allows a reminder.
		assertTrue(activity.isReminderAfterNow(inHalfAnHour, NotificationType.FiveMinutesBefore.getValue()));
		assertFalse(activity.isReminderAfterNow(inHalfAnHour, NotificationType.OneHourBefore.getValue()));
		assertFalse(activity.isReminderAfterNow("", NotificationType.FiveMinutesBefore.getValue()));

		// Row 0 stays unchecked and clickable; row 1, in the past, shows the forbidden icon with
		// no listener.
		assertEquals(R.drawable.ic_check_off, icon(reminder(activity, 0)));
		ImageView hour = reminder(activity, 1);
		assertEquals(R.drawable.ic_action_forbidden, icon(hour));
		assertFalse(hour.hasOnClickListeners());

		activity = edit(1, "Date only", date(2, "yyyy-MM-dd"));
		// For a task with a date and no time, the week reminder row is forbidden.
		assertEquals(R.drawable.ic_action_forbidden, icon(reminder(activity, 3)));
	}

	@Test
	public void dateNeverBeforeTodayAndClearEmptiesDateTimeAndReminders() {
		DateActivity activity = edit(1, "Task", null);
		// A date three days back is replaced by today.
		setDate(activity, date(-3, "yyyy-MM-dd"));
		assertEquals(Utils.getDateTime("yyyy-MM-dd"), activity.taskDate);

		setDate(activity, date(4, "yyyy-MM-dd"));
		setTime(activity, 9, 0);
		// Row 2 has key 3, OneDayBefore, so day four at 09:00 gives day three at 09:00.
		reminder(activity, 2).performClick();
		assertEquals(date(3, "yyyy-MM-dd") + " 09:00",
				((ParcelableString) activity.notificationAdapter.getCheckedItems().get(3)).getText());

		// The remove icon clears date and time, unchecks every reminder and disables the time
		// button.
		activity.findViewById(R.id.imageRemove).performClick();
		assertEquals("", activity.taskDate);
		assertEquals("", activity.taskTime);
		assertEquals(0, activity.notificationAdapter.getCheckedItems().size());
		assertFalse(activity.findViewById(R.id.btnTaskTime).isEnabled());
	}

	@Test
	public void recreationKeepsUnsavedChoices() {
		DateActivity activity = edit(1, "Task", null);
		String day = date(6, "yyyy-MM-dd");
		setDate(activity, day);
		setTime(activity, 8, 15);
		reminder(activity, 2).performClick();

		// Recreation keeps the unsaved date, time and checked reminder.
		controller.recreate();
		activity = controller.get();
		assertEquals(day, activity.taskDate);
		assertEquals("08:15", activity.taskTime);
		assertEquals(R.drawable.ic_check_on, icon(reminder(activity, 2)));
		assertTrue(activity.findViewById(R.id.btnTaskTime).isEnabled());
	}
}
