/*
 * Shows a grid of letters, kana, kanji, hangul, Thai or Persian characters, chosen by the
 * app_language resource, and a popup for a clicked row with its word, picture and sound. Every
 * onResume rebuilds the screen in a fixed order: loadSettings reads preferences and fills list,
 * setupLayout sizes the views through computeSizes and binds list to the grid, and then a fresh
 * SoundPool, the volume slider and possibly an instruction dialog are set up. showAlphabetDialog
 * loads the clicked row's sound into the pool, and playSound plays it. onPause releases the pool
 * and dismisses both dialogs, so the pool exists only between resume and pause. The QUIZ_ENTERED
 * preference, cleared on back press, suppresses the instructions.
 */
package com.dalvivel.luvlingualanguages;

import a2.SoundPoolHelper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogBuilder;

import com.revenuecat.purchases.Purchases;
import com.jalriria.luvlingualearnfunfrenchlanguage.R;

import d.CustomDialog;

import i2.CourseLoader;
import core.AlphabetGridAdapter;
import core.GridItemClickListener;
import core.MenuClickListener;
import i2.SoundLoadListener;
import i2.VolumeChangeListener;
import i2.CustomerInfoCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import l2.ResourceHelper;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// Activity for Alphabets, Syllabary, or Characters
public class VCAlphabetMenu extends Activity {

	public static final int DEFAULT_INDEX = 0;
	/**
	 * Filled by loadSettings on every resume; quizTier is always "0" here, and languageCode may be
	 * forced to "en" by the kanji branch.
	 */
	public String appLanguage, languageCode, contentType, quizTier;
	/**
	 * Parallel resource arrays, filled only by the fa, ko, th and fallback branches of
	 * loadSettings; index i of each describes the same row.
	 */
	public String[] alphabets, examples, pictures, wordPictures, audioFiles;
	public String[] phonetics, phonetics2;
	public String[] examples2, exampleAudioFiles;
	/**
	 * Pixel sizes derived from the screen in computeSizes, recomputed on each setupLayout.
	 */
	public int largeTileWidth, smallTileWidth, selectedSize, tileHeightQuarter;
	/**
	 * Id returned by the last SoundPool.load; 0 means nothing has been loaded yet, and playSound
	 * then does nothing.
	 */
	public int soundId, tileHeightFifth;
	public int tileWidthQuarter, tileWidthSixth, exitSize;
	/**
	 * soundReady gates playSound and is cleared whenever a new sample starts loading in
	 * showAlphabetDialog.
	 */
	public boolean isLarge, isDalviVelUser, darkMode, soundReady;
	public SoundPool soundPool;
	public SharedPreferences prefs;
	public CustomDialog alphabetDialog, instructionDialog;

	public RelativeLayout rootLayout;
	public int speakerSize, buttonWidth;

	public AudioManager audioManager = null;
	public SeekBar volumeControl = null;
	public int defaultStreamVolume, position;
	/**
	 * One map per grid row; the keys differ by language branch, and AlphabetGridAdapter and
	 * showAlphabetDialog read them.
	 */
	public ArrayList<HashMap<String, String>> list;

	/**
	 * Plays only when the pool is still alive (it is null after onPause), the ready flag is set
	 * and a sample id exists. The arguments are full left and right volume, priority 0, no loop
	 * (0) and normal rate (1).
	 */
	public static void playSound(VCAlphabetMenu vCA) {
		if (vCA.soundPool != null && vCA.soundReady) {
			if (vCA.soundId != 0) {
				vCA.soundPool.play(vCA.soundId,
						1.00f, 1.00f, 0, 0, 1);
			} // end inner if
		} // end if
	} // end of playSound

		/**
		 * clicked indexes list and must be within 0..list.size()-1. The method reads the row's
		 * "a", "x", "p" and "s" values, starts loading the sound and shows a cancelable popup
		 * sized from the computeSizes results.
		 */
		public static void showAlphabetDialog(VCAlphabetMenu vCA, final int clicked) {
			// Cleared first so playSound stays silent until the flag is set again after the new
			// sample is loaded.
			vCA.soundReady = false;

			String letter = vCA.list.get(clicked).get("a");
			String word = vCA.list.get(clicked).get("x");
			String pic = vCA.list.get(clicked).get("p");
			String soundName = vCA.list.get(clicked).get("s");
			// getIdentifier returns 0 when no raw resource has that name; the load below is
			// skipped then, and also when the pool was released in onPause.
			int soundResId = vCA.getResources().getIdentifier(soundName, "raw",
					vCA.getPackageName());
			if (soundResId != 0 && vCA.soundPool != null)
				vCA.soundId = vCA.soundPool.load(vCA, vCA.getResources().getIdentifier(soundName, "raw", vCA.getPackageName()), 1);

			final View layout = vCA.getLayoutInflater().inflate(R.layout.z_d_alp_en, null);
			ImageView iExit = (ImageView) layout.findViewById(R.id.iExit);
			TextView tSmall = (TextView) layout.findViewById(R.id.tAlphabet);
			ImageView iPic = (ImageView) layout.findViewById(R.id.iPic);
			TextView tBig = (TextView) layout.findViewById(R.id.tWord);
			ImageView iSpeaker = (ImageView) layout.findViewById(R.id.iSpeak);

			// Apply previous calculation of sizes for items
			tSmall.requestLayout();
			// Small layouts use the 40% tile and large ones the 30% tile. With a 1080 px wide
			// screen this gives 432 px and 324 px, and the picture is made square at that size.
			if (!vCA.isLarge) {
				tSmall.getLayoutParams().width = vCA.largeTileWidth;
				iPic.requestLayout();
				iPic.getLayoutParams().height = vCA.largeTileWidth;
				iPic.getLayoutParams().width = vCA.largeTileWidth;
			} else {
				tSmall.getLayoutParams().width = vCA.smallTileWidth;
				iPic.requestLayout();
				iPic.getLayoutParams().height = vCA.smallTileWidth;
				iPic.getLayoutParams().width = vCA.smallTileWidth;
			}
			iSpeaker.requestLayout();
			iSpeaker.getLayoutParams().height = vCA.speakerSize;
			iSpeaker.getLayoutParams().width = vCA.speakerSize;

			// Set text sizes
			if (!vCA.isLarge) {
				// Text sizes are in dp: 60 and 36 on small layouts, 100 and 50 on large ones.
				tSmall.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
				tBig.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);

			} else {
				tSmall.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 100);
				tBig.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
			}

			tSmall.setText(letter);
			// The "no_image" marker clears the background with resource 0 instead of looking up a
			// drawable.
			if (!pic.equals("no_image")) {
				int picId = vCA.getResources().getIdentifier(pic, "drawable",
						vCA.getPackageName());
				iPic.setBackgroundResource(picId);
			} else
				iPic.setBackgroundResource(0);
			tBig.setText(word);

			// Build the dialog
			DialogBuilder builder = new DialogBuilder(vCA);
			vCA.alphabetDialog = builder.build();
			vCA.alphabetDialog.setCancelable(true);
			vCA.alphabetDialog.setView(layout);

			// transparent dialog window background
			vCA.alphabetDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);

			vCA.alphabetDialog.show();

			// The listener's second argument selects its action: 0 for the speaker and 1 for the
			// exit icon.
			iSpeaker.setOnClickListener(new MenuClickListener(vCA, 0));	

			iExit.setOnClickListener(new MenuClickListener(vCA, 1));	

		} // end of showAlphabetDialog()

	// Query the customer info when online, otherwise show a localized message
	public static void fetchCustomerInfo(VCAlphabetMenu vCA) {
		if (CourseLoader.isOnline(vCA)) {
			Purchases.getSharedInstance().getCustomerInfo(new CustomerInfoCallback(vCA, 0));
		} else {
			// The toast text is looked up by name, for example languageCode "fr" gives
			// "is_con_int_fr". A string with that name must exist for every languageCode, since
			// getString on id 0 throws Resources.NotFoundException.
			Toast.makeText(vCA.getApplicationContext(),
					vCA.getString(vCA.getResources()
							.getIdentifier("is_con_int_" + vCA.languageCode, "string", vCA.getPackageName())),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Writes the same QUIZ_ENTERED key that onResume reads to decide whether to skip the
	 * instructions. prefs must already be set by loadSettings.
	 */
	public final void setQuizEntered(boolean entered) {
		SoundPoolHelper.putBoolean(prefs, "QUIZ_ENTERED", entered);
	}

		/**
		 * Needs loadSettings to have run first, because it reads appLanguage, contentType,
		 * darkMode, isLarge and list.
		 */
		public final void setupLayout() {
			// Called before inflating so that buttonWidth and the tile sizes are ready for the
			// views found below.
			computeSizes();
			// Picks the layout by appLanguage; Japanese also depends on contentType, and any other
			// language falls back to the English menu.
			if (appLanguage.equals("en"))
				setContentView(R.layout.z_alp_menu_en);
			else if (appLanguage.equals("fa"))
				setContentView(R.layout.z_alp_grid_fa);
			else if (appLanguage.equals("ja")) {
				if (contentType.equals("kanji"))
					setContentView(R.layout.z_alp_grid_k_ja);
				else
					setContentView(R.layout.z_alp_grid_ja);
			} else if (appLanguage.equals("th"))
				setContentView(R.layout.z_alp_grid_th);
			else if (appLanguage.equals("ko"))
				setContentView(R.layout.z_alp_menu_ko);
			else if (appLanguage.equals("vi"))
				setContentView(R.layout.z_alp_grid_vi);
			else
				setContentView(R.layout.z_alp_menu_en);

			rootLayout = (RelativeLayout) findViewById(R.id.rLayout);
			ImageView iHome = (ImageView) findViewById(R.id.iGoBack);
			// May be null if the chosen layout has no seekBar; onResume guards its use with a try
			// block.
			volumeControl = (SeekBar) findViewById(R.id.seekBar);		

			if (darkMode) {
				getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
				getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
				rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
			} else {
				getWindow().setNavigationBarColor(getResources().getColor(R.color.blue_x));
				getWindow().setStatusBarColor(getResources().getColor(R.color.blue_x));
				rootLayout.setBackgroundColor(getResources().getColor(R.color.light_blue_300));
			}

			iHome.setOnClickListener(new MenuClickListener(this, 4));

			// Only these languages get extra navigation buttons, each widened to buttonWidth (45%
			// of the screen). Vietnamese reuses the bQuiz view but labels it and wires it as a
			// tones button.
			if (appLanguage.equals("ja") || appLanguage.equals("ko") ) { //add the Go To Quiz button
				Button button = (Button) findViewById(R.id.bQuiz);
				button.requestLayout();
				button.getLayoutParams().width = buttonWidth;
				button.setText("QUIZ ‣");
				button.setOnClickListener(new MenuClickListener(this, 14));
			} else if (appLanguage.equals("th")) {
				// add the Go To Quiz and Go to Tones buttons
				Button button1 = (Button) findViewById(R.id.bTones);
				Button button2 = (Button) findViewById(R.id.bQuiz);
				button1.requestLayout();
				button1.getLayoutParams().width = buttonWidth;
				button2.requestLayout();
				button2.getLayoutParams().width = buttonWidth;
				button1.setText("TONES ‣");
				button2.setText("QUIZ ‣");				
				button1.setOnClickListener(new MenuClickListener(this, 16));
				button2.setOnClickListener(new MenuClickListener(this, 17));
			} else if (appLanguage.equals("vi")) {//add the Go To Tones button
				Button button = (Button) findViewById(R.id.bQuiz);
				button.requestLayout();
				button.getLayoutParams().width = buttonWidth;
				button.setText("TONES ‣");
				button.setOnClickListener(new MenuClickListener(this, 18));
			}

			// Setup the GridView Menu items			
			final GridView gridView = (GridView) findViewById(R.id.gridView);
			// Adapter for the grid items
			AlphabetGridAdapter adapter = new AlphabetGridAdapter(this, list, isLarge, appLanguage, contentType, darkMode);
			gridView.setAdapter(adapter);
			OnItemClickListener oListener = null;

			// The listener's mode number is chosen by language group: the shared-loader languages
			// use 4, and the others have their own codes, with 3 as the fallback.
			if (appLanguage.equals("ar") || appLanguage.equals("cs") ||		
					appLanguage.equals("fr") || appLanguage.equals("de") ||
					appLanguage.equals("hi") || appLanguage.equals("it") || 
					appLanguage.equals("pl") || appLanguage.equals("pt") ||
					appLanguage.equals("ru") || appLanguage.equals("es") || 
					appLanguage.equals("sv") || appLanguage.equals("tr") ||
					appLanguage.equals("uk") ) {
				oListener = new GridItemClickListener(this, 4);
			} else if (appLanguage.equals("en")) {
				oListener = new GridItemClickListener(this, 5);
			} else if (appLanguage.equals("fa")) {
				oListener = new GridItemClickListener(this, 6);
			} else if (appLanguage.equals("ja")) {
				oListener = new GridItemClickListener(this, 7);
			} else if (appLanguage.equals("ko")) {
				oListener = new GridItemClickListener(this, 0);
			} else if (appLanguage.equals("th")) {
				oListener = new GridItemClickListener(this, 1);
			} else if (appLanguage.equals("vi")) {
				oListener = new GridItemClickListener(this, 2);
			} else oListener = new GridItemClickListener(this, 3);
			
			gridView.setOnItemClickListener(oListener);
		}// end of setupLayout()


	@Override
	public final void onPause() {
		// release the soundPool and all resources		
		if (soundPool != null) {
			// The pool is released on every pause and set to null, so playSound and
			// showAlphabetDialog skip it until onResume builds a new one.
			soundPool.release();
			soundPool = null;
		}
		// Open dialogs are dismissed so none stays attached to the paused activity's window.
		if (alphabetDialog != null && alphabetDialog.isShowing()) {
			alphabetDialog.dismissDialog();
		}
		if (instructionDialog != null && instructionDialog.isShowing())
			instructionDialog.dismissDialog();

		super.onPause();
	}


	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any setContentView, which happens later in setupLayout during onResume.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}


	@Override
	public final void onResume() {
		super.onResume();
		
		// The order matters: loadSettings fills prefs and list, setupLayout uses them, and the
		// sound and volume setup below needs the views setupLayout found.
		loadSettings();
		setupLayout();

		// Sound pool for the letter sounds
		AudioAttributes audioAttributes = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_MEDIA)
				.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
				.build();

		// A new pool is built on each resume because onPause releases the previous one.
		soundPool = SoundPoolHelper.createSoundPool(audioAttributes, 1);

		soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, 0));

		// Makes the hardware volume keys adjust the music stream, the same stream that the slider
		// controls.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);


		try {//Set up the objects to add the control for volume adjustment					
			audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			// The slider's range is 0 up to the music stream's maximum, and it starts at the
			// current volume.
			volumeControl.setMax(audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeControl.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			volumeControl
			.setOnSeekBarChangeListener(new VolumeChangeListener(this, 0));
		} catch (Exception e) {
			// the volume slider is left unset on failure
		}

		// Skip the instructions while QUIZ_ENTERED is set
		boolean quizEntered = prefs.getBoolean("QUIZ_ENTERED", false);

		// While the flag is false, the instructions are shown on each resume until the per-tier
		// count reaches 3.
		if (!quizEntered) {
			// Show the instructions at most three times per quiz tier
			prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
			String countKey = ResourceHelper.instructionCountKey(quizTier);
			int shownCount = prefs.getInt(countKey, 0);
			// The count is stored before the dialog shows. A stored 2 shows the dialog and writes
			// 3, and the next resume skips it. commit writes synchronously.
			if (shownCount < 3) {
				String imageName = ResourceHelper.instructionImageName(quizTier, appLanguage);
				String instruction = ResourceHelper.instructionTextName(quizTier, languageCode);

				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(countKey, shownCount + 1);
				editor.commit();
				
				View layout1 = getLayoutInflater().inflate(R.layout.d_inst_image_text, null);
				RelativeLayout relativeLayout = (RelativeLayout) layout1.findViewById(R.id.rLayoutI);
				ImageView img = (ImageView) layout1.findViewById(R.id.iInst);
				TextView tv = (TextView) layout1.findViewById(R.id.tInst);
				ImageView exit = (ImageView) layout1.findViewById(R.id.bDismissI);
				// set dark or light mode
				if (darkMode) {
					relativeLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
					tv.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
					tv.setTextColor(getResources().getColor(R.color.grey_3));
				}
				// set text size
				if (isLarge)
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

				img.setBackgroundResource(getResources().getIdentifier(imageName, "drawable", getPackageName()));
				tv.setText(getString(getResources().getIdentifier(instruction, "string", getPackageName())));	

				// The exit icon is square at a tenth of the screen height, for example 192 px on a
				// 1920 px tall screen.
				int exSize = exitSize;
				exit.requestLayout();
				exit.getLayoutParams().height = exSize;
				exit.getLayoutParams().width = exSize;

				// Build the dialog
				final DialogBuilder builder = new DialogBuilder(this);				
				instructionDialog = builder.build();
				// Not cancelable, so only the exit icon, wired with listener code 15, closes it.
				instructionDialog.setCancelable(false);
				instructionDialog.setView(layout1);

				// transparent dialog window background
				instructionDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);

				instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
				instructionDialog.show();

				exit.setOnClickListener(new MenuClickListener(this, 15));
			}
		}
	}// end onResume
	

	/**
	 * Reads the preferences into fields and rebuilds list from scratch for the current appLanguage
	 * and contentType. It runs on every resume, so changed settings take effect on return.
	 */
	public final void loadSettings() {
		appLanguage = getString(R.string.app_language);
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);	
		languageCode = prefs.getString(getString(R.string.sp_keylang), "en");
		contentType = prefs.getString(getString(R.string.key_ct), "hiragana");//only for Japanese		
		isLarge = prefs.getBoolean(getString(R.string.sp_lgelayout), false);// variable is set if medium or large device
		isDalviVelUser = prefs.getBoolean("DALVIVEL", false);
		darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
		// key_qt holds the games' quiz type in this app (GamesMenu): the alphabet's instructions are tier 0
		quizTier = "0";

		Resources r = getResources();
		list = new ArrayList<HashMap<String, String>>();

		// These languages load rows through CourseLoader from the "alphabet" course data, not from
		// the string arrays.
		if (appLanguage.equals("ar") || appLanguage.equals("cs") || appLanguage.equals("en") ||	
				appLanguage.equals("fr") || appLanguage.equals("de") ||
				appLanguage.equals("hi") || appLanguage.equals("it") || 
				appLanguage.equals("pl") || appLanguage.equals("pt") ||
				appLanguage.equals("ru") || appLanguage.equals("es") || 
				appLanguage.equals("sv") || appLanguage.equals("tr") || 
				appLanguage.equals("uk") || appLanguage.equals("vi")) {

			list = CourseLoader.loadItems(this, "alphabet");

		} else if (appLanguage.equals("fa")) {
			// Get the arrays from resources
			alphabets = SoundPoolHelper.loadStringArray(this, getResources(), "alphabets", "array", r);
			phonetics = SoundPoolHelper.loadStringArray(this, getResources(), "alphabet_ph", "array", r);
			phonetics2 = SoundPoolHelper.loadStringArray(this, getResources(), "alphabet_ph2", "array", r);
			examples = SoundPoolHelper.loadStringArray(this, getResources(), "alphabet_ex", "array", r);
			examples2 = SoundPoolHelper.loadStringArray(this, getResources(), "alphabet_ex2", "array", r);
			pictures = SoundPoolHelper.loadStringArray(this, getResources(), "alphabet_pic", "array", r);
			audioFiles = SoundPoolHelper.loadStringArray(this, getResources(), "alphabet_raw", "array", r);
			exampleAudioFiles = SoundPoolHelper.loadStringArray(this, getResources(), "alphabet_exraw", "array", r);

			// alphabets drives the loop, so every other array must be at least as long, or an
			// ArrayIndexOutOfBoundsException is thrown. The example cell joins the two example
			// lines with a newline.
			for (int i = 0; i < alphabets.length; i++) {

				// creating new HashMap
				HashMap<String, String> map = new HashMap<>();

				map.put("alphabet", alphabets[i]);
				map.put("phonetic", phonetics[i]);
				map.put("phonetic2", phonetics2[i]);
				map.put("example", examples[i] + "\n" + examples2[i]);
				map.put("pic", pictures[i]);

				// Add list item to list
				list.add(map);
			}

		} else if (appLanguage.equals("ja")) { 
			//Japanese + Kanji

			String[] romaji;
			String[] katakana;
			String[] hiragana;

			String[] audioFiles;

			// Hiragana and katakana rows share the kana_raw sound list and use the same keys, so
			// the adapter treats them alike.
			if (contentType.equals("hiragana")) {
				// Get the roomaji and hiragana arrays from  r (get from resources)
				r = getResources();
				romaji = SoundPoolHelper.loadStringArray(this, getResources(), "roomaji", "array", r);

				r = getResources();
				hiragana = SoundPoolHelper.loadStringArray(this, getResources(), "hiragana", "array", r);

				r = getResources();
				audioFiles = SoundPoolHelper.loadStringArray(this, getResources(), "kana_raw", "array", r);

				for (int i =0; i < romaji.length; i++) {

					HashMap<String, String> map = new HashMap<>();
					//roomaji
					map.put("roomaji", romaji[i]);

					//hiragana
					map.put("kana", hiragana[i]);

					//sound files
					map.put("audio", audioFiles[i]);

					list.add(map);
				}

			} else if (contentType.equals("katakana")) {
				// Get the roomaji and katakana arrays from  r (get from resources)
				r = getResources();
				romaji = SoundPoolHelper.loadStringArray(this, getResources(), "roomaji_k", "array", r);

				r = getResources();
				katakana = SoundPoolHelper.loadStringArray(this, getResources(), "katakana", "array", r);

				r = getResources();
				audioFiles = SoundPoolHelper.loadStringArray(this, getResources(), "kana_raw", "array", r);

				for (int i =0; i < romaji.length; i++) {

					HashMap<String, String> map = new HashMap<>();
					//roomaji
					map.put("roomaji", romaji[i]);

					//katakana
					map.put("kana", katakana[i]);

					//sound files
					map.put("audio", audioFiles[i]);

					list.add(map);
				}

			} else if (contentType.equals("kanji")) {

				//If not one of these languages, default to English

				String filename = "kanji_search1";

				// Chooses the kanji meaning file by the learner's language, for example "pt" gives
				// kanji_search3. Any language not listed falls back to kanji_search1.
				if (languageCode.equals("es") || languageCode.equals("fr") || languageCode.equals("ru") ) {
					filename = "kanji_search2"; 
				} else if (languageCode.equals("pt") || languageCode.equals("it") || languageCode.equals("de") ) {
					filename = "kanji_search3";
				} else if (languageCode.equals("th") || languageCode.equals("vi") || languageCode.equals("in") ) {
					filename = "kanji_search4";
				} else if (languageCode.equals("pl") ) {
					filename = "kanji_search5";
				} else if (languageCode.equals("ko") || languageCode.equals("chs") || languageCode.equals("cht") ) {
					filename = "kanji_search1";
				} else {//No kanji meaning in target language: Default to English
					filename = "kanji_search1";
					// Overwriting languageCode also changes the later lookups that use it, such as
					// the instruction text and the offline toast.
					languageCode = "en";
				}			

				list = parseXmlItems(filename);

			} // end of kanji

		} else if (appLanguage.equals("ko")) { //Korean

			// Get the Hangul and Phonetic arrays from resources
			alphabets = SoundPoolHelper.loadStringArray(this, getResources(), "a_hangul", "array", r);
			phonetics = SoundPoolHelper.loadStringArray(this, getResources(), "a_phonetics", "array", r);
			examples = SoundPoolHelper.loadStringArray(this, getResources(), "a_koreanwords", "array", r);
			examples2 = SoundPoolHelper.loadStringArray(this, getResources(), "a_phoneticwords", "array", r);
			wordPictures = SoundPoolHelper.loadStringArray(this, getResources(), "a_wordpics", "array", r);
			pictures = SoundPoolHelper.loadStringArray(this, getResources(), "a_english", "array", r);
			audioFiles = SoundPoolHelper.loadStringArray(this, getResources(), "a_soundfiles", "array", r);

			// The "image" key takes values from the a_english array, and a_koreanwords is loaded
			// but not put into the map.
			for (int i = 0; i < alphabets.length; i++) {

				// creating new HashMap
				HashMap<String, String> map = new HashMap<>();

				map.put("alphabet", alphabets[i]);
				map.put("alphabet2", phonetics[i]);
				map.put("wordpic", wordPictures[i]);
				map.put("word", examples2[i]); 
				map.put("image", pictures[i]); 
				map.put("audio", audioFiles[i]); 

				list.add(map);

			} // end of for loop setting up the data arrays

		} else if (appLanguage.equals("th")) {

			r = getResources();
			alphabets = SoundPoolHelper.loadStringArray(this, getResources(), "thai", "array", r);

			r = getResources();
			phonetics = SoundPoolHelper.loadStringArray(this, getResources(), "phonetics", "array", r);

			r = getResources();
			examples = SoundPoolHelper.loadStringArray(this, getResources(), "sound_ex", "array", r);

			r = getResources();
			audioFiles = SoundPoolHelper.loadStringArray(this, getResources(), "raws_examples", "array", r);

			// alphabets drives the loop, and phonetics, examples and audioFiles must be at least
			// as long.
			for (int i = 0; i < alphabets.length; i++) {

				// creating new HashMap
				HashMap<String, String> map = new HashMap<>();

				// Thai example map
				map.put("phonetic", phonetics[i]);
				map.put("thai", alphabets[i]); 
				map.put("example", examples[i]); 
				map.put("audio", audioFiles[i]); 

				list.add(map);
			}

		} else {//default to English

			// Get the letter, word, picture and sound arrays from resources
			alphabets = SoundPoolHelper.loadStringArray(this, getResources(), "alphabet", "array", r);
			examples = SoundPoolHelper.loadStringArray(this, getResources(), "alphabet_x", "array", r);
			pictures = SoundPoolHelper.loadStringArray(this, getResources(), "alphabet_p", "array", r);
			audioFiles = SoundPoolHelper.loadStringArray(this, getResources(), "alphabet_s", "array", r);

			// This fallback branch uses the same "alphabet", "word", "image" and "audio" keys as
			// the Korean rows.
			for (int i = 0; i < alphabets.length; i++) {

				// creating new HashMap
				HashMap<String, String> map = new HashMap<>();

				map.put("alphabet", alphabets[i]);
				map.put("word", examples[i]); 
				map.put("image", pictures[i]); 
				map.put("audio", audioFiles[i]); 

				list.add(map);

			} // end of for loop setting up the data arrays
		}
	} //end of loadSettings()

	
	//parse the item attributes of an XML resource
	public final ArrayList<HashMap<String, String>> parseXmlItems(String xml) {
		XmlResourceParser parser = getResources().getXml(getResources()
				.getIdentifier(xml, "xml", this.getPackageName()));

		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		try {
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (parser.getName().equals("item")) {//only parse those with the name item within a resources XML 
						HashMap<String, String> item = new HashMap<String, String>();
						for (int i = 0; i < parser.getAttributeCount(); i++) {
							item.put(parser.getAttributeName(i),
									parser.getAttributeValue(i));
						}
						result.add(item);
					}
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		} finally {
			// The parser is closed in finally so that it is released even when parsing fails.
			parser.close();
		}
		return result;
	} // end parseXML


	/**
	 * Derives every size from the screen's pixel size with integer division, which truncates. For
	 * 1080x1920 this gives largeTileWidth 432, smallTileWidth 324, tileWidthQuarter 270,
	 * tileWidthSixth 180, tileHeightQuarter 480, tileHeightFifth 384, exitSize 192, speakerSize
	 * 216 and buttonWidth 486.
	 */
	public final void computeSizes() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int height = dm.heightPixels;
		int width = dm.widthPixels;		
		
		//calculate sizes and widths for GridView menu blocks of the tiles
		largeTileWidth = (4 * width) / 10;
		smallTileWidth = (3 * width) / 10;
		tileWidthQuarter = width / 4;
		int tileWidthEighth = width / 8;
		tileWidthSixth = width / 6;
		int tileHeightThreeTenths = (3 * height) / 10;
		tileHeightQuarter = (height / 4);
		tileHeightFifth = (height / 5);
		exitSize = height / 10;
		speakerSize = (width / 5);

		//buttonWidth is 45% of the screen width
		buttonWidth = (45 * width) / 100;

		// isLarge must already be loaded: large layouts select 216 (the speaker size) and others
		// 270 on a 1080 px wide screen.
		if (isLarge)
			selectedSize = speakerSize;
		else
			selectedSize = tileWidthQuarter;
		} //end of computeSizes()

	@Override
	public final void onBackPressed() {
		// Cleared before leaving so that the next visit to this screen can show the instructions
		// again.
		setQuizEntered(false);

		super.onBackPressed();
		// Called after super so the slide animation applies to the finishing transition.
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	} // end of onBackPressed

} // end of class
