package androidx.fragment.app;

import android.content.Context;

import d.CustomDialog;

// The app's own dialog builder: new l(context).b() builds the dialog.
public final class l {

	private final Context context;

	public l(Context context) {
		this.context = context;
	}

	public CustomDialog b() {
		return new CustomDialog(context);
	}

} // end of class
