/*
 * Stand-in for the support library's NotificationManagerCompat (android.support.v4.app): handed on
 * to the framework's NotificationManager.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class NotificationManagerCompat {
    private final NotificationManager manager;

    private NotificationManagerCompat(NotificationManager manager) {
        this.manager = manager;
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    public void notify(int id, Notification notification) {
        // Posts straight to NotificationManager, skipping the support library's side-channel route
        // for older platforms.
        manager.notify(id, notification);
    }
}
