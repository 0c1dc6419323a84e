/*
 * Handles the work an alarm or a reboot triggers, after AlarmReceiver has started it under a wake
 * lock. On a boot-completed action it reads every stored notification row and passes its date, id
 * and type to AlarmScheduler, since pending alarms do not survive a reboot. Otherwise it reads the
 * NotificationId extra and joins to the task that owns it. It then shows a system notification or
 * signals the scheduler's observers, plays a sound and deletes the notification row. Both paths
 * then release the wake lock and stop the service.
 */
package com.belvarex.taskdo.cross;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.belvarex.taskdo.NotifiedTaskActivity;
import com.belvarex.taskdo.R;
import com.belvarex.taskdo.TaskDoApp;
import com.belvarex.taskdo.data.NotificationDao;
import com.belvarex.taskdo.data.TaskDao;
import com.belvarex.taskdo.model.NotificationTable;
import com.belvarex.taskdo.model.TaskTable;

/**
 * This class performs certain tasks and processing of alarm related information
 * 
 */
public class AlarmIntentService extends Service {

    private NotificationManagerCompat notificationManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is driven only through
        // onStartCommand.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A null intent is what the system passes when it restarts a sticky service after its
        // process was killed; there is no work then, so the restart is not requested again.
        if (intent != null) {
            if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                //Re-schedule the task notification
                NotificationDao dao = new NotificationDao(this);
                Cursor cursor = dao.queryAll();
                if (cursor != null && cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        String notificationDate = cursor.getString(cursor.getColumnIndex(NotificationTable.notificationDateColumn));
                        int notificationId = cursor.getInt(cursor.getColumnIndex(NotificationTable.idColumn));
                        int type = cursor.getInt(cursor.getColumnIndex(NotificationTable.typeColumn));

                        // scheduleAlarm derives the request code by concatenating id and type,
                        // e.g. id 12 and type 3 give 123, so rescheduling the same row replaces
                        // its own alarm rather than adding a second.
                        AlarmScheduler as = new AlarmScheduler();
                        as.scheduleAlarm(this, notificationDate, notificationId, type);

                        cursor.moveToNext();
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                dao.close();
            } else {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Bundle.getInt yields 0 when the key is absent, and an autoincrement id is
                    // never 0, so the join below then finds no row.
                    int notificationId = bundle.getInt("NotificationId");

                    //look up the task of the notification
                    NotificationDao dao = new NotificationDao(this);
                    // The join returns the task id, title and date of the task that owns this
                    // notification; when either row is gone the cursor is empty and no
                    // notification is shown or deleted.
                    Cursor cursor = dao.queryByNotificationId(notificationId);

                    if (cursor != null && cursor.moveToFirst()) {
                        int id    = cursor.getInt(cursor.getColumnIndex(TaskTable.idColumn));
                        String title = cursor.getString(cursor.getColumnIndex(TaskTable.titleColumn));
                        String taskDate = cursor.getString(cursor.getColumnIndex(TaskTable.taskDateColumn));

                        TaskDoApp.markNotified(id, this);

                        if (!TaskDoApp.isForeground()) {
                            //create the notification manager
                            notificationManager = NotificationManagerCompat.from(this);

                            //add the intent handler to the notification
                            Intent notifiedTaskActivity = new Intent(this, NotifiedTaskActivity.class);
                            notifiedTaskActivity.putExtra("1", id);
                            // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                            // replaces its extras, so a tap opens the task from the most recent
                            // alarm.
                            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, notifiedTaskActivity, PendingIntent.FLAG_UPDATE_CURRENT);

                            //build the notification                            
                            String message = title + " " + taskDate;

                            TaskDao taskDao = new TaskDao(this);
                            Cursor pendingCursor = taskDao.queryNotified();
                            if (pendingCursor != null && pendingCursor.moveToFirst()) { 
                                int tasks = pendingCursor.getCount();
                                // With more than one notified task the title and date give way to
                                // a count, e.g. 3 tasks formats the template with 3; with one task
                                // the message stays title plus date.
                                if (tasks > 1) {
                                    String template = this.getResources().getString(R.string.textNotificationsNumber);
                                    message = String.format(template, tasks);
                                }
                            }
                            if (pendingCursor != null) {
                                pendingCursor.close();
                            }
                            taskDao.close();

                            // Build the big view
                            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
                            bigStyle.bigText(message);

                            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(this.getResources().getString(R.string.app_name))
                            .setAutoCancel(true)
                            .setContentText(message)
                            .setStyle(bigStyle);

                            //add intent handler to the notification
                            builder.setContentIntent(pendingIntent);
                            // The fixed id 1 makes each alarm replace the previous system
                            // notification instead of stacking a new one, which is why the text
                            // summarises the count.
                            notificationManager.notify(1, builder.build());
                        } else {
                            //notify the main activity to refresh the task list
                            TaskDoApp.getScheduler().notifyChanged();
                        }

                        //play notification sound and vibrate
                        Utils.playSoundAndVibrate(this.getApplicationContext());

                        //delete task notification
                        NotificationDao deleteDao = new NotificationDao(this);
                        // Removing the fired row keeps the boot branch from scheduling it again.
                        deleteDao.deleteById(notificationId);
                        deleteDao.close();
                    }

                    if (cursor != null) {
                        cursor.close();
                    }
                    dao.close();
                }
            }

            // Both the boot and the alarm branch release the wake lock and stop the service.
            AlarmReceiver.completeWakefulIntent(intent);
            stopSelf();

            return START_STICKY;
        } else {
            return START_NOT_STICKY;
        }
    }
}
