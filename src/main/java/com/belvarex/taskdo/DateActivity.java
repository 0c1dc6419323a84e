package com.belvarex.taskdo;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.belvarex.taskdo.data.NotificationDao;
import com.belvarex.taskdo.data.TaskDao;
import com.belvarex.taskdo.model.NotificationType;
import com.belvarex.taskdo.model.TaskState;
import com.belvarex.taskdo.cross.AlarmScheduler;
import com.belvarex.taskdo.cross.ParcelableString;
import com.belvarex.taskdo.cross.Utils;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 *
 * Actividad para editar fecha y hora de las tareas
 *
 */
public class DateActivity extends SherlockFragmentActivity {
	/**
	 * Id of the task being edited, read from extra "1". It is the key for the task update and for
	 * every notification query, and stays 0 when the activity starts without extras.
	 */
	private int taskId = 0;
	private String taskTitle = "";
	/**
	 * These three are package-private because ClearDateListener and DateDialogFragment write them
	 * directly. An empty string means "not set", and taskDateTime stays empty whenever only a date
	 * is known.
	 */
	String taskDateTime = "";
	String taskDate = "";
	String taskTime = "";
	private ListView notificationList;
	NotificationAdapter notificationAdapter;
	/**
	 * Reminders already stored for this task, keyed by the stored type column. saveTask compares
	 * them with the adapter's checked items to decide whether to update, insert or delete. They
	 * are also carried through recreation.
	 */
	SparseArray savedNotifications = new SparseArray();
	
	/**
	 * Guarda la tarea
	 */
	final void saveTask(){
		EditText edTaskTitle = (EditText)findViewById(R.id.edTaskTitle);
		boolean hasErrors = false;
		this.taskTitle = edTaskTitle.getText().toString();
		
		if (TextUtils.isEmpty(this.taskTitle)) {
			hasErrors = true;
			edTaskTitle.setError(getString(R.string.textErrorTaskTitleRequired));
	    }else{
			this.taskTitle = Utils.capitalize(this.taskTitle);
	    }
		
		// si no hay errores guardar tarea
		if(!hasErrors){
	    	// The notification DAO shares the task DAO's database, so its writes fall inside the
	    	// transaction begun below and commit together with the task update.
	    	TaskDao task = new TaskDao(this);
	    	NotificationDao notification = new NotificationDao(this, task.getDatabase());
	    	
	    	this.taskDate = Utils.getFormattedDate(taskDate, "yyyy-MM-dd");
	    	// This local hides the field, so saving never changes the field taskDateTime. The
	    	// stored value is the date alone without a time, otherwise "yyyy-MM-dd HH:mm".
	    	String taskDateTime = taskDate;
	    	
	    	if(!TextUtils.isEmpty(this.taskTime))
	    		taskDateTime = this.taskDate + " " + this.taskTime;
	    	
	    	// guardar tarea y notificaciones
	    	task.getDatabase().beginTransaction();
	    	ContentValues values = new ContentValues();
	    	values.put("Title", taskTitle);
	    	values.put("TaskDate", taskDateTime);
	    	values.put("State", TaskState.Pending.getValue());
	    	// Saving always sets the state back to Pending, even for a task that was Notified.
	    	task.getDatabase().update("Task", values, "_id=" + taskId, null);
	    	
	    	SparseArray toSave = this.notificationAdapter.getCheckedItems();
			// With nothing checked and nothing stored, no reminder can change, so the alarm loop
			// is skipped.
			if(toSave.size() > 0 || this.savedNotifications.size() > 0){
		    	AlarmScheduler alarm = new AlarmScheduler();
		    	
		    	// recorrer todos las notificaciones
		    	int length = NotificationType.allTypes().length;
		    	
		    	// Keys run from 1 to the number of types. They must match the stored type values
		    	// and the cases of reminderTypeFor.
		    	for (int i = 1; i <= length; i++) {
		    		ParcelableString checked = (ParcelableString)toSave.get(i);
		    		ParcelableString stored = null;
		    		
		    		// si no es nulo obtener la fecha modificada
		    		if(this.savedNotifications != null)
		    			stored = (ParcelableString)this.savedNotifications.get(i);
		    		
		    		// si fue marcada para guardar
		    		if(checked != null){
		    			// si se modifico actualizar
		    			if(stored != null){
		    				// The reminder is checked and already stored, so its row is updated.
		    				// The old alarm is cancelled before the new time is scheduled under
		    				// the same id and type.
		    				int nId = notification.updateDate(this.taskId, checked.getText(), i);
		    				
		    				if(nId > 0){
			    				alarm.cancelAlarm(this, nId, i);
			    				alarm.scheduleAlarm(this, checked.getText(), nId, i);
		    				}
		    			}else{ // si no se modifico insertar
		    				// The reminder is checked but not stored yet, so a row is inserted. An
		    				// alarm is scheduled only when the insert returns a positive id.
		    				int nId = (int)notification.insert(this.taskId, checked.getText(), reminderTypeFor(i));
		    				
		    				if(nId > 0)
		    					alarm.scheduleAlarm(this, checked.getText(), nId, i);
		    			}
		    		}else if(stored != null){ // si estaba guardada antes y ya no por eliminar
		    			
		    			// The reminder was stored but is now unchecked, so its row is deleted and
		    			// its alarm cancelled.
		    			int rId = notification.deleteByTaskAndType(this.taskId, i);

		    			// cancelar notificacion
		    			if(rId > 0)
		    				alarm.cancelAlarm(this, rId, i);
		    		}
				}
	    		
	        }
			task.getDatabase().setTransactionSuccessful();
			task.getDatabase().endTransaction();
			task.close();
			notification.close();
			
			Intent data = new Intent();
			// These are the same extra keys that loadTaskExtras reads. Key "3" carries only the
			// date, never the time.
			data.putExtra("1", this.taskId);
			data.putExtra("2", this.taskTitle);
			data.putExtra("3", this.taskDate);
			setResult(RESULT_OK, data);
			finish();
		}
    }

	/**
	 * The argument holds the checked reminders of a previous instance, or null on first creation.
	 */
	void setupNotificationList(SparseArray checkedItems) {
		this.notificationList = (ListView) findViewById(R.id.listViewNotification);
        this.notificationAdapter = new NotificationAdapter(this, this, 0, this.taskId,
        		Arrays.asList(getResources().getStringArray(R.array.listNotifications)), checkedItems);
        this.notificationList.setAdapter(this.notificationAdapter);
	}

	/**
	 * When loadOnlyCalendar is true, onCreate has already restored taskDateTime and
	 * savedNotifications from the Bundle. The database is then not queried, so restored but
	 * unsaved selections are kept.
	 */
	private void loadTaskExtras(boolean loadOnlyCalendar) {
		Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	this.taskId = extras.getInt("1");
	        this.taskTitle = extras.getString("2");
	        
	        if(!loadOnlyCalendar){
		        if(extras.containsKey("3")){
		        	this.taskDateTime = extras.getString("3");
		        	
		        	// checar si solo es fecha
		        	if(!TextUtils.isEmpty(this.taskDateTime) && Utils.isOnlyDate(this.taskDateTime))
		        	{
		        		this.taskDate = Utils.getFormattedDate(this.taskDateTime, "yyyy-MM-dd");
		        		this.taskDateTime = "";
		        	}
		        }
		        
		        // This DAO opens its own database because nothing is written here.
		        NotificationDao notification = new NotificationDao(this);
		        Cursor cursor = notification.queryByTaskId(this.taskId);
		        
		        if(cursor != null){
		        	if(cursor.moveToFirst()){
		        		// The array is replaced only when the task has at least one stored row.
		        		// Otherwise it keeps its empty initial value.
		        		this.savedNotifications = new SparseArray();
		        		
		        		while (cursor.isAfterLast() == false) {
				        	int type = cursor.getInt(cursor.getColumnIndex("type"));
				        	String nDate = cursor.getString(cursor.getColumnIndex("notificationDate"));
				        	ParcelableString s = new ParcelableString(nDate);
				        	
				        	this.savedNotifications.put(type, s);
				        	cursor.moveToNext();
				        }
		        	}
		        	cursor.close();
		        }
		        
		        notification.close();
	        }else{
        		// On recreation this works on the taskDateTime that onSaveInstanceState stored.
        		if(!TextUtils.isEmpty(this.taskDateTime) && Utils.isOnlyDate(this.taskDateTime))
	        	{
		        	this.taskDate = Utils.getFormattedDate(this.taskDateTime, "yyyy-MM-dd");
		        	this.taskDateTime = "";
	        	}
	        }
        }
	}

	/**
	 * Indica si la fecha del recordatorio, segun su tipo, es posterior al momento actual
	 * @param taskDateTime	fecha de la tarea con hora
	 * @param type			tipo de recordatorio
	 * @return				true si el recordatorio queda en el futuro
	 */
	boolean isReminderAfterNow(String taskDateTime, int type){
		if(!TextUtils.isEmpty(taskDateTime)){
			Date now = new Date();
			Date reminderDate = Utils.getDate(taskDateTime, "yyyy-MM-dd HH:mm");
			
			if(type == NotificationType.FiveMinutesBefore.getValue())
				reminderDate.setTime(reminderDate.getTime() - 5 * DateUtils.MINUTE_IN_MILLIS);
			if(type == NotificationType.OneHourBefore.getValue())
				reminderDate.setTime(reminderDate.getTime() - DateUtils.HOUR_IN_MILLIS);
			if(type == NotificationType.OneDayBefore.getValue())
				reminderDate.setTime(reminderDate.getTime() - DateUtils.DAY_IN_MILLIS);
			if(type == NotificationType.OneWeekBefore.getValue())
				reminderDate.setTime(reminderDate.getTime() - DateUtils.WEEK_IN_MILLIS);
			
			// The method returns true only when compareDates gives exactly 1.
			if(Utils.compareDates(reminderDate, now) == 1)
				return true;
		}
		
		return false;
	}
	
	/**
	 * Copia las notificaciones en un nuevo arreglo
	 * @param source	notificaciones a copiar
	 * @return			copia de las notificaciones
	 */
	SparseArray copyNotifications(SparseArray source){
		SparseArray copy = new SparseArray();
		
		for(int i = 0; i < source.size(); i++){
			int key = source.keyAt(i);
			copy.put(key, source.get(key));
		}
		
		return copy;
	}

	/**
	 * This must run after loadTaskExtras, because it reads taskTitle, taskDate and taskDateTime.
	 * The time button stays disabled until a date exists.
	 */
	private void bindViews(SparseArray checkedItems) {
		EditText edTaskTitle = (EditText) findViewById(R.id.edTaskTitle);
        ImageView clearDate = (ImageView) findViewById(R.id.imageRemove);
        edTaskTitle.setText(this.taskTitle);
        
        // load task date
        Button dateButton = (Button)findViewById(R.id.btnTaskDate);
        Button timeButton = (Button)findViewById(R.id.btnTaskTime);

        // si no hay fecha
        if(TextUtils.isEmpty(this.taskDateTime)){
        	if(TextUtils.isEmpty(this.taskDate)){
	        	dateButton.setText(Utils.getDateFormatPattern(getApplicationContext()));
	        	timeButton.setEnabled(false);
	        	timeButton.setBackgroundResource(R.drawable.button_grey);
        	}else
        		dateButton.setText(Utils.getDateDisplayFormat(taskDate, DateFormat.MEDIUM));
        	
        	timeButton.setText(Utils.getTimeFormatPattern());
        }else{
        	// quitar tiempo de la fecha
        	if(Utils.isOnlyDate(this.taskDateTime)){
        		this.taskDate = Utils.getFormattedDate(this.taskDateTime, "yyyy-MM-dd");
        	}else{
        		// obtener datos por separado
	        	this.taskDate = Utils.getFormattedDate(this.taskDateTime, "yyyy-MM-dd HH:mm");
	        	this.taskTime = Utils.getFormattedTime(this.taskDateTime, "yyyy-MM-dd HH:mm");
	        	timeButton.setText(Utils.getTimeDisplayFormat(taskTime));
        	}
        	
        	dateButton.setText(Utils.getDateDisplayFormat(taskDate, DateFormat.MEDIUM));
        }
        
        // al apretar enter en el campo titulo
        edTaskTitle.setOnEditorActionListener(new SaveEditorActionListener(this));
        
        // al pulsar para limpiar la fecha
        clearDate.setOnClickListener(new ClearDateListener(this, dateButton, timeButton));
        
        // The adapter is created last, once taskId is known.
        setupNotificationList(checkedItems);
	}

	/**
	 * 
	 * Segun el tipo de recordatorio
	 * 
	 * @param select	tipo de recordatorio seleccionado por posicion del listado
	 * @return			tipo de recordatorio enum
	 */
	static NotificationType reminderTypeFor(int select){
		NotificationType save = null;

		switch(select){
		case 1:
			save = NotificationType.FiveMinutesBefore;
			break;
		case 2:
			save = NotificationType.OneHourBefore;
			break;
		case 3:
			save = NotificationType.OneDayBefore;
			break;
		case 4:
			save = NotificationType.OneWeekBefore;
			break;
		}
		
		return save;
	}
	
	/**
	 * Obtener la fecha de la notificacion dependiendo del tipo
	 * @param taskDateTime	fecha de la tarea con hora
	 * @param notifyType	tipo de notificacion
	 * @return			notificacion segun tipo
	 */
	static String computeReminderDate(String taskDateTime, NotificationType notifyType){
		String newDate = null;
		
		// obtener la fecha del recordatorio
		if(notifyType == NotificationType.FiveMinutesBefore)
			newDate = Utils.getDateSubstractedMinutes(taskDateTime, "yyyy-MM-dd HH:mm", 5);
		else if(notifyType == NotificationType.OneHourBefore)
			newDate = Utils.getDateSubstractedMinutes(taskDateTime, "yyyy-MM-dd HH:mm", 60);
		else if(notifyType == NotificationType.OneDayBefore)
			newDate = Utils.getDateSubstractedMinutes(taskDateTime, "yyyy-MM-dd HH:mm", 60*24);
		else if(notifyType == NotificationType.OneWeekBefore)
			newDate = Utils.getDateSubstractedMinutes(taskDateTime, "yyyy-MM-dd HH:mm", 60*24*7);

		return newDate;
	}
	
	/**
	 * Se llama para actualizar los recordatorios con la nueva fecha de la tarea
	 * @param taskDateTime fecha de la tarea con hora
	 */
	public final void updateNotificationDates(String taskDateTime){
		SparseArray toSave = this.notificationAdapter.getCheckedItems();
		if(toSave != null && toSave.size() > 0){
	    	// recorrer todos las notificaciones
	    	int length = NotificationType.allTypes().length;
	    	
	    	for (int i = 1; i <= length; i++) {
	    		// obtener fecha de temporal para que no se modifique la de la base de datos
	    		ParcelableString checked = (ParcelableString)toSave.get(i);
	    		
	    		if(checked != null){
		    		String newDate = computeReminderDate(taskDateTime, reminderTypeFor(i));
		        	notificationAdapter.setChecked(i, new ParcelableString(newDate));
	    		}
			}
		}
		
		// The list is refreshed even when nothing was checked.
		notificationAdapter.notifyDataSetChanged();
	}
	
	/**
	 * metodo click en el boton guardar
	 * @param view
	 */
	public void btnSaveTask_onClick(View view) {
		saveTask();
	}
	
	/**
	 * metodo click en boton cancelar
	 * @param view
	 */
	public void btnCancelTask_onClick(View view) {
		// Nothing is written to the database when cancelling.
		setResult(RESULT_CANCELED);
		finish();
	}
	
	@Override
	/**
	 * Metodo on create activity
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date);
		// ocultar el teclado
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// activar flecha de regresar en la aplicacion
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
        // cargar datos de extras y actualizar datos
        if (savedInstanceState != null) {
        	// cargar notificaciones selecionadas
        	SparseArray checkedItems = savedInstanceState.getSparseParcelableArray("notificationSelected");
        	
        	// cargar notificaciones guardadas en bd previamente
        	this.savedNotifications = savedInstanceState.getSparseParcelableArray("notificationSaved");
        	// taskDateTime must be restored before loadTaskExtras(true), which splits it.
        	this.taskDateTime = savedInstanceState.getString("currentDateTime");

        	// solo cargar fecha
        	loadTaskExtras(true);

			bindViews(checkedItems);
        }else{
        	// cargar fechas y notificaciones guardadas en bd
        	loadTaskExtras(false);

        	bindViews(null);
        }
	}
	
	@Override
	/**
	 * metodo para manejar el click de la flecha para regresar
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
	    switch (item.getItemId()) {
	        // Respond to the action bar's Up/Home button
	        case android.R.id.home:
	        	// No result is set here, so the caller receives RESULT_CANCELED.
	        	finish();
	        	result = true;
	            break;
	        default:
	        	result = super.onOptionsItemSelected(item);
	    }
		return result;
	}
	
	@Override
	/**
	 * salvar estado para rotacion de pantalla
	 */
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// guardar recordatorios seleccionados
	    savedInstanceState.putSparseParcelableArray("notificationSelected", this.notificationAdapter.getCheckedItems());
	    savedInstanceState.putSparseParcelableArray("notificationSaved", this.savedNotifications);
	    
	    // A date-only value is saved as the date and time so the recreated activity can rebuild
	    // the date. The live fields stay as they are.
	    savedInstanceState.putString("currentDateTime", TextUtils.isEmpty(this.taskDateTime) ? this.taskDate : this.taskDateTime);
	}
	
	/**
	 * metodo para mostrar el selector de fecha
	 * @param view
	 */
	public void showDatePickerDialog(View view) {
	    DialogFragment newFragment = new DateDialogFragment();
	    newFragment.show(getSupportFragmentManager(), "fecha");
	}
	
	/**
	 * metodo para mostrar el selector de hora
	 * @param view
	 */
	public void showTimePickerDialog(View view) {
	    DialogFragment newFragment = new TimePickerFragment();
	    newFragment.show(getSupportFragmentManager(), "hora");
	}
}
