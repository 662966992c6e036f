/*
 * Expandable list adapter over an array of group names and three maps keyed by those names, whose
 * lists run in parallel: titles, stored scores and lock flags. Group rows show the name, and child
 * rows show the title plus an icon chosen from the same index of the lock and score lists. Every
 * group name must be a key in all three maps, with lists at least as long as its titles list, or
 * the lookups throw.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * The phrase-book menu: groups by name, each item with its title and, beside it, a lock when it
 * is premium only ("0") and the user is not premium, else the prize its stored score earns.
 */
public class ExpandableMenuAdapter extends BaseExpandableListAdapter {

	private Context context;
	private String[] groups;
	/**
	 * Keyed by group name; within a group, the three lists share one index per item.
	 */
	private HashMap<String, List<String>> titles, progress, locks;
	/**
	 * The item icon is a square with a side of half this height.
	 */
	private int pictureHeight;
	private String premium;
	private boolean largeLayout;

	public ExpandableMenuAdapter(Context context, String[] groups, HashMap<String, List<String>> titles,
			HashMap<String, List<String>> progress, HashMap<String, List<String>> locks, int pictureHeight,
			String premium, boolean largeLayout) {
		this.context = context;
		this.groups = groups;
		this.titles = titles;
		this.progress = progress;
		this.locks = locks;
		this.pictureHeight = pictureHeight;
		this.premium = premium;
		this.largeLayout = largeLayout;
	}

	@Override
	public int getGroupCount() {
		return groups.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count comes from the titles list only; the progress and locks lists are read
		// at the same indexes, so they must be at least as long.
		return titles.get(groups[groupPosition]).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return titles.get(groups[groupPosition]).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions rather than values tied to the data, so they are reported as
		// unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every item reports as clickable, locked ones included.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_menu_group, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tGroup);
		name.setText(groups[groupPosition]);
		// Group names use 28dp on large layouts and 22dp otherwise; items use 26dp and 20dp.
		name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeLayout ? 28 : 22);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_menu_item, parent, false);
		}
		String group = groups[groupPosition];
		TextView title = (TextView) convertView.findViewById(R.id.tItem);
		title.setText(titles.get(group).get(childPosition));
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeLayout ? 26 : 20);
		ImageView icon = (ImageView) convertView.findViewById(R.id.iItem);
		// Integer division: a height of 121 gives an icon of 60 by 60.
		icon.getLayoutParams().height = pictureHeight / 2;
		icon.getLayoutParams().width = pictureHeight / 2;
		// The lock needs the item's flag "0" and premium exactly "no", so any premium value other
		// than "no" shows the score image instead.
		if (locks.get(group).get(childPosition).equals("0") && premium.equals("no")) {
			icon.setBackgroundResource(R.drawable.i_lock);
		} else {
			int score = 0;
			try {
				// A missing or non-numeric score counts as 0 and shows no prize; "100" shows the
				// turquoise gem.
				score = Integer.parseInt(progress.get(group).get(childPosition));
			} catch (NumberFormatException e) {
			}
			icon.setBackgroundResource(LanguageHelper.getCupDrawable(score));
		}
		return convertView;
	}
}
