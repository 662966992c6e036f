package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The grid of PicQuizMenu: each cell shows the set's picture, its title and best score, with the
 * prize of that score, or a lock where PicQuizMenu asks a user who is not premium to buy: from
 * position 20, or 24 for the app languages whose sets 20 to 23 are free.
 */
public class GridMenuAdapter extends BaseAdapter {

	private static final List<String> FREE_TO_24 = Arrays.asList("chs", "en", "fr", "de", "it", "ja", "ko", "es");

	private Context context;
	private ArrayList<QuizSetItem> items;
	private int colWidth;
	private String premium, appLanguage;
	private boolean largeLayout;

	public GridMenuAdapter(Context context, ArrayList<QuizSetItem> items, int colWidth, String languageCode,
			String premium, boolean largeLayout, String appLanguage) {
		this.context = context;
		this.items = items;
		this.colWidth = colWidth;
		this.premium = premium;
		this.largeLayout = largeLayout;
		this.appLanguage = appLanguage;
	}

	@Override
	public int getCount() {
		return items.size();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cell_course_set, parent, false);
		}
		QuizSetItem item = items.get(position);
		ImageView picture = (ImageView) convertView.findViewById(R.id.iSet);
		picture.getLayoutParams().width = colWidth * 2 / 3;
		picture.getLayoutParams().height = colWidth * 2 / 3;
		picture.setBackgroundResource(context.getResources().getIdentifier(item.getImage(), "drawable",
				context.getPackageName()));
		int score = 0;
		try {
			score = Integer.parseInt(item.getProgress());
		} catch (NumberFormatException e) {
		}
		ImageView status = (ImageView) convertView.findViewById(R.id.iStatus);
		boolean locked = !premium.equals("yes") && position >= 20
				&& (position >= 24 || !FREE_TO_24.contains(appLanguage));
		status.setBackgroundResource(locked ? R.drawable.i_lock : LanguageHelper.getCupDrawable(score));
		TextView title = (TextView) convertView.findViewById(R.id.tSet);
		title.setText(item.getTitle() + "\n" + score + "%");
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeLayout ? 18 : 14);
		return convertView;
	}
}
