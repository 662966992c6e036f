/*
 * Home grid adapter that reuses or inflates cell_main_menu as a TextView, makes it one column
 * width tall and shows the item's text under languageCode. The count comes from menuVariant rather
 * than from the list size, so items must hold at least menuVariant + 3 maps.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The home grid's tiles: each shows its title in the user's language on a square of the column's
 * width. The app language's group has menuVariant + 3 tiles.
 */
public class MenuGridAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> items;
	private int columnWidth, menuVariant;
	private String languageCode;
	private boolean largeLayout;

	public MenuGridAdapter(Context context, ArrayList<HashMap<String, String>> items, int columnWidth,
			String languageCode, int menuVariant, boolean largeLayout) {
		this.context = context;
		this.items = items;
		this.columnWidth = columnWidth;
		this.languageCode = languageCode;
		this.menuVariant = menuVariant;
		this.largeLayout = largeLayout;
	}

	@Override
	public int getCount() {
		return menuVariant + 3;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The root of cell_main_menu must be a TextView for this cast to succeed.
		TextView tile = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.cell_main_menu, parent, false));
		// The height is set on every call, so a recycled tile also matches the current
		// columnWidth.
		tile.getLayoutParams().height = columnWidth;
		tile.setText(items.get(position).get(languageCode));
		tile.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeLayout ? 24 : 16);
		return tile;
	}
}
