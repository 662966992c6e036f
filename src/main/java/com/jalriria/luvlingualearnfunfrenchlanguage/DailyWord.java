package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Shows the word DailyWordService last stored in prefs, plays its sound and lets the user toggle
 * it as a favorite.
 */
public class DailyWord extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

	SharedPreferences prefs;
	private boolean nonLatinScript;  //app language uses a non-Latin script
	private boolean largeText;  //use large fonts
	private boolean isFavorite;
	private boolean missingWord;
	private boolean soundLoaded;
	private int dialogButtonSize;
	private int sdkInt;
	private int soundId;
	private int spareCounter = 0;
	private int displayMode = 0;
	private int topTextSize = 0;
	private int bottomTextSize = 0;
	private TextView topText;
	private TextView bottomText;
	private ImageView pictureView;
	private ImageView listenButton;
	private ImageView favoriteButton;
	private String appLanguage;
	private String currentWord;
	private String translation;
	private String phonetic;
	private String englishWord;
	private String picName;
	private String rawName;
	private String usesPhonetics;
	private String storeKey;
	private SoundPool soundPool;
	private ArrayList<FavoriteEntry> favorites;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//hide the status bar

		// loadSettings must run before setupViews, because refreshContent reads picName,
		// currentWord and translation. If it calls onBackPressed, it sets dialogButtonSize itself,
		// since setupViews has not set it yet.
		loadSettings();
		setupViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

		//use proper code depending on API
		sdkInt = Build.VERSION.SDK_INT;
		// A new SoundPool is built on every resume because onPause releases it. The sample is
		// reloaded each time.
		if(sdkInt < 21){initLegacySoundPool();}else{initSoundPool();}
	}

	@Override
	protected void onPause() {
		//release SoundPool
		if (soundPool != null) {
			soundPool.release();
			// Nulled so a released pool is never reused; onResume builds a new one.
			soundPool = null;
		}
		super.onPause();
	}

	private void loadSettings(){
		appLanguage = getString(R.string.app_language);
		usesPhonetics = getString(R.string.uses_phonetics);

		// Same prefs file and keys that DailyWordService writes when it picks the word.
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		currentWord = prefs.getString("DAILY_WORD_A", "no_word");
		translation = prefs.getString("DAILY_WORD_U", "no_word");
		phonetic = prefs.getString("DAILY_WORD_P", "no_word");
		englishWord = prefs.getString("DAILY_WORD_E", "no_word");
		picName = prefs.getString("DAILY_PIC", "no_pic");
		rawName = prefs.getString("DAILY_RAW", "no_raw");
		storeKey = getString(R.string.sp_keyrs);

		//check for languages with non-Latin script
		if(appLanguage.equals("fa") ||
		   appLanguage.equals("ko") ||
		   appLanguage.equals("ja") ||
		   appLanguage.equals("th") ||
		   appLanguage.equals("chs")){nonLatinScript = true;}

		//check for missing word (the defaults above mean nothing was stored)
		if(currentWord.equals("no_word") || rawName.equals("no_raw")){
			missingWord = true;
			// Opens the leave dialog instead of finishing at once; the activity closes only if the
			// user taps yes. setupViews has not yet set the dialog button size, so it is set here.
			dialogButtonSize = getResources().getDisplayMetrics().widthPixels / 4;
			onBackPressed();
		}
	}

	private void setupViews(){

		//set frame sizes based on screen size
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int screenHeight = metrics.heightPixels;
		int screenWidth = metrics.widthPixels;
		// 1080 px wide gives 216 px listen and favorite buttons.
		int fifthWidth = screenWidth / 5; //small 5th
		int fourthHeight = screenHeight / 4; //quarter height
		// Multiplying before dividing keeps integer precision: 1920 px high gives 864 px for the
		// text area.
		int textLayHeight = (screenHeight * 45) / 100;//top 45% of screen
		// 1080 px wide gives 270 px per dialog button, 540 px for the pair.
		dialogButtonSize = screenWidth / 4; //quarter width (x2 on 2 dialog buttons)

		//load main layout
		setContentView(R.layout.lay_dailyword);

		//set up custom toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("DalviVel");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		pictureView = (ImageView) findViewById(R.id.iPic);
		RelativeLayout textLay = (RelativeLayout) findViewById(R.id.textLayout);
		topText  = (TextView) textLay.findViewById(R.id.tTop);
		bottomText = (TextView) textLay.findViewById(R.id.tBottom);
		listenButton = (ImageView) findViewById(R.id.bListen);
		favoriteButton = (ImageView) findViewById(R.id.bFavorites);

		listenButton.requestLayout();
		listenButton.getLayoutParams().height = fifthWidth;
		listenButton.getLayoutParams().width = fifthWidth;

		favoriteButton.requestLayout();
		favoriteButton.getLayoutParams().height = fifthWidth;
		favoriteButton.getLayoutParams().width = fifthWidth;

		pictureView.requestLayout();
		pictureView.getLayoutParams().height = fourthHeight;
		// Square picture, a quarter of the screen height on each side.
		pictureView.getLayoutParams().width = fourthHeight;

		textLay.getLayoutParams().height = textLayHeight;

		listenButton.setBackgroundResource(R.drawable.xcircle_g_sel_sml);
		// Greyed out and disabled until the SoundPool reports a finished load in onSoundLoaded.
		listenButton.setEnabled(false);

		refreshContent();//display word and picture, enable buttons

		//add click listeners
		listenButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
	}

	private void refreshContent(){
		//load picture
		pictureView.setBackgroundResource(
				getResources().getIdentifier(picName.toLowerCase(), "drawable", getPackageName()));

		updateTexts();

		//set up favorites button and get any existing favorites
		checkFavorite();
	}

	private void checkFavorite(){
		// The button is reset to "not favorite" before the query, so a database error leaves it
		// unmarked.
		favorites = new ArrayList<>();
		FavoritesDb fdb;
		favoriteButton.setBackgroundResource(R.drawable.xcircle_o3); //assume this word is not a favorite
		isFavorite = false;

		try{
			fdb = new FavoritesDb(this);
			fdb.open();
			favorites = fdb.getAllFavorites();
			fdb.close();

			if(favorites != null && favorites.size() > 0){
				for(int i=0; i < favorites.size(); i++) {
					// Favorites match on the word text only, and the first match wins.
					if(currentWord.equals(favorites.get(i).getTargetText())){
						favoriteButton.setBackgroundResource(R.drawable.xcircle_g3); //mark as favorite
						isFavorite = true;
						break;
					}
				}
			}
		}catch (SQLiteException db) {}
	}

	/**
	 * Sizes come from length buckets: under 8 chars, 8 to 15, 16 and up. A 10-char word in mode 0
	 * with regular fonts gets 40 dip. Bottom text shrinks when it is over 30 chars. With
	 * phonetics, bottomLength measures the phonetic rather than the translation.
	 */
	private void updateTexts(){
		// Shown again first, because modes 1 and 2 hide it through hideBottomText.
		bottomText.setVisibility(View.VISIBLE);
		int topLength = currentWord.length();
		int bottomLength = translation.length();
		if(usesPhonetics.equals("yes")){
			bottomLength = phonetic.length();
			if(!largeText){//regular fonts
				if(displayMode == 0){//display top text, show bottom text: phonetic and translated word
					if(topLength < 8){
						topTextSize = 46;
					}else if(topLength < 16){
						topTextSize = 40;
					}else{
						topTextSize = 34;
					}
					if(bottomLength > 30){
						bottomTextSize = 22;
					}else{
						bottomTextSize = 30;
					}
				}else if(displayMode == 1){//display word, hide bottom text
					if(topLength < 8){
						topTextSize = 48;
					}else if(topLength < 16){
						topTextSize = 42;
					}else{
						topTextSize = 36;
					}
				}else if(displayMode == 2){//display phonetic, hide bottom text
					if(bottomLength < 8){
						topTextSize = 48;
					}else if(bottomLength < 16){
						topTextSize = 42;
					}else{
						topTextSize = 36;
					}
				}
			}else{//large fonts
				if(displayMode == 0){//display top text, show bottom text: phonetic and translated word
					if(topLength < 8){
						topTextSize = 58;
					}else if(topLength < 16){
						topTextSize = 50;
					}else{
						topTextSize = 46;
					}
					if(bottomLength > 30){
						bottomTextSize = 26;
					}else{
						bottomTextSize = 36;
					}
				}else if(displayMode == 1){//display word, hide bottom text
					if(topLength < 8){
						topTextSize = 60;
					}else if(topLength < 16){
						topTextSize = 52;
					}else{
						topTextSize = 48;
					}
				}else if(displayMode == 2){//display phonetic, hide bottom text
					if(bottomLength < 8){
						topTextSize = 60;
					}else if(bottomLength < 16){
						topTextSize = 52;
					}else{
						topTextSize = 48;
					}
				}
			}
		}else{ //doesn't use phonetics
			if(!largeText){//regular fonts
				if(displayMode == 0){//display top text, show bottom text: translated word
					if(topLength < 8){
						topTextSize = 46;
					}else if(topLength < 16){
						topTextSize = 40;
					}else{
						topTextSize = 34;
					}
					if(bottomLength > 30){
						bottomTextSize = 22;
					}else{
						bottomTextSize = 30;
					}
				}else if(displayMode == 1){//display word, hide bottom text
					if(topLength < 8){
						topTextSize = 48;
					}else if(topLength < 16){
						topTextSize = 42;
					}else{
						topTextSize = 36;
					}
				}else if(displayMode == 2){//display translated word, hide bottom text
					if(bottomLength < 8){
						topTextSize = 48;
					}else if(bottomLength < 16){
						topTextSize = 42;
					}else{
						topTextSize = 36;
					}
				}
			}else{//large fonts
				if(displayMode == 0){//display top text, show bottom text: translated word
					if(topLength < 8){
						topTextSize = 58;
					}else if(topLength < 16){
						topTextSize = 50;
					}else{
						topTextSize = 46;
					}
					if(bottomLength > 30){
						bottomTextSize = 26   ;
					}else{
						bottomTextSize = 36;
					}
				}else if(displayMode == 1){//display word, hide bottom text
					if(topLength < 8){
						topTextSize = 60;
					}else if(topLength < 16){
						topTextSize = 52;
					}else{
						topTextSize = 48;
					}
				}else if(displayMode == 2){//display translated word, hide bottom text
					if(bottomLength < 8){
						topTextSize = 60;
					}else if(bottomLength < 16){
						topTextSize = 52;
					}else{
						topTextSize = 48;
					}
				}
			}
		}
		//set the text size
		topText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, topTextSize);
		bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bottomTextSize);

		//set the text strings
		if(usesPhonetics.equals("yes")){
			if(displayMode == 0){ //display top text, show bottom text: phonetic and translated word
				topText.setText(currentWord);
				// The blank line separates the phonetic from the translation.
				bottomText.setText(phonetic + "\n\n" + translation);
			}else if(displayMode == 1){//display word, hide bottom text
				hideBottomText();
				topText.setText(currentWord);
			}else{//display phonetic, hide bottom text
				hideBottomText();
				topText.setText(phonetic);
			}
		}else{//doesn't use phonetics
			if(displayMode == 0){ //display top text, show bottom text: translated word
				topText.setText(currentWord);
				bottomText.setText(translation);
			}else if(displayMode == 1){//display word, hide bottom text
				hideBottomText();
				topText.setText(currentWord);
			}else{//display translated word, hide bottom text
				hideBottomText();
				topText.setText(translation);
			}
		}
	}

	private void hideBottomText(){
		bottomText.setText("");
		// GONE rather than INVISIBLE, so the hidden text takes no space in the layout.
		bottomText.setVisibility(View.GONE);
	}

	// Methods to play sounds =========================================================
	private void initLegacySoundPool(){
		//SoundPool is deprecated - using SoundPool.Builder requires API 21 or higher
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// The load status is not checked, so the button is enabled whatever status is
				// reported.
				onSoundLoaded();
			}
		});
		loadSound();
	}

	@TargetApi(21)
	private void initSoundPool(){
		//this requires API 21 or higher
		AudioAttributes attr = new AudioAttributes.Builder().
				setUsage(AudioAttributes.USAGE_MEDIA).
				setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).
				build();
		// Same single-stream limit as the legacy pool; the attributes mark the sound as speech
		// played as media.
		soundPool = new SoundPool.Builder().setAudioAttributes(attr).setMaxStreams(1).build();
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				onSoundLoaded();
			}
		});
		loadSound();
	}

	private void loadSound(){//load the current sample
		//check for missing file name (or sound file is set to none)
		if(rawName == null || rawName.equals("no_raw")){
			//no sound file for this word
		}else{
			soundId = soundPool.load(this,
                    getResources().getIdentifier(rawName, "raw", getPackageName()), 1);
		}
	}

	private void onSoundLoaded(){
		soundLoaded = true;
		listenButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
		listenButton.setEnabled(true);
	}


	// method to handle back press ======================================================
	@Override
	public void onBackPressed(){
		LayoutInflater inflater = getLayoutInflater();
		final View dialogLayout = inflater.inflate(R.layout.d_goback, null);

		//get the two image buttons from custom dialog layout
		ImageView buttonYes = (ImageView)dialogLayout.findViewById(R.id.byes);
		ImageView buttonNo = (ImageView)dialogLayout.findViewById(R.id.bno);

		//set the size of the dialog buttons
		buttonYes.requestLayout();
		buttonYes.getLayoutParams().height = dialogButtonSize;
		buttonYes.getLayoutParams().width = dialogButtonSize;
		buttonNo.requestLayout();
		buttonNo.getLayoutParams().height = dialogButtonSize;
		buttonNo.getLayoutParams().width = dialogButtonSize;

		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		final android.support.v7.app.AlertDialog dialog = builder.create();
		// Cancelable, so back or a tap outside dismisses the dialog and keeps the activity open.
		dialog.setCancelable(true);//allow dialog to be canceled
		dialog.setView(dialogLayout);
		// A transparent window background leaves only the custom layout's own drawables visible.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		dialog.show();

		buttonYes.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// Calls the superclass directly; calling onBackPressed here would open this dialog
				// again.
				DailyWord.super.onBackPressed();
				// Must follow the super call so the slide animation replaces the default exit
				// transition.
				overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
			}
		});

		buttonNo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View view) {//using method in Activity so we don't have to set up a separate onClick for each
		FavoritesDb fdb;
		switch(view.getId()){
			case R.id.bListen: if(soundLoaded == true){
				if(soundId != 0){
					// Left and right volume 1, priority 0, loop 0 (play once), rate 1 (normal
					// speed).
					soundPool.play(soundId, 1, 1, 0, 0, 1);
				}else{Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
				}}
				break;

			case R.id.bFavorites: if(isFavorite == true){
				//remove from favorites
				try{
					fdb = new FavoritesDb(this);
					fdb.open();
					// Deletes by word text, the same key checkFavorite compares against.
					fdb.removeFavorite("favorites",currentWord);
					fdb.close();
				}catch (SQLiteException db) {}
				isFavorite = false;
				favoriteButton.setBackgroundResource(R.drawable.xcircle_o3);

			}else{
				//add to favorites

				try{
					fdb = new FavoritesDb(this);
					fdb.open();
					// ja and chs are tested before usesPhonetics, so they keep their own argument
					// layout even when they use phonetics.
					if(appLanguage.equals("ja")){
						fdb.addFavorite("favorites","no_id", "no", "no_extra", englishWord, currentWord, currentWord, "applang3", phonetic,
								translation,"no_image", rawName);
					}else if(appLanguage.equals("chs")){
						fdb.addFavorite("favorites","no_id", "no", "no_extra", englishWord, currentWord, "no_applang2", "no_applang3",phonetic,
								translation,"no_image", rawName);
					}else if(usesPhonetics.equals("no")){
						fdb.addFavorite("favorites","no_id", "no", "no_extra", englishWord, currentWord, "no_appLang2","no_applang3", "no_romlang",
								translation,"no_image", rawName);
					}else if(usesPhonetics.equals("yes")){
						fdb.addFavorite("favorites","no_id",  "no", "no_extra", englishWord, currentWord, "no_appLang2", "no_applang3",phonetic,
								translation,"no_image", rawName);
					}
					fdb.close();
				}catch(SQLiteException e){}

				isFavorite = true;
				favoriteButton.setBackgroundResource(R.drawable.xcircle_g3);
			}
				break;
		}
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main2, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		//this method already has a back method in it
			case android.R.id.home:
				// The home arrow asks for the same confirmation as the back key.
				onBackPressed();
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}
}
