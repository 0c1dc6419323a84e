package com.belvarex.taskdo.cross;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.a.u;

/**
 * Alarm Manager Receiver
 */
public class AlarmReceiver extends u {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // setComponent changes this same intent and returns it, so the NotificationId extra
            // reaches AlarmIntentService.
            Intent broadcastIntent = intent.setComponent(new ComponentName(context.getPackageName(), AlarmIntentService.class.getName()));
            a(context, broadcastIntent);
        }

        setResultCode(Activity.RESULT_OK);
    }
}
