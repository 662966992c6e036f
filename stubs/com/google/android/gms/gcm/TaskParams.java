/*
 * Stand-in for Google Play services' TaskParams (com.google.android.gms.gcm): the tag of the task
 * that GcmTaskService hands to onRunTask.
 */
package com.google.android.gms.gcm;

public class TaskParams {
    private final String tag;

    public TaskParams(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
