/*
 * Receives the broadcasts whose PendingIntents AlarmScheduler creates and forwards each one to
 * AlarmIntentService under a wake lock, which the service releases through completeWakefulIntent.
 */
package com.belvarex.taskdo.cross;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Alarm Manager Receiver
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // setComponent returns the same intent, so the NotificationId extra travels along.
            Intent broadcastIntent = intent.setComponent(new ComponentName(context.getPackageName(), AlarmIntentService.class.getName()));
            startWakefulService(context, broadcastIntent);
        }

        setResultCode(Activity.RESULT_OK);
    }
}
