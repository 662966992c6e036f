/*
 * Shows the picture-quiz sets in a grid and opens QuizIntro for the tapped set or a premium dialog
 * for a locked one. Each onResume reloads the preferences, writes the course progress string back
 * under the active course key, builds the grid items and then the grid itself. A tap stores the
 * grid's first visible position under "LIST_POSITION3" before leaving, and onResume scrolls back
 * to it; Back resets it to 0.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class PicQuizMenu extends AppCompatActivity implements AdapterView.OnItemClickListener {
	SharedPreferences prefs;
    /**
     * Items built from the loaded set rows and the progress list; the grid position used on click
     * is an index into this list.
     */
    private ArrayList<QuizSetItem> items;
	private AlertDialog alertDialog;
	private String quizNoEx;
	private String appLanguage;
    private String appTitle;
    private String premium;
    private String code;
    private boolean layoutBoolean;
	private String setKey;
	private GridView gridView;
	/**
	 * First visible grid position saved by the last tap; 0 is both the default and the reset
	 * value, so no scroll is needed for it.
	 */
	private int pos;

	// stores the list as a comma-separated string under the active course key
	private void saveSetList(ArrayList<String> setsList) {
		// Joins with commas and no trailing comma, e.g. ["1","0"] becomes "1,0"; an empty list is
		// stored as "".
		String actionString = "";
		for (int i = 0; i < setsList.size(); i++) {
			actionString += setsList.get(i);
			if (i != setsList.size() - 1) {
				actionString += ",";
			}
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(setKey, actionString);
		editor.commit();
	}

    private void openQuizIntro(int position) {
        Intent in = new Intent(this,QuizIntro.class);
        // The grid index is passed as the set number, under the key read from the i_set_no string
        // resource.
        in.putExtra(quizNoEx,position);
        startActivity(in);
        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }

	/**
	 * Reads every preference that loadGridView and the click handler use, so it must run before
	 * them; it also rewrites the progress string each time the screen resumes.
	 */
	private void loadSetsList() {
		this.appLanguage = getString(R.string.app_language);
		this.quizNoEx = getString(R.string.i_set_no);
		this.prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		this.code = this.prefs.getString(getString(R.string.sp_keylang), "en");
	    this.layoutBoolean = this.prefs.getBoolean(this.getString(R.string.sp_lgelayout), false);//which layout should be used, default portrait
	    this.appTitle = prefs.getString(getString(R.string.i_title), "DalviVel");

	    this.premium = this.getString(R.string.is_premium);
		// A "no" in the build resource is replaced by the stored preference; onItemClick then
		// opens locked sets only when the value is exactly "yes".
		if (premium.equals("no")) { this.premium = prefs.getString(getString(R.string.i_premium), "no"); }// check if premium is checked, if not, check prefs
		
		this.setKey = prefs.getString(getString(R.string.key_qs), "0");// which course is currently activated
		this.pos = prefs.getInt("LIST_POSITION3",0);
		
		String courseCode = prefs.getString(this.setKey,"0");
		ArrayList<HashMap<String, String>> quizInfoList = QuizLoader.loadMenuSets(this, "menu_quiz_sets", LanguageHelper.languageKey(this.code));
		ArrayList<String> setsList = LanguageHelper.buildProgressList(quizInfoList.size(), courseCode);
		
		this.saveSetList(setsList);
        items = QuizSetItem.createItems(this, quizInfoList, setsList, code);
    }

	private void loadGridView() {
        int colWidth;
        DisplayMetrics d = getResources().getDisplayMetrics();// dynamic design for different screen size
        int width = d.widthPixels; 
        // With the larger layout, columns are a fifth of the width, otherwise a quarter, e.g. 1080
        // pixels gives 216 or 270.
        int quarterWidth = (width/4);
        int fifthWidth  = (width/5);

        if (this.layoutBoolean)
            colWidth = fifthWidth;
        else colWidth = quarterWidth;

        setContentView(R.layout.grid_course);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(this.appTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);  //back arrow to previous activity

		gridView = (GridView) findViewById(R.id.gridView);
		CourseSetAdapter adapter = new CourseSetAdapter(this, items, colWidth, this.code, this.premium, this.layoutBoolean, this.appLanguage);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

	}

	/**
	 * Builds and shows the upgrade dialog; string resources are looked up by name with the
	 * language code as a suffix, so each supported code needs d_pro_, d_pro2_ and d_pro3_ entries.
	 */
	private void showDialog() {
		int dId;
		if (this.code.equals("ar") || this.code.equals("fa")) {
			dId = R.layout.d_buypro2;
		} else dId = R.layout.d_buypro1;

		String premiumNotice = getString(this.getResources().getIdentifier("d_pro_" + this.code, "string", this.getPackageName()));
		String fullVersionOffer = getString(this.getResources().getIdentifier("d_pro2_" + this.code, "string", this.getPackageName()));
		String upgradeNotice = getString(this.getResources().getIdentifier("d_pro3_" + this.code, "string", this.getPackageName()));
		// The icon drawable's name is the value of the icon_ string for the app language with a
		// "p" appended.
		String iconName = getString(this.getResources().getIdentifier("icon_" + this.appLanguage, "string", this.getPackageName())) + "p";

		View v = this.getLayoutInflater().inflate(dId, null);
		ImageView close = (ImageView) v.findViewById(R.id.bExit);
		ImageView icon = (ImageView) v.findViewById(R.id.iIcon);
		TextView messageText = (TextView) v.findViewById(R.id.tDialog);
		TextView offerText = (TextView) v.findViewById(R.id.tDialog2);
		ImageView image = (ImageView) v.findViewById(R.id.bOk);

		image.setBackgroundResource(this.getResources().getIdentifier("mi_google_play_badge", "drawable", this.getPackageName()));
		
		if (this.code.equals("fr") || this.code.equals("ru")) {
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            offerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		} else if (this.code.equals("ko") || this.code.equals("chs") || this.code.equals("cht") || this.code.equals("th") || this.code.equals("fa") || this.code.equals("ar")) {
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            offerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
		} else { 
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            offerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		}
		
		String message = "";
		
		if (this.layoutBoolean) {
			message = premiumNotice+"\n"+upgradeNotice;
		} else message = premiumNotice+" "+upgradeNotice;
		
		messageText.setText(message);
		offerText.setText(fullVersionOffer);
		icon.setBackgroundResource(this.getResources().getIdentifier(iconName, "drawable", this.getPackageName()));

		// Kept in a field so onPause can dismiss it if it is still showing.
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setCancelable(true);
		alertDialog.setView(v);
		alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

		alertDialog.show();
		
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { // market link will open market, but not initiate a payment
				final String appPackageName = getString(R.string.app_url);
				try {
				    // Tries the market: URI first; if no activity can handle it, opens the web
				    // store page instead.
				    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
				    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
				}
				alertDialog.dismiss();
			}
		});
		
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	
	@Override
	public void onBackPressed() {
		SharedPreferences.Editor editor = prefs.edit();
    	// Resets the saved scroll position so that the next visit starts at the top of the grid.
    	editor.putInt("LIST_POSITION3", 0);
    	editor.commit();
	
		super.onBackPressed();
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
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

    @Override
	public void onItemClick(AdapterView<?> parent, View holder, int index, long id) {
		// The first visible position is saved, not the tapped index, so returning restores the
		// scroll rather than the selection.
		int firstVisible = gridView.getFirstVisiblePosition();
		SharedPreferences.Editor editor = this.prefs.edit();
    	editor.putInt("LIST_POSITION3", firstVisible);
    	editor.commit();
    	
		// Indices 0-19 are open to everyone, and 20-23 are also open when the app language is one
		// of the listed codes; for example, index 22 opens for "de" and shows the dialog for any
		// other code, while index 24 needs premium "yes".
		if (this.premium.equals("yes") || (index < 20)
				|| (index < 24 && (this.appLanguage.equals("chs") || this.appLanguage.equals("en") || this.appLanguage.equals("fr") 
				|| this.appLanguage.equals("de") || this.appLanguage.equals("it") || this.appLanguage.equals("ja") || this.appLanguage.equals("ko") || this.appLanguage.equals("es")))) {
			openQuizIntro(index);
		} else this.showDialog();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag;
		switch (item.getItemId()) {
			// The up arrow goes through onBackPressed, so it also resets the saved position and
			// plays the exit animation.
			case android.R.id.home:
                onBackPressed();
                flag= true;
                break;
            default:
            	flag=super.onOptionsItemSelected(item);
		}
		return flag;
	}

	@Override
	protected void onPause() {	    
		if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
	    }
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
        // The layout is set here rather than in onCreate, so the grid is rebuilt with fresh
        // progress each time the screen resumes.
        this.loadSetsList();
        this.loadGridView();

    	if (this.pos>0) { // scroll back to the first item that was visible before
    		this.gridView.setSelection(this.pos);
    	}

	}
}
