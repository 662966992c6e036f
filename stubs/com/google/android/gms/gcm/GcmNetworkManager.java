/*
 * Stand-in for Google Play services' GcmNetworkManager (com.google.android.gms.gcm), which cannot
 * be had here: a periodic task is handed on to the framework's AlarmManager as an inexact
 * repeating alarm that starts the task's GcmTaskService with its tag, one alarm per service.
 */
package com.google.android.gms.gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class GcmNetworkManager {
    private final Context context;

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static GcmNetworkManager getInstance(Context context) {
        return new GcmNetworkManager(context.getApplicationContext());
    }

    public void schedule(PeriodicTask task) {
        Intent intent = new Intent(GcmTaskService.ACTION_TASK_READY).setClass(context, task.service)
                .putExtra(GcmTaskService.EXTRA_TAG, task.tag);
        // Extras don't tell PendingIntents apart, so a second tag for one service replaces the
        // first; Play services keeps both.
        PendingIntent pending = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long period = task.period * 1000;
        // The alarm does not survive a reboot.
        alarmManager().setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + period, period, pending);
    }

    public void cancelAllTasks(Class<? extends GcmTaskService> service) {
        Intent intent = new Intent(GcmTaskService.ACTION_TASK_READY).setClass(context, service);
        PendingIntent pending = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pending != null) {
            alarmManager().cancel(pending);
        }
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
