/*
 * Lists Chinese alphabet rows in a ListView below a tones explanation text and scrolls back to the
 * position saved under MENU_POS_ALP_ZH. On each onResume, loadSettings reads the preferences and
 * loads the rows through CourseLoader. setupLayout then inflates the view, applies dark or light
 * colors and binds a RowAdapter and a PinyinRowClickListener. The saved position is applied only
 * after the adapter is set, because setSelection needs the rows to be present.
 */
package com.dalvivel.luvlingualanguages;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PinyinRowClickListener;

import com.jalriria.luvlingualearnfunfrenchlanguage.R;

import ui.ActionClickListener;
import ui.RowAdapter;
import d.BaseActivity;

import i2.CourseLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class VCAlphabetMenuZH extends BaseActivity {
	
	public static final int DEFAULT_INDEX = 0;
	public ArrayList<HashMap<String, String>> alphabetList;
	public boolean darkMode;
	public int position;
	public int savedPosition;
	public String language;
	public SharedPreferences prefs;
	public RelativeLayout rootLayout;
	public TextView explanationText;
	public ImageView goBackIcon;
	public ListView alphabetListView;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which runs later in setupLayout during onResume.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

	} // end onCreate

	@Override
	public final void onResume() {
		super.onResume();

		loadSettings();
		setupLayout();					

		//if a position is saved, scroll to that position
		if (savedPosition > 0)
			alphabetListView.setSelection(savedPosition);

	} // end of onResume

	public final void loadSettings() {
		String appLanguage = getString(R.string.app_language);
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);	
		language = prefs.getString(getString(R.string.sp_keylang), "en");
		boolean isLarge = prefs.getBoolean(getString(R.string.sp_lgelayout), false);// variable is set if medium or large device
		boolean isDalviVelUser = prefs.getBoolean("DALVIVEL", false);
		darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);

		//Load the saved position from shared preference
		savedPosition = prefs.getInt("MENU_POS_ALP_ZH", DEFAULT_INDEX);
		
		alphabetList = CourseLoader.loadItems(this, "alphabet_zh");
	}
	
	public final void setupLayout() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int tileWidthQuarter = width / 4;
		int tileWidthEighth = width / 8;

		setContentView(R.layout.z_zh_alp_list);

		rootLayout = (RelativeLayout) findViewById(R.id.rLayout);
		goBackIcon = (ImageView) findViewById(R.id.iGoBack);
		explanationText = (TextView) findViewById(R.id.tExp);
		alphabetListView = (ListView) findViewById(R.id.listView1);

		// set dark or light night mode
		if (darkMode) {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
			rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
			explanationText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
			explanationText.setTextColor(getResources().getColor(R.color.grey_3));

		} else {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
			rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_6));
			explanationText.setBackgroundResource(R.drawable.a_rt_r4p8_w98);
			explanationText.setTextColor(getResources().getColor(R.color.grey_60));

		}

		goBackIcon.setOnClickListener(new ActionClickListener(this, 4));	

		String expString = "tones_exp";
		// The explanation text is looked up by name, so a string named tones_exp must exist or
		// getString throws.
		int id = this.getResources().getIdentifier(expString, "string", this.getPackageName());
		expString = getString(id);
		explanationText.setText(expString);

		// Setup the menu for tones explanation
		alphabetListView.setDividerHeight(0);
		alphabetListView.setDivider(null);

		// Use the custom row adapter to setup the menu layout
		RowAdapter contentAdapter = new RowAdapter(this, this, R.layout.z_alp_row_zh, alphabetList, 1);
		
		alphabetListView.setAdapter(contentAdapter);

		// Allow use of the onItemClickListener - on an adapter
		alphabetListView.setOnItemClickListener(new PinyinRowClickListener(this, 2));
	}

	@Override
	public final void onBackPressed() {
		super.onBackPressed();
		// Called after super so the slide animation applies to the finishing transition.
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	} // end of onBackPressed

} // end of class
