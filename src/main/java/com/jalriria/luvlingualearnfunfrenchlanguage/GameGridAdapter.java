/*
 * Adapter over a list of game maps. Each tile is cell_game forced to a tileWidth square, with the
 * game's drawable from its "pc" value at half the tile's side and its name read from the map under
 * languageCode. Each map therefore needs a key for every language code the app may pass.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The games grid (GamesMenu): each tile shows the game's picture ("pc") and its name in the user's
 * language, in square tiles of tileWidth.
 */
public class GameGridAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> games;
	/**
	 * Side of each square tile in pixels; the picture uses half of it.
	 */
	private int tileWidth;
	private String languageCode;
	private boolean compactLayout;

	public GameGridAdapter(Context context, ArrayList<HashMap<String, String>> games, int tileWidth,
			String languageCode, boolean compactLayout) {
		this.context = context;
		this.games = games;
		this.tileWidth = tileWidth;
		this.languageCode = languageCode;
		this.compactLayout = compactLayout;
	}

	@Override
	public int getCount() {
		return games.size();
	}

	@Override
	public Object getItem(int position) {
		return games.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cell_game, parent, false);
			// The square layout params are set only on a newly inflated view, since recycled tiles
			// already carry them.
			convertView.setLayoutParams(new GridView.LayoutParams(tileWidth, tileWidth));
		}
		HashMap<String, String> game = games.get(position);
		ImageView picture = (ImageView) convertView.findViewById(R.id.iGame);
		// Integer division: a 201 px tile gets a 100 px picture.
		picture.getLayoutParams().width = tileWidth / 2;
		picture.getLayoutParams().height = tileWidth / 2;
		// A "pc" value with no matching drawable gives id 0 and clears the picture.
		picture.setBackgroundResource(context.getResources().getIdentifier(game.get("pc"), "drawable",
				context.getPackageName()));
		TextView name = (TextView) convertView.findViewById(R.id.tGame);
		// The size is in sp, so it follows the user's font scale, unlike the dp sizes used by the
		// other grids.
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, compactLayout ? 12 : 14);
		// A game with no entry for languageCode shows an empty name.
		name.setText(game.get(languageCode));
		return convertView;
	}
}
