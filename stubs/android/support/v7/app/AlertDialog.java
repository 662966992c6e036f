/*
 * Stand-in for the support library's AlertDialog (android.support.v7.app): the framework's
 * android.app.AlertDialog under the support name; its Builder creates one for the context.
 */
package android.support.v7.app;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public AlertDialog create() {
            return new AlertDialog(context);
        }
    }
}
