/*
 * Toggles one reminder row. A checked entry is removed and its icon switched off. An unchecked one
 * is stored with a date computed from the task's date-time and the reminder type for that row, and
 * its icon is switched on.
 */
package com.belvarex.taskdo;

import android.view.View;
import android.widget.ImageView;

import com.belvarex.taskdo.cross.ParcelableString;
import com.belvarex.taskdo.model.NotificationType;

// This is use for activity that allow to set notification to task
final class NotificationCheckClickListener implements View.OnClickListener {
	private NotificationAdapter adapter;
	
	private final int position;
	
	NotificationCheckClickListener(NotificationAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public final void onClick(View v) {		
		// Keys are row position plus one, so row 0 maps to key 1, which matches
		// NotificationAdapter.getView.
		int actualPos = this.position + 1;
		
		if(this.adapter.isChecked(actualPos)) {
			ImageView view = (ImageView) v;
			view.setImageResource(R.drawable.ic_check_off);		
			this.adapter.uncheck(actualPos);
		}
		else {
			ImageView view = (ImageView) v;
			view.setImageResource(R.drawable.ic_check_on);		
			NotificationType type = DateActivity.reminderTypeFor(actualPos);
			String date = DateActivity.computeReminderDate(this.adapter.activity.taskDateTime, type);
			this.adapter.setChecked(actualPos, new ParcelableString(date));
		}
	}
}
