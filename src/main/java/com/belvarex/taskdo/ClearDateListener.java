/*
 * Resets the date editing screen of its DateActivity when the clear icon is pressed: the date,
 * time and date-time fields are emptied, both buttons show the format pattern again, and every
 * checked reminder is dropped.
 */
package com.belvarex.taskdo;

import android.view.View;
import android.widget.Button;

import com.belvarex.taskdo.cross.Utils;

/**
 * quitar las fechas de las tareas en pantalla de DateActivity
 *
 */
final class ClearDateListener implements View.OnClickListener {
	private DateActivity activity;
	private final Button dateButton;
	private final Button timeButton;
	
    ClearDateListener(DateActivity activity, Button dateButton, Button timeButton) {
    	this.activity = activity;
    	this.dateButton = dateButton;
        this.timeButton = timeButton;
    }

    @Override
    public final void onClick(View v) {
    	// Quitar todas la notificaciones seleccionadas
    	this.activity.notificationAdapter.getCheckedItems().clear();
    	
		this.activity.taskDate = "";
		this.activity.taskTime = "";
		this.activity.taskDateTime = "";
		dateButton.setText(Utils.getDateFormatPattern(this.activity));
		timeButton.setText(Utils.getTimeFormatPattern());
		// The time button stays disabled until a date is picked again, because the date dialog
		// re-enables it only when no time is set.
		timeButton.setEnabled(false);
		timeButton.setBackgroundResource(R.drawable.button_grey);
		
		this.activity.notificationAdapter.notifyDataSetChanged();
    }
}
