package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Expandable menu: groups are set names in the chosen language and children are the items in each
 * set.
 */
public class LanguageMenu extends AppCompatActivity {
	private int langType, savedPosition, setLengths[];
	/**
	 * Both arrays are indexed by group position, so they need an entry for every group; langType 1
	 * uses the _1 files.
	 */
	private String xmlFileNames1[] = {"zgre_1", "zint_1", "znum_1", "ztra_1", "zsho_1", "zadj_1", "zani_1", "zani_1", "zcou_1", "zfoo_1",
			"znum_1", "zsch_1", "zeme_1", "zdir_1", "zeme_1", "zsch_1", "ztim_1", "zver_1", "zwor_1", "zwor_1"};
	private String xmlFileNames2[] = {"zgre_2", "zint_2", "znum_2", "ztra_2", "zsho_2", "zadj_2", "zani_2", "zani_2", "zcou_2", "zfoo_2",
			"znum_2", "zsch_2", "zeme_2", "zdir_2", "zeme_2", "zsch_2", "ztim_2", "zver_2", "zwor_2", "zwor_2"};
	private String lang, title, appLanguage, classSuffix, setsKey, setsValue, premium;
	private boolean lgeLayout;
	private String[] localSetNames, englishSetNames;
	private ArrayList<HashMap<String, String>> bookItems;
	private HashMap<String, List<String>> englishNames, translations, links, progress;
	private AlertDialog dialog;
	SharedPreferences prefs;
	private ExpandableListView listView;
	//save the status of each set as a comma-separated string
	private void saveSets(ArrayList<String> sets) {
		String data = "";
		for (int i = 0; i < sets.size(); i++) {
			data = data + sets.get(i);
			if (i != sets.size() - 1) { //do not add ',' to last number
				data = data + ",";
			}
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(setsKey, data);
		editor.commit();
	}
	//END SAVE SETS
	/* LOAD PREFERENCES */
	private void loadPreferences() {
		appLanguage = getString(R.string.app_language);
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		lang = prefs.getString(getString(R.string.sp_keylang), "en");
		lgeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		title = prefs.getString(getString(R.string.i_title), "DalviVel");
		langType = LanguageHelper.getLanguageIndex(lang);
		// Appended to the package name in onChildClick to choose the activity class to launch.
		classSuffix = prefs.getString(getString(R.string.key_qc), "0");
		// The key under which progress is stored is itself a stored value, read under key_qs.
		setsKey = prefs.getString(getString(R.string.key_qs), "0");
		premium = getString(R.string.is_premium);
		if (premium.equals("no")) {premium = prefs.getString(getString(R.string.i_premium), "no");}
		setsValue = prefs.getString(setsKey, "0");
		savedPosition = prefs.getInt("LIST_POSITION1", 0);
		// Item counts per group, used to compute setNo; they must match how many menu items each
		// group holds.
		setLengths = getResources().getIntArray(R.array.set_lengths);	
	}
	/* LOAD PREFERENCES */
	//This builds the list
	private void buildData() {
		bookItems = QuizLoader.loadMenuSets(this, "menu_pbook", LanguageHelper.languageKey(lang));//get the menu data and save it in an array list.
		ArrayList<String> sets = LanguageHelper.buildProgressList(bookItems.size(), setsValue);
		// The parsed list is written straight back under setsKey before it is grouped.
		saveSets(sets); //save array of sets and progress levels
		englishSetNames = getResources().getStringArray(R.array.setp_en);//English sets, e.g. "Numbers,Food"
		// setp_<lang> is read in parallel with setp_en, so it must be at least as long and in the
		// same order.
		localSetNames = getResources().getStringArray(getResources().getIdentifier("setp_" + lang, "array", getPackageName()));//Local sets, e.g. "Numbers,Food" in French
		translations = new HashMap<>();
		englishNames = new HashMap<>();
		links = new HashMap<>();
		progress = new HashMap<>();
		for (int i = 0; i < englishSetNames.length; i++) {//go through sets, e.g. "Numbers,Food"
			String setName = englishSetNames[i];
			String translatedName = localSetNames[i];
			ArrayList<String> translatedItems = new ArrayList<>();
			ArrayList<String> englishItems = new ArrayList<>();
			ArrayList<String> linkItems = new ArrayList<>();
			ArrayList <String> progressItems = new ArrayList<>();
			for (int g = 0; g < bookItems.size(); g++) {//cycle through full list of menu items to find one set
				// Each item's "sn" field must equal an English set name exactly, or the item
				// appears in no group.
				if (bookItems.get(g).get("sn").equals(setName)) { //if it's a set we want e.g. "Food"
					//add to the lists
					linkItems.add(bookItems.get(g).get("lk"));//"0" marks a locked item
					englishItems.add(bookItems.get(g).get("en"));//English words
					translatedItems.add(bookItems.get(g).get(lang));//translated words
					// sets.get(g) uses the flat menu index, so each progress entry stays tied to
					// its menu item while items are grouped by set.
					progressItems.add(sets.get(g));
				}
			}
			// These three maps are keyed by the translated name and englishNames by the English
			// one; two sets with the same name would overwrite each other.
			links.put(translatedName, linkItems);//lock flags
			englishNames.put(setName, englishItems); //English Items
			translations.put(translatedName, translatedItems); //translated words
			progress.put(translatedName, progressItems); //status of each item
		}
	}
	private void setupList() {
		// At 1080 px wide, pictures are 180 px high.
		int pictureHeight = getResources().getDisplayMetrics().widthPixels / 6;
		setContentView(R.layout.exp_langmenu);
		setupToolbar();
		listView = findViewById(R.id.lvExp);
		listView.setDivider(null);
		listView.setDividerHeight(0); //this hides the slight gap between before first sub-category opened
		ExpandableMenuAdapter listAdapter = new ExpandableMenuAdapter(this, localSetNames, translations, progress, links, pictureHeight, premium, lgeLayout);
		listView.setAdapter(listAdapter);
		listView.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView listView, View groupView, int groupPosition, long childPosition) {
				// Returning false lets the list expand or collapse the group itself.
				return false;
			}
		});
		listView.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
			}
		});
		listView.setOnGroupCollapseListener(new OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int arg0) {
			}
		});
		listView.setOnChildClickListener(new OnChildClickListener() {
			@Override//implemented for Explist child click listener
			public boolean onChildClick(ExpandableListView listView, View view, int groupPosition, int childPosition, long id) {
				// Turns group and child into a flat set number by adding the lengths of earlier
				// groups, e.g. setLengths {5, 8} with group 2, child 3 gives 5 + 8 + 3 = 16.
				int setNo = 0;//this counts through lists to add the corrent setNo to pass to the next activity
				for (int i = 0; i < groupPosition + 1; i++) {
					if (i < groupPosition) { // if i is before required section
						setNo = setNo + setLengths[i];//add total length of that section to setNo
					} else if (i == groupPosition) {//if i is the required section
						//add the required childPosition to setNo
						setNo = setNo + childPosition;
						break;
					}
				}
				// Locked only when the item's flag is "0" and premium is exactly "no"; any other
				// premium value opens it.
				if (links.get(localSetNames[groupPosition]).get(childPosition).equals("0") && premium.equals("no")) {
					showBuyProDialog(); //The user clicked on a locked menu item
				} else {//open the words for this menu item
					SharedPreferences.Editor editor = prefs.edit();
					// Saves the group index, not a scroll offset; onResume expands and selects
					// that group.
					editor.putInt("LIST_POSITION1", groupPosition);
					editor.commit();
					String className = getPackageName() + classSuffix;
					Intent intent = null;
					// If the class is not found, the intent stays null and nothing opens.
					try {intent = new Intent(LanguageMenu.this, Class.forName(className));} catch (ClassNotFoundException e) {e.printStackTrace();}
					if (intent != null) {
						// tell the next activity which menu item is required
						intent.putExtra("SET_NAME", englishNames.get(englishSetNames[groupPosition]).get(childPosition));
						if (langType == 1) {intent.putExtra("XML_FILE", xmlFileNames1[groupPosition]);} else {intent.putExtra("XML_FILE", xmlFileNames2[groupPosition]);}
						intent.putExtra("SET_NO", setNo);
						startActivity(intent);
						overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
					}
				}
				return false;
			}
		});
	}
	private void setupToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main2, menu);
        return true;
    }
	private void showBuyProDialog() { // show 'buy pro' dialog
		// custom dialog
		int layout = R.layout.d_buypro1;
		if (lang.equals("ar") || lang.equals("fa")) {
			layout = R.layout.d_buypro2;
		}
		final String message1 = getString(getResources().getIdentifier("d_pro_" + lang, "string", getPackageName()));
		final String message2 = getString(getResources().getIdentifier("d_pro2_" + lang, "string", getPackageName()));
		final String message3 = getString(getResources().getIdentifier("d_pro3_" + lang, "string", getPackageName()));
		String iconName = getString(getResources().getIdentifier("icon_" + appLanguage, "string", getPackageName())) + "p";
		LayoutInflater layoutInflater = getLayoutInflater();
		View view = layoutInflater.inflate(layout, null);
		ImageView bExit = view.findViewById(R.id.bExit);
		ImageView iIcon = view.findViewById(R.id.iIcon);
		TextView tDialog = view.findViewById(R.id.tDialog);
		TextView tDialog2 = view.findViewById(R.id.tDialog2);
		ImageView bOk = view.findViewById(R.id.bOk);
		bOk.setBackgroundResource(getResources().getIdentifier("mi_google_play_badge", "drawable", getPackageName()));
		if (lang.equals("fr") || lang.equals("ru")) {
			tDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
			tDialog2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		} else if (lang.equals("ko") || lang.equals("chs") || lang.equals("cht") || lang.equals("th") || lang.equals("fa") || lang.equals("ar")) {
			tDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
			tDialog2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
		} else {
			tDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			tDialog2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		}
		tDialog.setText(message1 + (lgeLayout ? "\n" : " ") + message3);
		tDialog2.setText(message2);
		iIcon.setBackgroundResource(getResources().getIdentifier(iconName, "drawable", getPackageName()));
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);//can be closed by tapping outside or back button
		dialog.setView(view);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); //removes white border
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation; // animate dialog
		dialog.show();
		bOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String URL = getString(R.string.app_url);
				Intent intent;
				try {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + URL));
					startActivity(intent);
				} catch (ActivityNotFoundException anfe) {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + URL));
					startActivity(intent);
				}
				dialog.dismiss();
			}
		});
		bExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue;
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed(); // do the same thing as a device 'Back' button press.
				returnValue = true;
				break;
			default:
				returnValue = super.onOptionsItemSelected(item);
		}
		return returnValue;
	}
	@Override
	protected void onPause() {
		if (dialog != null) {if (dialog.isShowing()) {dialog.dismiss();}}
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		SharedPreferences.Editor editor = prefs.edit(); //reset menu scroll position
		// Back clears the saved group, so only a return from a set re-expands it.
		editor.putInt("LIST_POSITION1", 0);
		editor.commit();
		super.onBackPressed();
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}
	@Override
	protected void onResume() {
		super.onResume();
		loadPreferences();
		// Order matters: buildData needs lang and setsValue from loadPreferences, and setupList
		// needs the names and maps that buildData fills.
		buildData();
		setupList();
		// savedPosition is a group index, so zero (the first group) is never re-expanded.
		if(savedPosition >0){listView.expandGroup(savedPosition);
			listView.setSelection(savedPosition);} // scroll list to last saved position 
	} 
}
