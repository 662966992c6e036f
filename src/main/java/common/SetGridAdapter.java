/*
 * Backs a grid of SetItem objects. Count, item and id come straight from the list. getView reuses
 * or inflates a cell, sizes the picture from the column width, and fills the cell from the item
 * with text size and colour picked by the layout and dark-mode flags.
 */
package common;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalriria.luvlingualearnfunfrenchlanguage.R;

import java.util.ArrayList;

// Cells of the sets menu: the set's picture on its background, its prize, title and score.
public class SetGridAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<SetItem> items;
	private final int columnWidth;
	private final boolean largeLayout, darkMode;

	public SetGridAdapter(int columnWidth, int langIndex, int appVariant, Context context, String courseType,
			ArrayList<SetItem> items, boolean fullAccess, boolean largeLayout, boolean darkMode) {
		this.context = context;
		this.items = items;
		this.columnWidth = columnWidth;
		this.largeLayout = largeLayout;
		this.darkMode = darkMode;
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
		// The id is the position, so ids follow the list order rather than the items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused when given. Inflating with attachToRoot false leaves adding
		// the cell to the grid.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.cell_course_set, parent, false);
		SetItem item = items.get(position);
		ImageView picture = convertView.findViewById(R.id.iSet);
		// The picture is a square two thirds of the column width; a 300 px column gives 200 by
		// 200.
		picture.getLayoutParams().width = columnWidth * 2 / 3;
		picture.getLayoutParams().height = columnWidth * 2 / 3;
		// The background and picture are drawable names resolved at run time; a missing name
		// resolves to 0.
		picture.setBackgroundResource(context.getResources().getIdentifier(item.background, "drawable",
				context.getPackageName()));
		picture.setImageResource(context.getResources().getIdentifier(item.picture, "drawable",
				context.getPackageName()));
		((ImageView) convertView.findViewById(R.id.iStatus)).setBackgroundResource(item.prize);
		TextView title = convertView.findViewById(R.id.tSet);
		// Title and score text are shown on two lines of one TextView.
		title.setText(item.title + "\n" + item.scoreText);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeLayout ? 18 : 14);
		title.setTextColor(context.getResources().getColor(darkMode ? R.color.grey_3 : R.color.grey_60));
		return convertView;
	}

} // end of class
