/*
 * Shows the course's quiz sets as a grid, keeps each set's progress in shared preferences, and
 * starts a quiz for a tapped set unless it is locked behind premium. Each resume calls
 * loadCourseData, which reads settings and the progress string (moving older keys over through
 * loadSetProgress), normalizes it to one entry per set, writes it back and builds the grid items;
 * setUpGridView then rebuilds the screen and the grid is scrolled to the saved position. The prefs
 * field is only assigned in loadCourseData, so the click, back and save paths rely on a resume
 * having happened first. The key "G_POS_COURSE" holds the grid scroll position between visits: a
 * tap stores it and back resets it.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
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

public class CourseMenu extends AppCompatActivity implements AdapterView.OnItemClickListener {
	private boolean largeLayout;
	private String languageCode, premiumStatus, appLanguage, appTitle;
	private ArrayList<QuizSetItem> courseItems;
	private AlertDialog dialog;
	SharedPreferences prefs;
	private GridView gridView;
	private int coursePosition;
	private String courseKey;

	/**
	 * Icon drawable names handed to QuizSetItem.createItems together with the set details, so an
	 * entry is matched to a set by its place in the array; many entries repeat because several
	 * sets share one icon.
	 */
	private String[] menuIcons = { "mi_directions", "mi_places1", "mi_food1",
			"mi_food2", "mi_animals1", "mi_animals", "mi_interests1",
			"mi_interests", "mi_numbers1", "mi_numbers2", "mi_numbers3",
			"mi_body", "mi_body1", "mi_countries1", "mi_countries2",
			"mi_clothing1", "mi_clothing2", "mi_numbers4", "mi_numbers5",
			"mi_numbers6", "mi_countries1", "mi_countries2", "mi_essentials",
			"mi_essentials", "mi_indoors", "mi_indoors", "mi_language1",
			"mi_language2", "mi_language3", "mi_fruit", "mi_fruit",
			"mi_numbers7", "mi_numbers8", "mi_numbers9", "mi_numbers10",

			"mi_places1", "mi_directions", "mi_places1", "mi_directions",
			"mi_places1", "mi_directions", "mi_vegetables", "mi_vegetables",

			"mi_food2", "mi_food3", "mi_food1", "mi_food2", "mi_food3",
			"mi_food1", "mi_food2", "mi_fruit", "mi_fruit",

			"mi_kids", "mi_animals1", "mi_animals", "mi_kids", "mi_animals1",
			"mi_animals", "mi_countries1", "mi_countries2", "mi_countries1",
			"mi_countries2", "mi_countries1", "mi_countries2", "mi_language1",
			"mi_language2", "mi_language3", "mi_sports", "mi_sports",
			"mi_sports",

			"mi_interests", "mi_interests1", "mi_interests", "mi_interests1",
			"mi_interests", "mi_body1", "mi_body", "mi_body1", "mi_body",
			"mi_body1", "mi_body", "mi_time", "mi_time", "mi_time",
			"mi_restaurant", "mi_restaurant", "mi_restaurant", "mi_clothing1",
			"mi_clothing2", "mi_clothing1", "mi_clothing2", "mi_clothing1",
			"mi_clothing2", "mi_colors", "mi_colors", "mi_colors",

			"mi_school", "mi_school", "mi_school", "mi_school", "mi_school",
			"mi_transport", "mi_transport", "mi_transport", "mi_outdoors",
			"mi_outdoors", "mi_outdoors", "mi_outdoors", "mi_world",
			"mi_world",

			"mi_weather", "mi_weather", "mi_weather", "mi_emergencies",
			"mi_emergencies", "mi_emergencies", "mi_work", "mi_work",
			"mi_work", "mi_family", "mi_family", "mi_family", "mi_essentials",
			"mi_essentials", "mi_indoors", "mi_indoors",
			"mi_indoors",

			// Verbs
			"mi_verbs", "mi_verbs", "mi_verbs", "mi_verbs", "mi_verbs",
			"mi_verbs", "mi_verbs", "mi_verbs", "mi_verbs", "mi_verbs",
			"mi_verbs", "mi_verbs", "mi_verbs",

			// Adjectives
			"mi_adj", "mi_adj", "mi_adj", "mi_adj", "mi_adj", 
			"mi_adj", "mi_adj", "mi_adj",

			
			//Countries
			"mi_countries1", "mi_countries2", "mi_countries1",
			"mi_countries2", 
			
			//Home
			"mi_indoors", "mi_indoors", "mi_indoors", "mi_indoors", 
			//Essentials
			"mi_essentials", "mi_essentials", "mi_essentials",
			
			//Restaurant
			"mi_restaurant", "mi_restaurant", 
			//Interests
			"mi_interests1","mi_interests",
			//Sports
			"mi_sports","mi_sports",
			//Vegetables
			"mi_vegetables", "mi_vegetables","mi_vegetables", 
			//Food
			"mi_food2", "mi_food3",
			"mi_food1", "mi_food2", "mi_food3", "mi_food1", "mi_food2", 
			
			"mi_food3","mi_outdoors", "mi_outdoors",
			//Clothes
			"mi_clothing1", "mi_clothing2",
			
			//Body
			"mi_body", "mi_body",
			//School
			"mi_school",  "mi_school", "mi_school", "mi_school","mi_school",
			//Emergencies
			 "mi_emergencies", "mi_emergencies"
	
	};

	/**
	 * Joins the list with commas and no trailing comma, for example ["2","0","1"] becomes "2,0,1"
	 * and an empty list becomes an empty string, then stores it under courseKey; commit writes
	 * synchronously, so loadSetProgress sees the new value on the next resume.
	 */
	private void saveCourseSets(ArrayList<String> setList){
		String setString="";
		for (int a=0;a<setList.size();a++){
			setString+=setList.get(a);
			if (a!=setList.size()-1){
				setString+=",";
			}
		}
		Editor edit=prefs.edit();
		edit.putString(courseKey, setString);
		edit.commit();
	}

	@Override
	public void onBackPressed(){
		// Resetting the stored scroll position to 0 means the next visit starts at the top,
		// because onResume only scrolls when the value is above 0.
		Editor editPos = prefs.edit();
		editPos.putInt("G_POS_COURSE", 0);
		editPos.commit(); 
		super.onBackPressed(); 
		overridePendingTransition(R.anim.slidein_left,R.anim.slideout_right);
	}
	
	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		// Must run before any content view is set; content is only set later in setUpGridView, so
		// this order holds.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // Fullscreen
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Storing the first visible row lets onResume scroll back to the same spot after the quiz
		// activity returns.
		int firstPosition = gridView.getFirstVisiblePosition();
		Editor editPos = prefs.edit();
		editPos.putInt("G_POS_COURSE", firstPosition);
		editPos.commit();
		
		// Without premium, sets 0 to 39 are open, 40 to 49 are open only when appLanguage is one
		// of the listed codes, and 50 and up are always locked. Example: position 45 with "de"
		// makes the inner test false, so the quiz starts; position 45 with a code not listed, or
		// position 52 with any code, shows the dialog instead.
		if (!premiumStatus.equals("yes") && (position>=40 && (position>=50 || 
				!appLanguage.equals("chs") && !appLanguage.equals("en") && 
				!appLanguage.equals("fr") && !appLanguage.equals("de") && 
				!appLanguage.equals("it") && !appLanguage.equals("ja") && 
				!appLanguage.equals("ko") && !appLanguage.equals("es")))
				) {
			showPremiumDialog();
		} else {
			startQuiz(position);
		}
	}

	@Override
	// Respond if items in the menu are selected
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case R.id.action_settings:
			Intent settIntent1 = new Intent(this, Settings.class);
			startActivity(settIntent1);
			overridePendingTransition(R.anim.slidein_right,
					R.anim.slideout_left);
			return true;
		case R.id.action_search:
			Intent searchIntent = new Intent(this, SearchWord.class);
			startActivity(searchIntent);
			overridePendingTransition(R.anim.slidein_right,
					R.anim.slideout_left);
			return true;	
		case R.id.action_rate_app:
			final String appPackageName = this.getPackageName();
			try {
				// The market scheme opens the store app; if no activity handles it, the catch
				// retries with the web address.
				Intent rateIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + appPackageName));
				startActivity(rateIntent);
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id="
								+ appPackageName)));
			}
			
			return true;
		case R.id.action_email:
			String emailAddress=getString(R.string.app_email);
			String emailSubject=getString(R.string.email_subject);
			// ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
			        "mailto",emailAddress, null));
			    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
			    emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
			    startActivity(Intent.createChooser(emailIntent, "EMAIL"));
			return true;	
		case R.id.action_share:
			String shareBody = getString(R.string.share_app_text);
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, "SHARE"));
			return true;	
		case R.id.action_stats:
			Intent i=new Intent(this, GameStats.class);
			startActivity(i);
			overridePendingTransition(R.anim.slidein_right,R.anim.slideout_left);
			return true;	
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			// Invoke the superclass to handle it
			return super.onOptionsItemSelected(menuItem);
		}
	}

	@Override
	protected void onPause() {
		// The dialog is dismissed on pause so its window is not left attached to an activity that
		// is going to the background.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Data is reloaded on every resume, so progress written by a finished quiz shows when the
		// user returns; the grid must be built after the data because the adapter takes
		// courseItems.
		loadCourseData();
		setUpGridView();
		if (coursePosition > 0) {
			gridView.setSelection(coursePosition);
		}
	}

	private void loadCourseData() {
		appLanguage = getString(R.string.app_language);
		courseKey = getString(R.string.sp_key_course);
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		premiumStatus=getString(R.string.is_premium);
		// A build value other than "no" is used as is; only "no" falls back to the purchase flag
		// stored in preferences.
		if (premiumStatus.equals("no")){
			premiumStatus = prefs.getString(getString(R.string.i_premium),"no");
		}
		languageCode = prefs.getString(getString(R.string.sp_keylang), "en");
		largeLayout=prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		appTitle = prefs.getString(getString(R.string.i_title), "DalviVel");
		coursePosition = prefs.getInt("G_POS_COURSE",0);
		
		ArrayList<HashMap<String, String>> quizDetails = QuizLoader.loadMenuSets(
				this, "menu_course_sets", LanguageHelper
						.languageKey(languageCode));
		// buildProgressList receives the set count, so the list matches the number of sets; saving
		// it right away keeps the stored string in that normalized form.
		String setProgress=loadSetProgress();
		ArrayList<String> setList=LanguageHelper.buildProgressList(quizDetails.size(), setProgress);
		saveCourseSets(setList);
		courseItems=QuizSetItem.createItems(quizDetails, setList, languageCode, menuIcons);
	}

	/**
	 * Returns the stored course progress, or "0" when there is none, after first trying to merge
	 * two older progress keys. Neither older key set: "0" is returned. Only the first set: its
	 * value is used and that key is cleared. Only the second set: it is placed after a run of zero
	 * entries. Both set: they are joined with a comma and both keys are cleared. A stored value of
	 * exactly "0" counts as absent, because that is also the default.
	 */
	private String loadSetProgress() {
		// Get shared preferences
		String setList = prefs.getString(courseKey, "0");
		if (setList.equals("0")) {
			String newQSets = prefs.getString(getString(R.string.sp_keybegq),
					"0");
			String oldQSets = prefs.getString(getString(R.string.sp_keyintq),
					"0");
			if (!(newQSets.equals("0") && oldQSets.equals("0"))) {
				if (!newQSets.equals("0") && oldQSets.equals("0")) {
					setList = newQSets;
					// Clear old values after they have been moved
					Editor editOld = prefs.edit();
					editOld.putString(getString(R.string.sp_keybegq), "0");
					editOld.commit();
				} else {
					if (newQSets.equals("0") && !oldQSets.equals("0")) {
						setList = "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,"
								+ oldQSets;
						Editor editOld = prefs.edit();
						editOld.putString(getString(R.string.sp_keyintq), "0");
						editOld.commit();
					} else {
						setList = newQSets + "," + oldQSets;
						Editor editOld = prefs.edit();
						editOld.putString(getString(R.string.sp_keybegq), "0");
						editOld.putString(getString(R.string.sp_keyintq), "0");
						editOld.commit();
					}
				}
			}
		}
		return setList;
	}

	private void setUpGridView() {
		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		int gridWidth = metrics.widthPixels;

		// Cell sizes come from the screen width in pixels; for example a width of 1080 gives rows
		// of 216 and columns of 270.
		int rowHeight = (gridWidth / 5);
		int colWidth = (gridWidth / 4);
		// The content view is set again on each resume, so the toolbar and grid are rebuilt with a
		// fresh adapter every time.
		setContentView(R.layout.grid_course);
		setUpToolbar();
		// Get gridview from xml
		gridView = (GridView) findViewById(R.id.gridView);

		// Instantiate an item adapter
		CourseSetAdapter mAdapter = new CourseSetAdapter(this, courseItems,
				colWidth, rowHeight, languageCode, premiumStatus, largeLayout, appLanguage);

		// Set the adapter
		gridView.setAdapter(mAdapter);

		// Set the item click listener
		gridView.setOnItemClickListener(this);

	}

	private void setUpToolbar() {
		// Load the toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Set title
		getSupportActionBar().setTitle(appTitle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void showPremiumDialog() {
		int dialogLayout1 = R.layout.d_buypro1;

		// Arabic and Persian use the right-to-left dialog layout.
		if (languageCode.equals("ar") || languageCode.equals("fa")) {
			dialogLayout1 = R.layout.d_buypro2; // rtl
		}

		String dialogResource3 = "d_pro_";
		String dialogResource4 = "d_pro2_";
		String dialogResource5 = "d_pro3_";

		// The texts are found by resource name built from the language code, for example "d_pro_"
		// plus "fr"; getIdentifier returns 0 when no such string exists and getString then throws,
		// so every language code in use needs all three strings.
		String bigText = getString(getResources().getIdentifier(
				dialogResource3 + languageCode, "string", this.getPackageName()));
		String smallText = getString(getResources().getIdentifier(
				dialogResource4 + languageCode, "string", this.getPackageName()));
		String proText = getString(getResources().getIdentifier(
				dialogResource5 + languageCode, "string", this.getPackageName()));
		String iconName ="icon_" + appLanguage;

		// The icon name comes in two steps: the string resource "icon_" plus appLanguage holds a
		// name, and adding "p" gives the drawable that is loaded below.
		iconName= getString(getResources().getIdentifier(
		       iconName, "string", this.getPackageName()))+"p";
		
		
		// Get the layout inflater
		LayoutInflater inflater = this.getLayoutInflater();
		View view = inflater.inflate(dialogLayout1, null);
		ImageView exitButton = (ImageView) view.findViewById(R.id.bExit);
		ImageView iconView = (ImageView) view.findViewById(R.id.iIcon);
		TextView bigTextView = (TextView) view.findViewById(R.id.tDialog);
		TextView smallTextView = (TextView) view.findViewById(R.id.tDialog2);
		ImageView storeButton = (ImageView) view.findViewById(R.id.bOk);
		storeButton.setBackgroundResource(getResources().getIdentifier(
				"mi_google_play_badge", "drawable", this.getPackageName()));

		// French and Russian get a smaller headline, and the listed Asian and right-to-left
		// languages get a larger one.
		if (languageCode.equals("fr") || languageCode.equals("ru")) {
			bigTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
			smallTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		} else {
			if (languageCode.equals("ko") || languageCode.equals("chs")
					|| languageCode.equals("cht")
					|| languageCode.equals("th") || languageCode.equals("fa") || languageCode.equals("ar")) {
				bigTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
				smallTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
			} else {
				bigTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
				smallTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			}

		}

		// In the large layout the pro text moves to its own line; otherwise it follows the
		// headline after a space.
		bigTextView.setText(bigText +(largeLayout?"\n":" ")+proText);

		smallTextView.setText(smallText);
		iconView.setBackgroundResource(getResources().getIdentifier(
				iconName,"drawable", this.getPackageName()));

		
		// The dialog is kept in a field so onPause and both click handlers can dismiss it.
		dialog = new AlertDialog.Builder(this).create();

		dialog.setCancelable(true);
		dialog.setView(view);
		// A transparent window background lets the inflated layout supply the dialog's whole look.
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		dialog.show();

		storeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The store link uses the package named by app_url, not this app's own
						// package as the rate action does.
						String appPackageName = getString(R.string.app_url);
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse("market://details?id="
											+ appPackageName)));
						} catch (android.content.ActivityNotFoundException anfe) {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id="
											+ appPackageName)));
						}
						dialog.dismiss();

					}
				});

		exitButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});
	}

	private void startQuiz(int quizLevel) {

		Intent startQuiz = new Intent(this,
				CourseQuiz.class);
		// The grid position is sent as the set number, so the grid order must match the order of
		// sets in CourseQuiz.
		startQuiz.putExtra("SET_NO", quizLevel);
		startActivity(startQuiz);
		overridePendingTransition(R.anim.slidein_right,
				R.anim.slideout_left);
	}

}
