package com.belvarex.taskdo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvarex.taskdo.data.NotificationDao;
import com.belvarex.taskdo.cross.AlarmScheduler;

import java.util.ArrayList;
import java.util.List;

/**
 * Actividad que muestra en cards las tareas vencidas o por vencer por notificaciones.
 */
public class NotifiedTaskActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks {
	/**
	 * This is set by onActivityResult and onNewIntent, and consumed and cleared in onResume.
	 */
	private boolean reloadOnResume = false;
	/** Si se restablecen las tareas notificadas al destruir la actividad */
	private boolean showResetWarning = true;
	
	private RecyclerView taskCardList = null;
    private TaskCardAdapter cardAdapter = null;
    
    /**
     * Cancela las alarmas y borra las notificaciones de una tarea
     * @param context	contexto
     * @param taskId	id de la tarea
     * @return			si se borraron todas las notificaciones
     */
    static boolean cancelNotification(Context context, int taskId){
    	boolean deleted = true;
    	NotificationDao notification = new NotificationDao(context);
    	Cursor cursor = notification.queryByTaskId(taskId);
    	
    	if(cursor != null && cursor.moveToFirst()){
    		AlarmScheduler alarm = new AlarmScheduler();
    		
    		while(!cursor.isAfterLast() && deleted){
    			int id = cursor.getInt(cursor.getColumnIndex("_id"));
    			alarm.cancelAlarm(context, id, cursor.getInt(cursor.getColumnIndex("type")));
    			deleted = notification.deleteById(id);
    			cursor.moveToNext();
    		}
    	}
    	
    	if(cursor != null)
    		cursor.close();
    	notification.close();
    	return deleted;
    }
    
    @Override
	/**
	 * Si se cerro el detalle de alguna tarea que ya no sea notificada
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    switch(requestCode) {
	        case (1) : {
	        	// Only request code 1 with RESULT_OK triggers a reload.
	        	if (resultCode == RESULT_OK) {
	        		reloadOnResume = true;
	            }
	            break;
	        }
	        default:
	        	super.onActivityResult(requestCode, resultCode, data);
	    }
	}
    
    @Override
	/**
	 * Metodo al crear la actividad
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ajustar las banderas de la ventana al mostrar la actividad
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON, WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.task_cards);
		
		Bundle bundle = this.getIntent().getExtras();
        
        if(bundle != null){
        	// si se restablecen las tareas notificadas al cerrar
        	showResetWarning = bundle.getBoolean("resetWarning", true);
        }
        
        taskCardList = (RecyclerView) findViewById(R.id.taskCardList);
        taskCardList.setHasFixedSize(false);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        taskCardList.setLayoutManager(layoutManager);
        
        // Loader id 1 is the same id that onResume restarts.
        getSupportLoaderManager().initLoader(1, null, this);
	}
    
    @Override
	/**
	 * Cargar las tareas pendientes
	 */
	public Loader onCreateLoader(int id, Bundle args) {
		return new AllTasksLoader(this);
	}
    
    @Override
	public void onDestroy(){
		super.onDestroy();

		// Borrar las tareas que se marcaron como vistas
		if(this.showResetWarning)
			TaskDoApp.resetNotified(this);
	}
    
    @Override
	public void onLoadFinished(Loader loader, Object data) {
		Cursor cursor = (Cursor)data;
		
		// With no rows the adapter is removed and the empty text is shown.
		if(cursor != null && cursor.moveToFirst())
		{
    		List<TaskInfo> allTasks = new ArrayList<TaskInfo>();
    		
            while (cursor.isAfterLast() == false) {
            	TaskInfo task = new TaskInfo();
            	task.id = cursor.getInt(cursor.getColumnIndex("_id"));
	            task.title = cursor.getString(cursor.getColumnIndex("Title"));
	            task.dateTime = cursor.getString(cursor.getColumnIndex("TaskDate"));
            	        	  
	            allTasks.add(task);
	            cursor.moveToNext();
            }
            
            findViewById(R.id.textCardsEmpty).setVisibility(View.GONE);
            cardAdapter = new TaskCardAdapter(this, allTasks);
            taskCardList.setAdapter(cardAdapter);
            taskCardList.requestLayout();
		}else{
    		taskCardList.setAdapter(null);
    		TextView emptyCard = (TextView)findViewById(R.id.textCardsEmpty);
    		emptyCard.setVisibility(View.VISIBLE);
    	}
	}
    
    @Override
	public void onLoaderReset(Loader loader) {
		taskCardList.setAdapter(null);
	}
    
    @Override
	/**
	 * Una nueva solicitud de alarma de tareas
	 */
	protected void onNewIntent(Intent i){
		// This only marks a reload, which runs on the next onResume. The new intent's extras are
		// not read.
		reloadOnResume = true;
	}
	
    @Override
	/**
	 * Metodo al pausar actividad
	 */
	public void onPause() {
		super.onPause();
	}
    
    @Override
	/**
	 * Si fue necesario recargar por haberse marcado tareas de notificadas
	 */
	public void onResume(){
		super.onResume();
		
		if(reloadOnResume)
		{
			// Recargar list view
			if(getSupportLoaderManager().getLoader(1) != null) {
				getSupportLoaderManager().restartLoader(1, null, this);
			}
			else
			{
				getSupportLoaderManager().initLoader(1, null, this);
			}
			
			// ya se recargo
			reloadOnResume = false;
		}
	}
}
