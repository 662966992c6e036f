/*
 * Inflates row_favs for each FavoriteEntry, shows its target text and colours the row by the state
 * string at the same index of favStates. Both lists are held by reference, so the owner must keep
 * them the same length and call notifyDataSetChanged after changing either.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the favorites list: the saved word in the app's language. It keeps FavsView's own
 * lists, so a row removed there is gone here too; a row whose state is "true" shows as selected.
 */
public class FavsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<FavoriteEntry> favs;
	private ArrayList<String> favStates;

	public FavsAdapter(Context context, ArrayList<FavoriteEntry> favs, String usesPhonetics,
			boolean useRomanization, String appLanguage, ArrayList<String> favStates) {
		this.context = context;
		this.favs = favs;
		this.favStates = favStates;
	}

	@Override
	public int getCount() {
		return favs.size();
	}

	@Override
	public Object getItem(int position) {
		return favs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_favs, parent, false);
		}
		TextView word = (TextView) convertView.findViewById(R.id.tWord);
		word.setText(favs.get(position).getTargetText());
		// The colour is set on every call because recycled rows would keep the last one; any state
		// other than "true" gives white, and a favStates list shorter than favs throws here.
		convertView.setBackgroundColor(favStates.get(position).equals("true") ? 0xffffe0b2 : 0xffffffff);
		return convertView;
	}
}
