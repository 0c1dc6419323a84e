/*
 * Time picker dialog for DateActivity. It opens at the task's current time, or at now when none is
 * set. On confirm it stores an "HH:mm" time, rebuilds taskDateTime, and updates the time button.
 * The first time a time is set, the reminder list is built. Later changes only refresh reminder
 * dates and keep the checked ones.
 */
package com.belvarex.taskdo;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TimePicker;

import com.belvarex.taskdo.cross.Utils;

import java.util.Calendar;
import java.util.Date;

public final class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		final int hour, minute;
		final Calendar c = Calendar.getInstance();
		
		DateActivity dateActivity = (DateActivity) getActivity();
		
		// Set up hour and minute
		if(!TextUtils.isEmpty(dateActivity.taskTime)) {
			String s = dateActivity.taskDate + " " + dateActivity.taskTime; // Make sure yyyy-MM-dd HH:mm format
			Date d = Utils.getDate(s);
			c.setTime(d);
		}
		
		hour    = c.get(Calendar.HOUR_OF_DAY);
		minute  = c.get(Calendar.MINUTE);
				
		// The last argument true selects the 24-hour view.
		return new TimePickerDialog(getActivity(), this, hour, minute, true);
	}

	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		DateActivity dateActivity = (DateActivity) getActivity();
		String  time           = Utils.getFormattedTime(hourOfDay, minute, "HH:mm");
		Button  btn            = (Button) getActivity().findViewById(R.id.btnTaskTime);
		// This must be read before taskTime is overwritten on the next line, otherwise every call
		// would look like a later change.
		boolean isPreviouslySet = !TextUtils.isEmpty(dateActivity.taskTime);
		dateActivity.taskTime   = time;
		// The date and time are joined by a space, which gives the same shape that
		// TimePickerFragment and the adapters parse.
		dateActivity.taskDateTime = dateActivity.taskDate + " " + dateActivity.taskTime; 					
	
		if(!isPreviouslySet) {
			dateActivity.setupNotificationList(null);
		}
		else {
			// Update notification dates appearance but don't change those that
			// have been checked
			dateActivity.updateNotificationDates(dateActivity.taskDateTime);
		}
		
		btn.setText(Utils.getTimeDisplayFormat(time));
	}
}
