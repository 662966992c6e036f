/*
 * Shows letter tiles from maps keyed "a", using one tile layout for every item. The text size and
 * background are chosen by isLarge and darkMode.
 */
package core;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalriria.luvlingualearnfunfrenchlanguage.R;

import java.util.ArrayList;
import java.util.HashMap;

// Tiles of the alphabet grid: each shows its letter ("a").
public class AlphabetGridAdapter extends ArrayAdapter<HashMap<String, String>> {

	private final boolean isLarge, darkMode;

	// appLanguage and contentType pick the tile of the other alphabets; the letter tile serves fr.
	public AlphabetGridAdapter(Context context, ArrayList<HashMap<String, String>> items, boolean isLarge,
			String appLanguage, String contentType, boolean darkMode) {
		// The layout is also given to ArrayAdapter, but getView is overridden and inflates it
		// itself.
		super(context, R.layout.z_alp_cell_en, items);
		this.isLarge = isLarge;
		this.darkMode = darkMode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast requires the root of the tile layout to be a TextView.
		TextView tile = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.z_alp_cell_en, parent, false));
		tile.setText(getItem(position).get("a"));
		// Large layouts get 48 dip text and the others 32 dip.
		tile.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isLarge ? 48 : 32);
		tile.setBackgroundResource(darkMode ? R.drawable.a_rt_r16p16_g60 : R.drawable.a_rt_r4p8_w98);
		return tile;
	}

} // end of class
