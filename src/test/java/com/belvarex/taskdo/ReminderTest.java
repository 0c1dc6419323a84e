/*
 * Checks the reminder path under Robolectric. A reminder row is stored and AlarmScheduler sets its
 * alarm; fire then triggers the alarm and runs the AlarmIntentService that the receiver started.
 * The tests check the task's State, the remaining reminder rows, the posted notification,
 * vibration and the NotifiedTaskActivity cards. Each test starts with the app marked as in the
 * background. After each test TaskDoApp.resetNotified and markBackground run, so no test inherits
 * foreground or notified state from another.
 */
package com.belvarex.taskdo;

import static com.belvarex.taskdo.TestData.assertClosed;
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
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvarex.taskdo.cross.AlarmIntentService;
import com.belvarex.taskdo.cross.AlarmScheduler;
import com.belvarex.taskdo.data.NotificationDao;
import com.belvarex.taskdo.data.TaskDao;
import com.belvarex.taskdo.model.NotificationType;
import com.belvarex.taskdo.model.TaskState;
import com.belvarex.taskdo.model.TaskTable;
import com.belvarex.taskdo.cross.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 9 to 11: a reminder fires, reminders after a reboot, and the notified task cards.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	/**
	 * A fixed time far ahead, used for every task and reminder; notification texts and trigger
	 * times are compared against it.
	 */
	private static final String WHEN = "2030-05-06 10:30";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadows of the system alarm and notification managers; JUnit builds a new instance for each
	 * test, so each test gets them afresh.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
	private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));

	@Before
	public void background() {
		Utils.setShowMainHelp(app, false);
		TaskDoApp.markBackground();
	}

	@After
	public void forgetNotified() {
		TaskDoApp.resetNotified(app);
		TaskDoApp.markBackground();
	}

	/**
	 * Stores a reminder for WHEN and returns its row id as an int, the id that the scheduler and
	 * the service pass along.
	 */
	private int reminder(int taskId, NotificationType type) {
		NotificationDao dao = new NotificationDao(app);
		int id = (int) dao.insert(taskId, WHEN, type);
		dao.close();
		return id;
	}

	/** Fires the next alarm and runs the service its receiver started. */
	private void fire() {
		// Idling the main looper lets the alarm's receiver run. Robolectric only records a started
		// service, so the service is then built and run by hand.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(app.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildService(AlarmIntentService.class, started).create().startCommand(0, 1);
	}

	/**
	 * Reads State with raw SQL; the row must exist, because the result of moveToFirst is not
	 * checked.
	 */
	private int state(int taskId) {
		TaskDao dao = new TaskDao(app);
		android.database.Cursor cursor = dao.getDatabase().rawQuery("SELECT State FROM Task WHERE _id=?", new String[] { String.valueOf(taskId) });
		cursor.moveToFirst();
		int state = cursor.getInt(0);
		dao.close();
		return state;
	}

	private int reminders() {
		NotificationDao dao = new NotificationDao(app);
		int count = dao.queryAll().getCount();
		dao.close();
		return count;
	}

	/**
	 * Background case: the alarm is expected to set the task to Notified, delete its reminder row,
	 * post notification 1 and vibrate.
	 */
	@Test
	public void alarmInBackgroundNotifiesTaskAndOpensCards() {
		int taskId = insertTask(app, "Dentist", WHEN, TaskState.Pending);
		new AlarmScheduler().scheduleAlarm(app, WHEN, reminder(taskId, NotificationType.FiveMinutesBefore), 1);
		fire();

		assertEquals(TaskState.Notified.getValue(), state(taskId));
		assertEquals(0, reminders());
		Notification notification = notifications.getNotification(1);
		// With one notified task, the text is the title, a space and its date.
		assertEquals("Dentist " + WHEN, shadowOf(notification).getContentText().toString());
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(NotifiedTaskActivity.class.getName(), opens.getComponent().getClassName());
		assertTrue(shadowOf((Vibrator) app.getSystemService(Vibrator.class)).isVibrating());
	}

	@Test
	public void severalNotifiedShowTheCountAndUnknownIdChangesNothing() {
		// A task that is already Notified plus the one that fires make two, so the text is
		// expected to switch to the count format filled with 2.
		insertTask(app, "Earlier", WHEN, TaskState.Notified);
		int taskId = insertTask(app, "Later", WHEN, TaskState.Pending);
		new AlarmScheduler().scheduleAlarm(app, WHEN, reminder(taskId, NotificationType.OneHourBefore), 2);
		fire();
		assertEquals(String.format(app.getString(R.string.textNotificationsNumber), 2),
				shadowOf(notifications.getNotification(1)).getContentText().toString());

		((NotificationManager) app.getSystemService(NotificationManager.class)).cancelAll();
		// The service is started with a NotificationId that matches no row. Nothing is posted, and
		// the other task keeps both its state and its reminder.
		int other = insertTask(app, "Other", WHEN, TaskState.Pending);
		reminder(other, NotificationType.OneDayBefore);
		Robolectric.buildService(AlarmIntentService.class, new Intent().putExtra("NotificationId", 999)).create().startCommand(0, 1);
		assertEquals(0, notifications.size());
		assertEquals(TaskState.Pending.getValue(), state(other));
		assertEquals(1, reminders());
	}

	@Test
	public void alarmWithMainInForegroundOpensCardsThere() {
		int taskId = insertTask(app, "Dentist", WHEN, TaskState.Pending);
		// setup resumes main, so the alarm is expected to open the cards from main with request
		// code 10 rather than post a notification.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		new AlarmScheduler().scheduleAlarm(app, WHEN, reminder(taskId, NotificationType.OneWeekBefore), 4);
		fire();

		assertEquals(0, notifications.size());
		ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(NotifiedTaskActivity.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals(10, opened.requestCode);
	}

	@Test
	public void bootSchedulesEveryStoredReminderAgain() {
		int taskId = insertTask(app, "Dentist", WHEN, TaskState.Pending);
		// Two reminders are stored but none is scheduled, so any alarm found afterwards comes from
		// the boot handling.
		reminder(taskId, NotificationType.FiveMinutesBefore);
		reminder(taskId, NotificationType.OneDayBefore);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling runs the boot receiver, which starts the service checked below.
		shadowOf(app.getMainLooper()).idle();

		Intent started = shadowOf(app).getNextStartedService();
		AlarmIntentService service = Robolectric.buildService(AlarmIntentService.class, started).create().startCommand(0, 1).get();
		// Both reminders are rescheduled, and the earliest fires at WHEN as parsed by
		// Utils.getDate. The service then stops itself and releases its wake lock.
		assertEquals(2, alarms.getScheduledAlarms().size());
		assertEquals(Utils.getDate(WHEN).getTime(), alarms.peekNextScheduledAlarm().getTriggerAtMs());
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void cardsAreDoneOrEditedAndLeavingResetsNotified() {
		// Two notified tasks, with a reminder stored for the first only.
		int first = insertTask(app, "Dentist", WHEN, TaskState.Notified);
		int second = insertTask(app, "Bank", WHEN, TaskState.Notified);
		reminder(first, NotificationType.OneDayBefore);
		ActivityController<NotifiedTaskActivity> controller = Robolectric.buildActivity(NotifiedTaskActivity.class).setup();
		NotifiedTaskActivity activity = controller.get();
		ViewGroup cards = (ViewGroup) activity.findViewById(R.id.taskCardList);
		// The cards window asks to turn the screen on.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON) != 0);
		waitFor(() -> cards.getChildCount() == 2);
		assertEquals("Dentist", ((TextView) cards.getChildAt(0).findViewById(R.id.textTask)).getText().toString());
		// The card date is Utils.getDateDisplayFormat with argument 1, followed by the time.
		assertEquals(Utils.getDateDisplayFormat(WHEN, 1) + " 10:30", ((TextView) cards.getChildAt(0).findViewById(R.id.textDateTime)).getText().toString());

		// Edit on the second card opens an activity for result, carrying the task id under the
		// extra "1".
		cards.getChildAt(1).findViewById(R.id.editTask).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(second, edit.intent.getIntExtra("1", 0));
		// The editor's effect is simulated by setting the task back to Pending. After the result
		// and a pause and resume, only one card remains.
		new TaskDao(app).updateState(second, TaskState.Pending);
		shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
		controller.pause().resume();
		waitFor(() -> cards.getChildCount() == 1);

		// Done finishes the first task, deletes its reminder and removes its card at once, with no
		// wait.
		cards.getChildAt(0).findViewById(R.id.imageDone).performClick();
		assertEquals(TaskState.Finished.getValue(), state(first));
		assertEquals(0, reminders());
		assertEquals("Dentist " + app.getString(R.string.toastTaskEnded), ShadowToast.getTextOfLatestToast());
		assertEquals(0, cards.getChildCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textCardsEmpty).getVisibility());

		// Announcing a change on TaskTable.contentUri is enough for the cards to reload and show
		// the new notified task.
		insertTask(app, "Again", WHEN, TaskState.Notified);
		app.getContentResolver().notifyChange(TaskTable.contentUri, null);
		waitFor(() -> cards.getChildCount() == 1);
		// Destroying the activity must leave no cursor from AllTasksLoader.loadInBackground open
		// and no task Notified.
		controller.destroy();
		assertClosed("AllTasksLoader.loadInBackground");
		assertTrue(!new TaskDao(app).hasNotified());
	}

	@Test
	public void doneOnEachCardFinishesItsOwnTask() {
		int first = insertTask(app, "Dentist", WHEN, TaskState.Notified);
		int second = insertTask(app, "Bank", WHEN, TaskState.Notified);
		NotifiedTaskActivity activity = Robolectric.buildActivity(NotifiedTaskActivity.class).setup().get();
		ViewGroup cards = (ViewGroup) activity.findViewById(R.id.taskCardList);
		waitFor(() -> cards.getChildCount() == 2);

		// After the first click the second card moves to index 0, so clicking index 0 twice
		// finishes both tasks only if each button acts on its own card's task.
		cards.getChildAt(0).findViewById(R.id.imageDone).performClick();
		cards.getChildAt(0).findViewById(R.id.imageDone).performClick();
		assertEquals(TaskState.Finished.getValue(), state(first));
		assertEquals(TaskState.Finished.getValue(), state(second));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textCardsEmpty).getVisibility());
	}

	@Test
	public void mainOpensCardsWhileNotifiedAndShowsPagerAfter() {
		// While a notified task exists, main opens the cards for result and leaves the pager
		// without an adapter.
		int taskId = insertTask(app, "Dentist", WHEN, TaskState.Notified);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(NotifiedTaskActivity.class.getName(), opened.intent.getComponent().getClassName());
		assertNull(((ViewPager) main.findViewById(R.id.pager)).getAdapter());

		// A cancelled result gives the pager its two pages, sets the task back to Pending and
		// leaves no cursor from TaskDao.hasNotified open.
		shadowOf(main).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
		assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals(TaskState.Pending.getValue(), state(taskId));
		assertClosed("TaskDao.hasNotified");
	}
}
