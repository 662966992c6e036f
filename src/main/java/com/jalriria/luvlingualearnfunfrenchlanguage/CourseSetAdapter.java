/*
 * Inflates cell_course_set for each QuizSetItem and fills in its picture, status icon and title;
 * the picture is sized to two thirds of the cell size given at construction. The status is a lock
 * for a set whose lock field is "0" when premium is not "yes", and otherwise the prize image that
 * LanguageHelper.getCupDrawable picks for the set's progress. The second constructor passes one
 * width for both sizes, which gives square pictures.
 */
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

/**
 * A grid of sets (CourseMenu, KidsMenu, PicQuizMenu): each cell shows the set's picture and title, with a lock
 * when the set is premium only ("0") for a user who is not premium, else the prize of its score.
 */
public class CourseSetAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<QuizSetItem> items;
	/**
	 * Cell width and height in pixels; the picture takes two thirds of each.
	 */
	private int pictureSize, rowHeight;
	private String premium;
	/**
	 * Selects 18dp titles instead of 14dp.
	 */
	private boolean largeLayout;

	public CourseSetAdapter(Context context, ArrayList<QuizSetItem> items, int pictureSize, int rowHeight,
			String languageCode, String premium, boolean largeLayout, String appLanguage) {
		this.context = context;
		this.items = items;
		this.pictureSize = pictureSize;
		this.rowHeight = rowHeight;
		this.premium = premium;
		this.largeLayout = largeLayout;
	}

	// square cells of colWidth (PicQuizMenu)
	public CourseSetAdapter(Context context, ArrayList<QuizSetItem> items, int colWidth, String languageCode,
			String premium, boolean largeLayout, String appLanguage) {
		this(context, items, colWidth, colWidth, languageCode, premium, largeLayout, appLanguage);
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
		// Views are recycled and keep their old background and text, so every field is set again
		// below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cell_course_set, parent, false);
		}
		QuizSetItem item = items.get(position);
		ImageView picture = (ImageView) convertView.findViewById(R.id.iSet);
		// Integer division: a 150 px cell gives a 100 px picture, and a 100 px cell gives 66.
		picture.getLayoutParams().width = pictureSize * 2 / 3;
		picture.getLayoutParams().height = rowHeight * 2 / 3;
		// An image name with no matching drawable resolves to id 0, which clears the background.
		picture.setBackgroundResource(context.getResources().getIdentifier(item.getImage(), "drawable",
				context.getPackageName()));
		ImageView status = (ImageView) convertView.findViewById(R.id.iStatus);
		// The lock shows only when the lock field is "0" and premium is anything other than "yes";
		// "0".equals keeps a null lock from throwing.
		if ("0".equals(item.getLock()) && !premium.equals("yes")) {
			status.setBackgroundResource(R.drawable.i_lock);
		} else {
			int score = 0;
			try {
				// A missing or non-numeric progress leaves score at 0, which gives no prize image;
				// for example, "75" falls in the red gem tier.
				score = Integer.parseInt(item.getProgress());
			} catch (NumberFormatException e) {
			}
			status.setBackgroundResource(LanguageHelper.getCupDrawable(score));
		}
		TextView title = (TextView) convertView.findViewById(R.id.tSet);
		title.setText(item.getTitle());
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeLayout ? 18 : 14);
		return convertView;
	}
}
