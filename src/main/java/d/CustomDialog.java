/*
 * An AlertDialog whose dismissDialog closes it only while it is showing, so callers can call it
 * without checking first.
 */
package d;

import android.app.AlertDialog;
import android.content.Context;

// The VC screens' dialog, built by androidx.fragment.app.DialogBuilder(context).build().
public class CustomDialog extends AlertDialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public void dismissDialog() {
		if (isShowing())
			dismiss();
	}

} // end of class
