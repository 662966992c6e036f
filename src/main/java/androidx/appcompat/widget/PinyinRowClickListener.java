/*
 * Handles a tap on a row of VCAlphabetMenuZH's list. It saves the tapped position and the row's
 * "g" value to the activity's prefs, then starts VCAlphabetZH with the row's other values as
 * extras and slides the new screen in from the right.
 */
package androidx.appcompat.widget;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dalvivel.luvlingualanguages.VCAlphabetMenuZH;
import com.dalvivel.luvlingualanguages.VCAlphabetZH;
import com.jalriria.luvlingualearnfunfrenchlanguage.R;

import java.util.HashMap;

/**
 * Row click of the pinyin list (the caller's case 2): keeps the row's position, stores the mode
 * the row opens (GAME_TYPE) and opens VCAlphabetZH with the row's entry.
 */
public final class PinyinRowClickListener implements AdapterView.OnItemClickListener {

	private final VCAlphabetMenuZH activity;

	public PinyinRowClickListener(VCAlphabetMenuZH activity, int index) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes alphabetList directly, so the list must hold the rows in the order the
		// list view shows them.
		HashMap<String, String> item = activity.alphabetList.get(position);
		// commit() writes synchronously, so both values are stored before startActivity runs.
		activity.prefs.edit().putInt("MENU_POS_ALP_ZH", position)
				.putString("GAME_TYPE", item.get("g")).commit();
		Intent intent = new Intent(activity, VCAlphabetZH.class);
		// Each one-letter key of the row maps to one named extra; a key missing from the row gives
		// a null extra.
		intent.putExtra("ALPHABET", item.get("a"));
		intent.putExtra("CHINESE", item.get("c"));
		intent.putExtra("PHONETIC", item.get("x"));
		intent.putExtra("ENGLISH", item.get("e"));
		intent.putExtra("SOUND", item.get("s"));
		intent.putExtra("IMAGE", item.get("p"));
		activity.startActivity(intent);
		// Called right after startActivity so that the slide applies to this launch.
		activity.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
	}

} // end of class
