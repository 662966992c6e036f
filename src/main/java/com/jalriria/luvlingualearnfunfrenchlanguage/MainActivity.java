/*
 * Main menu screen of a language-learning app. On each resume it opens the "prefs_string"
 * preferences and either starts a loading screen, if the splash flag is unset, or builds the menu.
 * Building the menu reads the chosen language, sorts the app's language resource into one of five
 * groups, loads menu items, saves menu titles to preferences and lays out a grid. A tap on the
 * grid is routed by its position and the language group; the options menu opens other screens,
 * email, sharing and web links. prefs is only assigned in onResume, so every method that reads it
 * relies on onResume having run first.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.dalvivel.luvlingualanguages.VCAlphabetMenu;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends AppCompatActivity implements OnItemClickListener{

	/**
	 * Read from "FIRST_OPEN"; false until setupGrid has sent the user to Settings once and
	 * committed true.
	 */
	private boolean firstOpen;

	SharedPreferences prefs;

	/*Layout*/
	private int menuVariant;
	/**
	 * Width in pixels handed to the grid adapter, 30% of the screen width (see
	 * loadLanguageSettings).
	 */
	private int columnWidth;
	/**
	 * Only ever set to true, from the layout's tag, so once true it stays true for this activity
	 * instance.
	 */
	private boolean isLargeLayout;
	private String languageCode;
	private String appLanguage;
	/**
	 * Each map holds one item's label per language code; the "en" entry is the one buildMenu
	 * matches titles against.
	 */
	private ArrayList<HashMap<String,String>> menuItems;

	/*Language*/
	private boolean isJapanese;
	/**
	 * With isJapanese above, these group flags are set by loadLanguageSettings; the else-if chain
	 * sets at most one per call, and none for an unlisted code, in which case most positions from
	 * 3 on do nothing in onItemClick.
	 */
	private boolean isKoreanThaiVietnamese;
	private boolean isEuropean;
	private boolean isPersianCzechPortuguese;
	private boolean isRussianSwedish;

	/**
	 * commit writes synchronously, so both values are stored before the caller's following
	 * startActivity.
	 */
	private void storeKeyPair(String strCat, String strKey){		
		Editor editor=prefs.edit();
		
		editor.putString(getString(R.string.key_qc), strCat);
		editor.putString(getString(R.string.key_qs), strKey);
		
		editor.commit();
	}


	private void loadLanguageSettings(){

		// Falls back to "en" when no language has been stored yet.
		languageCode = prefs.getString("KEY_LANG", "en");
		firstOpen = prefs.getBoolean("FIRST_OPEN", false);
		appLanguage = getString(R.string.app_language);

		if(appLanguage.equals("ja"))
			isJapanese = true;
		else if(appLanguage.equals("ko") ||
				appLanguage.equals("th") ||
				appLanguage.equals("vi"))
			isKoreanThaiVietnamese = true;
		else if(appLanguage.equals("chs") ||
				appLanguage.equals("en") ||
				appLanguage.equals("es") ||
				appLanguage.equals("de") ||
				appLanguage.equals("fr") ||
				appLanguage.equals("it"))
			isEuropean = true;
		else if(appLanguage.equals("fa") ||
				appLanguage.equals("cs") ||
				appLanguage.equals("pt"))
			isPersianCzechPortuguese = true;
		else if(appLanguage.equals("ru") ||
				appLanguage.equals("sv"))
			isRussianSwedish = true;

		/*Column width is 30% of the screen width*/
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Integer math multiplies before dividing to keep precision: a 1080-pixel-wide screen
		// gives 1080 * 3 / 10 = 324.
		columnWidth = dm.widthPixels * 3 / 10;

		// Order matters: setupGrid passes menuItems and menuVariant to the adapter, and both are
		// filled in by buildMenu.
		buildMenu();
		setupGrid();
	}


	private void buildMenu(){
		/*Header titles*/
		String settingsTitle = "WordNest";
		String statsTitle = "WordNest";
		String searchTitle = "WordNest";

		// Items come from the "menu_sets" source for the key derived from the chosen language; all
		// are copied into a fresh list below.
		ArrayList<HashMap<String,String>> allMenuItems = QuizLoader.loadMenuSets(this, "menu_sets",
				LanguageHelper.languageKey(languageCode));

		menuItems = new ArrayList<HashMap<String, String>>();

		for(int i = 0; i <allMenuItems.size(); i++){
			menuItems.add(allMenuItems.get(i));
		}

		/*Get menu item title names*/
		for(int i = 0; i <13; i++){
			if(menuItems.get(i).get("en").equals("Search"))
				searchTitle = menuItems.get(i).get(languageCode);
			else if(menuItems.get(i).get("en").equals("Settings"))
				settingsTitle = menuItems.get(i).get(languageCode);
			else if(menuItems.get(i).get("en").equals("Game\nStats")){
				statsTitle = menuItems.get(i).get(languageCode);
				break;
			}
		}

		Editor editor= prefs.edit();
		// Position 1's label is saved as the games title; onItemClick opens position 1 as the
		// games menu.
		editor.putString(getString(R.string.i_title_g), menuItems.get(1).get(languageCode));
		/*Get titles for menu items*/
		editor.putString(getString(R.string.i_title_settings), settingsTitle);
		editor.putString(getString(R.string.i_title_search), searchTitle);
		editor.putString(getString(R.string.i_title_stats), statsTitle);
		editor.commit();

		// The variant follows the group: 12 for Japanese, 10 for Korean/Thai/Vietnamese and
		// European, 9 for Persian/Czech/Portuguese, and 8 for Russian/Swedish or no group.
		menuVariant = 8;
		if(isJapanese)
			menuVariant = 12;
		else if(isKoreanThaiVietnamese || isEuropean)
			menuVariant = 10;
		else if(isPersianCzechPortuguese)
			menuVariant = 9;
	}

	private void setupGrid(){
		setContentView(R.layout.grid_main);

		RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.rLayout);
		// The tag comes from whichever grid_main layout resources resolve, and must be a non-null
		// String or equals throws.
		String tag = (String) rLayout.getTag();

		if(tag.equals("largeLayout"))
			isLargeLayout = true;

		Editor editor2= prefs.edit();
		// Persisted so the value is available under sp_lgelayout beyond this activity.
		editor2.putBoolean(getString(R.string.sp_lgelayout), isLargeLayout);
		editor2.commit();
		
		setupToolbar();
		/*****Setup Board*****/
		GridView gridview = (GridView) findViewById(R.id.gridView);

		MenuGridAdapter menuGridAdapter = new MenuGridAdapter(this, 
				menuItems,													
				columnWidth, languageCode,
				menuVariant,
				isLargeLayout);
		gridview.setAdapter(menuGridAdapter);

		gridview.setOnItemClickListener(this);

		/*First open in the app's own language: go to settings.*/
		if(appLanguage.equals(languageCode) && !firstOpen){
			// The flag is committed before starting Settings, so a later resume in the same
			// language skips this redirect.
			Editor editor3= prefs.edit();
			editor3.putBoolean("FIRST_OPEN", true);
			editor3.commit();
			Intent i = new Intent(this, Settings.class);
			startActivity(i);
			overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
		}
	}


	private void setupToolbar(){
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(getString(R.string.app_name));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	}

	private void openAlphabetMenu(){
		// For the listed languages there is no alphabet screen; nothing starts, but the slide
		// transition is still applied.
		if(appLanguage.equals("chs") || appLanguage.equals("en") || appLanguage.equals("fa") || 
				appLanguage.equals("ko") || appLanguage.equals("pt") || appLanguage.equals("th") || 
				appLanguage.equals("vi")){}
		else{
			Intent i = new Intent(this, VCAlphabetMenu.class);
			startActivity(i);
		}
		overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
	}

	/**
	 * Same pattern as openAlphabetMenu: the listed languages start no screen and only apply the
	 * transition.
	 */
	private void openGrammarMenu(){
		if(appLanguage.equals("en") || appLanguage.equals("ja") || appLanguage.equals("th") || 
				appLanguage.equals("vi")){}
		else{
			Intent i = new Intent(this, ZGrammar1Menu.class);
			startActivity(i);
		}
		overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
	}

	private void openFlashCards(){
		// LanguageMenu is also opened for language sets; the stored pair (".FlashCards" here,
		// ".LanguageSets" in onItemClick) is what tells the two entries apart.
		storeKeyPair(".FlashCards", getString(R.string.sp_keyfc));
		Intent i = new Intent(this, LanguageMenu.class);
		startActivity(i);
		overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
	}

	private void openFavorites(){
		Intent i = new Intent(this, FavsView.class);
		startActivity(i);
		overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
	}

	private void openSearch(){
		Intent i = new Intent(this, SearchWord.class);
		startActivity(i);
		overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
	}

	private void openStats(){
		Intent i = new Intent(this, GameStats.class);
		startActivity(i);
		overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
	}

	private void openSettings(){
		Intent i = new Intent(this, Settings.class);
		startActivity(i);
		overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
	}

	private void openPlayStore(){
		try{
			// Tries the store app's market: link first; if no activity handles it,
			// ActivityNotFoundException falls back to the web address.
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + getPackageName())));
		}catch(android.content.ActivityNotFoundException ae){
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" 
							+ getPackageName())));
		}
	}

	private void openPublisherPage(){
		try{
			startActivity(new Intent(Intent.ACTION_VIEW, 
					Uri.parse("market://search?q=pub:WordNest")));
		}catch(android.content.ActivityNotFoundException anfe){
			startActivity(new Intent(Intent.ACTION_VIEW, 
					Uri.parse("http://play.google.com/store/search?q=pub:WordNest")));
		}
	}

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}


	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before content is set; setContentView only runs later,
		// from onResume through setupGrid.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The ad SDK is initialised with an app ID built from the "ca-app-pub-" prefix and a
		// string resource.
		MobileAds.initialize(this, "ca-app-pub-" + getString(R.string.sp_id));
	} 


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main3, menu);

		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> rootView, View v, int posValue, long id) {

		Editor editor= prefs.edit();
		// The tapped item's label is saved for every position before dispatch; cases 0 and 2 write
		// the same value again.
		editor.putString(getString(R.string.i_title), menuItems.get(posValue).get(languageCode));
		editor.commit();

		Intent i;

		// Each position's meaning depends on the language group and matches the grid built with
		// menuVariant. For example, position 8 is flash cards for Japanese, favorites for the
		// European group, settings for Persian/Czech/Portuguese and stats for Russian/Swedish.
		switch (posValue){
		case 0:
			editor= prefs.edit();
			editor.putString(getString(R.string.i_title), menuItems.get(0).get(languageCode));
			editor.commit();
			i = new Intent(this, CourseMenu.class);
			startActivity(i);
			overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
			break;

		case 1:
			i = new Intent(this, GamesMenu.class);
			startActivity(i);
			overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
			break;

		case 2:
			editor= prefs.edit();
			editor.putString(getString(R.string.i_title), menuItems.get(2).get(languageCode));
			editor.commit();
			i = new Intent(this, KidsMenu.class);
			startActivity(i);
			overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
			break;
			
		case 3:
			// Example: for appLanguage "en" (European group) position 3 calls openAlphabetMenu,
			// which lists "en", so no screen opens; for "ja" the same position opens the grammar
			// menu.
			if(isJapanese){
				openGrammarMenu();
			}
			else if(isKoreanThaiVietnamese || isEuropean || isPersianCzechPortuguese){
				openAlphabetMenu();
			}
			else if(isRussianSwedish){
				storeKeyPair(".LanguageSets", getString(R.string.sp_keyls));
				i = new Intent(this, LanguageMenu.class);
				startActivity(i);
				overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
			}
			break;
			
		case 4:
			if(isRussianSwedish){
				openFlashCards();
			}
			else{
				storeKeyPair(".LanguageSets", getString(R.string.sp_keyls));
				i = new Intent(this, LanguageMenu.class);
				startActivity(i);
				overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
			}
			break;
			
		case 5:
			// For Japanese, positions 5 to 7 start nothing.
			if(isJapanese){

			}
			else if(isKoreanThaiVietnamese || isEuropean){
				openGrammarMenu();
			}
			else if(isPersianCzechPortuguese){
				openFlashCards();
			}
			else if(isRussianSwedish){
				openSearch();
			}
			break;
			
		case 6:
			if(isJapanese){

			}
			else if(isKoreanThaiVietnamese || isEuropean){
				openFlashCards();
			}
			else if(isPersianCzechPortuguese){
				openSearch();
			}
			else if(isRussianSwedish){
				openFavorites();
			}
			break;
			
		case 7:
			if(isJapanese){

			}
			else if(isKoreanThaiVietnamese || isEuropean){
				openSearch();
			}
			else if(isPersianCzechPortuguese){
				openFavorites();
			}
			else if(isRussianSwedish){
				openSettings();
			}			
			break;
			
		case 8:
			if(isJapanese){
				openFlashCards();
			}else if(isKoreanThaiVietnamese || isEuropean){
				openFavorites();
			}else if(isPersianCzechPortuguese){
				openSettings();
			}else if(isRussianSwedish){
				openStats();
			}			
			break;
			
		case 9:
			if(isJapanese){
				openSearch();
			}else if(isKoreanThaiVietnamese || isEuropean){
				openSettings();
			}else if(isPersianCzechPortuguese){
				openStats();
			}else if(isRussianSwedish){
				openPlayStore();
			}			
			break;
			
		case 10:
			if(isJapanese){
				openFavorites();
			}else if(isKoreanThaiVietnamese || isEuropean){
				openStats();
			}else if(isPersianCzechPortuguese){
				openPlayStore();
			}else if(isRussianSwedish){
				openPublisherPage();
			}			
			break;
			
		case 11:
			if(isJapanese){
				openSettings();
			}else if(isKoreanThaiVietnamese || isEuropean){
				openPlayStore();
			}else{
				openPublisherPage();
			}			
			break;
			
		case 12:
			if(isJapanese){
				openStats();
			}else{
				openPublisherPage();
			}			
			break;
			
		case 13:
			// Positions 13 and 14 act only for Japanese; every other group leaves them unhandled.
			if(isJapanese){
				openPlayStore();
			}			
			break;

		case 14:
			if(isJapanese){
				openPublisherPage();
			}			
			break;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		case R.id.action_settings:
			Intent i = new Intent(this, Settings.class);
			startActivity(i);
			overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
			return true;

		case R.id.action_stats:
			i = new Intent(this, GameStats.class);
			startActivity(i);
			overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
			return true;

		case R.id.action_email:
			String email = getResources().getString(R.string.app_email);
			String subject = getResources().getString(R.string.email_subject);

			Intent intent = 
					new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",email, null));

			// The address is given both in the mailto URI and in EXTRA_EMAIL; the chooser lets the
			// user pick the mail app.
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {email});
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			startActivity(Intent.createChooser(intent, "EMAIL"));
			return true;

		case R.id.action_privacy:
			i = new Intent(this, PrivacyAct.class);
			startActivity(i);
			overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
			return true;

		case R.id.action_facebook:
			String url = getResources().getString(R.string.facebook_url);
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;

		case R.id.action_twitter:
			url = getResources().getString(R.string.twitter_url);
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;

		case R.id.action_favorites:
			i = new Intent(this, FavsView.class);
			startActivity(i);
			overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
			return true;
			
		case R.id.action_share:
			String shareBody = getResources().getString(R.string.share_app_text);
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(shareIntent, "SHARE")); 
			return true;

		case R.id.action_dalvivel:
			openPublisherPage();
			return true;

		default:
			// Ids not handled here go to the default handling.
			return super.onOptionsItemSelected(item);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Assigned on every resume before anything else reads it; earlier lifecycle methods must
		// not touch prefs.
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		// An unset key_splash_loaded flag sends the user to QuizLoad, and the grid is not built on
		// this pass.
		boolean isFirstLoad = prefs.getBoolean(getString(R.string.key_splash_loaded), false);
		
		if(!isFirstLoad){
			Intent i = new Intent(this, QuizLoad.class);
			startActivity(i);
		}
		else{
			// Running on each resume re-reads KEY_LANG and rebuilds the menu and grid, so a
			// language stored while away shows on return.
			loadLanguageSettings();
		}
	}

}
