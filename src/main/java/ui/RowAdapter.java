/*
 * Fills each pinyin list row from a map item: the letter in one text view, and the Chinese, pinyin
 * and English in the other. A recycled row is reused, and layout is inflated only when none is
 * given.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalriria.luvlingualearnfunfrenchlanguage.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the pinyin list: the letter ("a") and its example, Chinese ("c"), pinyin ("x") and
 * English ("e").
 */
public class RowAdapter extends ArrayAdapter<HashMap<String, String>> {

	private final Activity activity;
	private final int layout;

	// rowStyle: the list's row style; the pinyin list has one.
	public RowAdapter(Context context, Activity activity, int layout,
			ArrayList<HashMap<String, String>> items, int rowStyle) {
		super(context, layout, items);
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reusing convertView avoids inflating a new row for every scroll position.
		View row = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(layout, parent, false);
		HashMap<String, String> item = getItem(position);
		((TextView) row.findViewById(R.id.tAlphabet)).setText(item.get("a"));
		((TextView) row.findViewById(R.id.tWord)).setText(item.get("c") + "  " + item.get("x")
				+ "\n" + item.get("e"));
		// A missing "c", "x" or "e" key appears as the text null, since string concatenation
		// writes null that way.
		return row;
	}

} // end of class
