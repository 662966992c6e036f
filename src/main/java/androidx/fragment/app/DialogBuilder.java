/*
 * Holds a context and creates a new CustomDialog for it on each build() call; nothing is shown or
 * cached.
 */
package androidx.fragment.app;

import android.content.Context;

import d.CustomDialog;

// The app's own dialog builder: new DialogBuilder(context).build() builds the dialog.
public final class DialogBuilder {

	private final Context context;

	public DialogBuilder(Context context) {
		this.context = context;
	}

	public CustomDialog build() {
		return new CustomDialog(context);
	}

} // end of class
