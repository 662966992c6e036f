/*
 * Stand-in for Google Play services' GcmTaskService (com.google.android.gms.gcm), which cannot be
 * had here: a Service that hands each task-ready start (as GcmNetworkManager's alarm sends it) to
 * onRunTask with the task's tag. onInitializeTasks is the hook Play services would call after its
 * tasks were lost; Play services is not here.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {
    static final String ACTION_TASK_READY = "com.google.android.gms.gcm.ACTION_TASK_READY";
    static final String EXTRA_TAG = "tag";

    public abstract int onRunTask(TaskParams params);

    public void onInitializeTasks() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_TASK_READY.equals(intent.getAction())) {
            // Runs on the main thread, unlike Play services, which calls onRunTask on a worker
            // thread.
            onRunTask(new TaskParams(intent.getStringExtra(EXTRA_TAG)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
