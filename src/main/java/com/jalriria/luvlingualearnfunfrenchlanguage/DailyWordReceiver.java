/*
 * Handles any broadcast by starting DailyWordService, which picks a random word and may post a
 * notification.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DailyWordReceiver extends BroadcastReceiver{

    /**
     * The intent's contents are ignored; the service itself checks the notification setting and
     * the hour.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        //start the service to get the word
        context.startService(new Intent(context, DailyWordService.class));
    }
}
