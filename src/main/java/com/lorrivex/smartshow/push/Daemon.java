/*
 * Schedules a repeating wakeup alarm that sends a start intent to the given service, first after
 * intervalSec seconds and then every intervalSec seconds. The elapsed-realtime clock keeps
 * counting through sleep. Calling it again with the same service replaces the earlier alarm,
 * because the PendingIntent matches.
 */
package com.lorrivex.smartshow.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 守护: starts the service again every intervalSec seconds, so it comes back if the system ends it.
 */
public class Daemon {

    public static void run(Context context, Class<? extends Service> serviceClass, int intervalSec) {
        Intent intent = new Intent(context, serviceClass);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The 1000L makes the product a long: 3,000,000 seconds would be 3,000,000,000 ms, which
        // overflows an int.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + intervalSec * 1000L, intervalSec * 1000L, pendingIntent);
    }
}
