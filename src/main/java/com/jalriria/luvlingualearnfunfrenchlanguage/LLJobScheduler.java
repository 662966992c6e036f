package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.TaskParams;

/**
 * A {@link GcmTaskService} which runs the daily notification task at a configured interval.
 */
public class LLJobScheduler extends GcmTaskService {
    SharedPreferences prefs;
    public static void schedule(Context context, int period) {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS){ // Google Play services are available
            PeriodicTask task = new PeriodicTask.Builder().setService(LLJobScheduler.class).setPeriod(period).setRequiredNetwork(0).setRequiresCharging(false).setPersisted(true).setUpdateCurrent(true).setTag("set_notification").build();
            GcmNetworkManager.getInstance(context).schedule(task);
        }
    }
    @Override
    public int onRunTask(TaskParams taskParams) {
        switch (taskParams.getTag()) {
            case "set_notification":
                //start the service that updates the notification
                if (Build.VERSION.SDK_INT <= 25) {
                    startService(new Intent(this, DailyWordService.class));
                }
                // 0 and 2 are GcmNetworkManager's success and failure results; an unknown tag
                // fails.
                return 0;
            default:
                return 2;
        }
    }
    @Override
    public void onInitializeTasks() {
        super.onInitializeTasks();
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        boolean notifications = prefs.getBoolean("NOTIFICATIONS_ON", false);
        //start a task only if notifications are ON
        if(notifications){schedule(this, 86400);}//run every 24 hours , in seconds
    }
}
