package com.belvarex.taskdo;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.belvarex.taskdo.cross.AlarmScheduler;
import com.belvarex.taskdo.cross.TaskPagerAdapter;
import com.belvarex.taskdo.help.MainHelp;
import com.belvarex.taskdo.cross.Utils;

import java.util.Observable;
import java.util.Observer;

/**
 *
 * Actividad principal que carga el contenido inicial de las pestañas
 * y despliega al mismo tiempo otras actividades por notificaciones
 * o si hay avisos no leidos de tareas vencidas
 */
public class MainActivity extends SherlockFragmentActivity implements Observer {
	private ViewPager pager;
	/**
	 * This is static so the two-second window survives recreation of the activity within the
	 * process.
	 */
	private static long lastBackPressTime = 0;

	@Override
	/**
	 * No aceptar el boton en un periodo de 2 segundos
	 */
	public void onBackPressed() {
		long current = System.currentTimeMillis();
		
		// Presses at 0 ms and 1500 ms exit. Presses at 0 ms and 2500 ms only show the toast twice.
		if(current - lastBackPressTime > 2000){
			lastBackPressTime = current;
			Toast backPressed = Toast.makeText(this, R.string.textBackPressed, Toast.LENGTH_SHORT);
			backPressed.show();
		}else
			super.onBackPressed();
	}
	
	/**
	 * Cargar el pager con las pestañas.
	 */
	private void initPager(){
		setContentView(R.layout.activity_main);
	        
        pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(new TaskPagerAdapter(getSupportFragmentManager(), this));
        
        // La ayuda se muestra hasta que se cierre con su boton OK
        if(Utils.getShowMainHelp(this))
        	startActivity(new Intent(this, MainHelp.class));
	}
	
	/**
	 * Abrir la actividad para ver notificaciones del día
	 * sin la alerta al cerrar para que se marquen como vistas las alarmas.
	 */
	private void openNotifiedTasks(){
		// Any earlier instance started with request code 10 is closed first, so only one stays
		// open.
		finishActivity(10);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        
        Intent i = new Intent(this, NotifiedTaskActivity.class);
        // With this false, NotifiedTaskActivity does not reset the notified tasks on destroy.
        // onActivityResult does it for request code 10 instead.
        i.putExtra("resetWarning", false);
        startActivityForResult(i, 10);

        // This removes the status bar notification with id 1.
        mNotificationManager.cancel(1);
	}
	
	@Override
	/**
	 * Metodo al crear la actividad
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		AlarmScheduler aScheduler = new AlarmScheduler();
		aScheduler.addObserver(this);
		// Registered as observer, so update() opens the notified tasks screen when the scheduler
		// notifies.
		TaskDoApp.setScheduler(aScheduler);
		
		if(TaskDoApp.hasNotifiedTasks(this))
        	openNotifiedTasks();
		else
			initPager();
		
		TaskDoApp.markForeground();
	}
	
	@Override
	/**
	 * Metodo al destruir la actividad
	 */
	protected void onDestroy() {
		super.onDestroy();

		TaskDoApp.markBackground();
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// Mostrar actividad con tareas notificadas
		openNotifiedTasks();
	}
	
	@Override
	/**
	 * Cuando la actividad notifiedTasks se cierra muestra el listado de lista de tareas
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    switch(requestCode) {
	        case (10) : {
	        	// borrar alarmas guardadas
	        	TaskDoApp.resetNotified(this);
	            initPager();
	            break; 
	        }
	        default:
	        	super.onActivityResult(requestCode, resultCode, data);
	    }
	}
}
