/*
 * Passes its arguments to SetGridAdapter in that constructor's order, with the course type fixed
 * to "Easy".
 */
package common;

import android.content.Context;

import java.util.ArrayList;

// Cells of the easy course's sets menu: the same cells as the other course types.
public class EasyGridAdapter extends SetGridAdapter {

	public EasyGridAdapter(Context context, ArrayList<SetItem> items, int columnWidth, int langIndex,
			boolean fullAccess, boolean largeLayout, int appVariant, boolean darkMode) {
		// The super constructor takes columnWidth, langIndex and appVariant first, so the order
		// here differs from this constructor's own.
		super(columnWidth, langIndex, appVariant, context, "Easy", items, fullAccess, largeLayout, darkMode);
	}

} // end of class
