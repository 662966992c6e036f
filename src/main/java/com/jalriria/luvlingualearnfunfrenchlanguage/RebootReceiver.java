/*
 * Re-creates the daily word alarm after a reboot, since Android clears alarms when the device
 * restarts. It acts only on a boot-completed broadcast, when the "NOTIFICATIONS_ON" preference is
 * true and the device runs below API 23; it then schedules a repeating broadcast to
 * DailyWordReceiver.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;

public class RebootReceiver extends BroadcastReceiver {
	 
	SharedPreferences prefs;

	// Below API 23, schedule an alarm that will fire every 24 hours for periodic daily word notifications
	@SuppressWarnings("deprecation")
	private void scheduleDailyWord(Context context) {
	
		AlarmManager alarmMgr;
		PendingIntent alarmIntent;
		
		alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, DailyWordReceiver.class);
		// Request code 0 with no flags yields the same PendingIntent on every call, so scheduling
		// again replaces the earlier alarm instead of adding a second one.
		alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		
		// The first alarm fires a day after this call.
		alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, alarmIntent);				
	}
	
	 
	@Override
	public void onReceive(Context context, Intent intent) {

		prefs = context.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		
		// A missing key reads as false, so no alarm is set unless notifications were switched on.
		boolean notificationsOn = prefs.getBoolean("NOTIFICATIONS_ON", false);
	
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			
			if (notificationsOn) {
				
				// On API 23 and above nothing is scheduled here.
				if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					scheduleDailyWord(context);			
				}
			}
		}		 
	}
}
