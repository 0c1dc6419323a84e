package com.belvarex.taskdo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.DatePicker;

import com.belvarex.taskdo.cross.Utils;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Muestra dialogo del calendario para establecer fecha de la tarea
 */
public final class DateDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    @Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
	    // The picker opens on today when no date is set.
	    final Calendar calendar = Calendar.getInstance();
	    
	    DateActivity act = (DateActivity)getActivity();
	    
	    // establecer la fecha en el picker si hay una fecha seleccionada
	    if(!TextUtils.isEmpty(act.taskDate))
	    	calendar.setTime(Utils.getDate(act.taskDate, "yyyy-MM-dd"));
	    	    
	    int year = calendar.get(Calendar.YEAR);
	    int month = calendar.get(Calendar.MONTH);
	    int day = calendar.get(Calendar.DAY_OF_MONTH);

	    return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
	public final void onDateSet(DatePicker view, int year, int month, int day) {
		// obtener la fecha completa y verificar que no sea menor a hoy
		String todayDate = Utils.getDateTime("yyyy-MM-dd");
		// The month arrives zero-based from the picker and is passed on unchanged.
		String date = Utils.getFormattedDate(year, month, day, "yyyy-MM-dd");
		
		// validar que no sea antes a hoy
		if(Utils.compareDates(todayDate, date, "yyyy-MM-dd") == 1)
	    	date = todayDate;
		
		// actualizar fecha en ui
	    Button dateButton = (Button) getActivity().findViewById(R.id.btnTaskDate);
    	DateActivity act = (DateActivity)getActivity();
	    
		act.taskDate = date;
		// mostrar fecha con formato establecido
		dateButton.setText(Utils.getDateDisplayFormat(act.taskDate, DateFormat.MEDIUM));
		
		// Si existe una hora actualizar las fechas de los recordatorios
		if(!TextUtils.isEmpty(act.taskTime)){
			act.taskDateTime = act.taskDate + " " + act.taskTime;
			
			act.updateNotificationDates(act.taskDateTime);
		}else{
			Button timeButton = (Button) getActivity().findViewById(R.id.btnTaskTime);
			timeButton.setEnabled(true);
			timeButton.setBackgroundResource(R.drawable.button_blue);
		}
    }
}
