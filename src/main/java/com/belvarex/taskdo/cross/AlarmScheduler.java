package com.belvarex.taskdo.cross;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Date;
import java.util.Observable;

/**
 * This class schedules and cancels alarms and notifies a list of observers
 * about changes in the data set.
 */
public final class AlarmScheduler extends Observable {

	/**
	 * This function combines the two ids passed as parameters in a single number
	 * 
	 * @param id1
	 * @param id2
	 * @return int
	 */
	private static int combineIds(int id1, int id2) {        
		// Joins the decimal digits. For example, 12 and 3 give "123", which is 123. Both ids must
		// be non-negative and the joined digits must fit in an int, or parseInt throws.
		StringBuilder sb = new StringBuilder();
		sb.append(id1);
		sb.append(id2);

		return Integer.parseInt(sb.toString());
	}

	/**
	 * This function creates a pending intent using the alarm intent
	 * @param context
	 * @param notificationId
	 * @param requestCode
	 * @return PendingIntent
	 */
	private static PendingIntent createPendingIntent(Context context, int notificationId, int requestCode) {
	    Intent intent = new Intent(context, AlarmReceiver.class);
	    intent.putExtra("NotificationId", notificationId);

	    // Cancelling must rebuild the same request code and target. PendingIntent matching ignores
	    // extras.
	    return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Notify observers about a change in the data set
	 */
	public final void notifyChanged() {
		// Observable only notifies observers after setChanged(). Without it, notifyObservers does
		// nothing.
		setChanged();
		notifyObservers();
	}

	/**
	 * Remove a scheduled alarm
	 * 
	 * @param context
	 * @param notificationId
	 * @param type
	 */
	public final void cancelAlarm(Context context, int notificationId, int type) {
		//combine both ids
		int requestCode = combineIds(notificationId, type);

		//create the alarm system
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		//cancel the alarm system
		PendingIntent pi = createPendingIntent(context, notificationId, requestCode);
		// Needs the same notificationId and type that were used to schedule, so the request code
		// matches.
		am.cancel(pi);
	}

	/**
	 * Schedule an alarm
	 * 
	 * @param context
	 * @param dateTime
	 * @param notificationId
	 * @param type
	 */
	public final void scheduleAlarm(Context context, String dateTime, int notificationId, int type) {
		//obtain the datetime to execute the alarm
		Date when = Utils.getDate(dateTime);

		//combine both ids
		int requestCode = combineIds(notificationId, type);

		//create the alarm system
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		//create the pending intent
		PendingIntent pi = createPendingIntent(context, notificationId, requestCode);

		//schedule the alarm
		if (pi != null) {
			// RTC_WAKEUP fires at wall-clock time and wakes the device if it is asleep.
			am.set(AlarmManager.RTC_WAKEUP, when.getTime(), pi);
		}
	}
}
