package com.belvarex.taskdo;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.util.SparseBooleanArray;

import com.belvarex.taskdo.data.TaskDao;
import com.belvarex.taskdo.model.TaskState;
import com.belvarex.taskdo.cross.AlarmScheduler;

/**
 *
 * Clase que permite que las alarmas de notificación no se muestren repetidas
 * cuando el formulario de tareas principal se encuentra en primer plano
 */
public class TaskDoApp extends Application {
	/**
	 * Manejador global de alarmas de tareas
	 */
	private static AlarmScheduler scheduler = null;
	
	/**
	 * si se esta en primer plano
	 */
	private static boolean foreground = false;
	/**
	 * arreglo de las alarmas de tareas mostradas, se usa para que no se duplique la notificacion
	 */
	private static SparseBooleanArray notifiedTaskIds = null;

	/**
	 * guardar en el arreglo las tareas notificadas y marcar como notificadas en la base de datos
	 * @param taskId
	 * @param context
	 */
	public static void markNotified(int taskId, Context context){
		// Created lazily, and set back to null by resetNotified.
		if(notifiedTaskIds == null)
			notifiedTaskIds = new SparseBooleanArray();

		notifiedTaskIds.put(taskId, true);
		
		// Marcar las tareas como notificadas para poderlas mostrar en
		// las tarjetas al momento de notificar (y guardar aun si se reinicia)
		TaskDao db = new TaskDao(context);
		ContentValues values = new ContentValues();
		values.put("State", TaskState.Notified.getValue());
		db.getDatabase().update("Task", values, "_id=" + taskId, null);
		db.close();
	}

	/**
	 * restaurar el estado a pendiente para las tareas que se marcaron como notificadas aunque no se hayan leido
	 * @param context
	 */
	public static void resetNotified(Context context){
		// Every task in Notified state goes back to Pending, not only the ids held in memory.
		notifiedTaskIds = null;
		
		TaskDao db = new TaskDao(context);
		ContentValues values = new ContentValues();
		values.put("State", TaskState.Pending.getValue());
		db.getDatabase().update("Task", values, "State=" + TaskState.Notified.getValue(), null);
		db.close();
	}

	/**
	 * guardar el manejador global de alarmas de tareas
	 * @param aScheduler
	 */
	public static void setScheduler(AlarmScheduler aScheduler){
		scheduler = aScheduler;
	}

    /**
     * Si la app esta en primer plano
     * @return	boolean
     */
	public static boolean isForeground()
	{
		return foreground;
	}
	
	public static void markForeground(){
		// These flags live in static fields, so they last only as long as the process.
		foreground = true;
	}

    /**
     * si hay tareas notificadas
     * @param context
     * @return  si hay tareas notificadas
     */
    public static boolean hasNotifiedTasks(Context context){
    	boolean isNotified;
    	
    	// Memory is checked first. The database is queried only when the in-memory set is empty or
    	// null.
    	if(notifiedTaskIds != null && notifiedTaskIds.size() > 0)
    		isNotified = true;
    	else{
    		TaskDao db = new TaskDao(context);
    		isNotified = db.hasNotified();
    		db.close();
    	}
    	
    	return isNotified;
    }
	
	public static void markBackground(){
		foreground = false;
	}
	
	/**
	 * obtener el manejador global de alarmas de tareas
	 * @return
	 */
	public static AlarmScheduler getScheduler()
	{
		return scheduler;
	}
}
