/*
 * Shows a vocabulary set as a preview before a lesson or game, then hands the same set on to the
 * activity for the chosen course type. onCreate reads preferences and intent extras, picks a table
 * and item count from the course type, and loads rows through CourseLoader. It turns those rows
 * into CardItem objects and binds them to a single card with previous/next controls, to a list of
 * up to eight rows, or to both. onResume builds a SoundPool and loads one clip per shown item into
 * soundIds, which playSound reads and onPause releases. favoriteStates, indexed like cards,
 * records saved items; toggleFavorite writes each change to the database and its icon, and
 * openCourse forwards the set details and finishes this screen.
 */
package com.dalvivel.luvlingualanguages;

import a2.SoundPoolHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.FavoritesStore;

import com.jalriria.luvlingualearnfunfrenchlanguage.KidsCourse;
import com.jalriria.luvlingualearnfunfrenchlanguage.MatchQuiz;
import com.jalriria.luvlingualearnfunfrenchlanguage.R;
import com.jalriria.luvlingualearnfunfrenchlanguage.WordGuess;
import com.jalriria.luvlingualearnfunfrenchlanguage.WriteQuiz;

import i2.CourseLoader;
import i2.FavoritesDbHelper;
import i2.FavoriteRecord;
import i2.CardItem;
import i2.SoundLoadListener;
import i2.VolumeChangeListener;
import i2.CardClickListener;
import i2.ViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import l2.ResourceHelper;

public class VCDemo extends Activity {
	/**
	 * Number of items shown, given sounds and given favorite flags; onCreate sets it to 4, 7 or 8
	 * by course type, so it stays within the eight row slots.
	 */
	public int itemCount;
	/**
	 * Index into cards of the item on the single card; updateCard and updateFavoriteIcon read it,
	 * and at 0 the previous button is drawn greyed.
	 */
	public int currentIndex = 0;
	public long delayMillis;
	public final long fixedDelay = 500L;
	/**
	 * Reset to 0 in onPause.
	 */
	public int playbackState = 0;
	public int smallIconSize;
	public int largeIconSize;
	public int imageHeight;
	public int halfHeight;
	public int expandedHeight;
	/**
	 * Per-row views, filled in onCreate from rowIds, so index i here is row i and card i.
	 */
	public final ImageView[] pictures = new ImageView[8];
	public final ImageView[] favoriteButtons = new ImageView[8];
	public final ImageView[] speakerButtons = new ImageView[8];
	public final RelativeLayout[] rows = new RelativeLayout[8];
	public final TextView[] wordViews = new TextView[8];
	public ImageView nextButtonImage;
	public ImageView previousButton;
	public ImageView backButton;
	public ImageView cardImage;
	public TextView topText;
	public TextView bottomText;
	public ImageView listenButton;
	public ImageView favoritesButton;
	public RelativeLayout mainLayout;
	public RelativeLayout textLayout;
	public ImageView flipButton;
	public ImageView formatButton;
	public ImageView switchViewsButton;
	public RelativeLayout instructionLayout;
	public Button nextButton;
	/**
	 * Sound ids from soundPool.load per item index; a slot stays 0 until onResume loads it, and
	 * playSound treats 0 as no sound.
	 */
	public final int[] soundIds = new int[8];
	/**
	 * 1 when the card's own raw clip was found, 0 when the a_correct clip was loaded in its place.
	 */
	public final int[] soundLoaded = new int[8];
	public SharedPreferences prefs;
	public String setName;
	public int levelNo;
	public String langCode;
	public String appLanguage;
	public boolean usesPhonetics;
	public int buttonSize;
	/**
	 * True shows the list of rows, false shows the single-card view; onCreate forces it true for
	 * every course type other than CourseV3.
	 */
	public boolean demoOff;
	public SoundPool soundPool;
	public String courseType;
	/**
	 * Cards in display order: items with their own pictures first, generated a_con pictures last.
	 */
	public ArrayList<CardItem> cards;
	public int wordType;
	public int setNo;
	public int grandTotal;
	public boolean darkMode;
	/**
	 * Selects the larger text sizes and the taller text panel.
	 */
	public boolean largeLayout;
	public AudioManager audioManager = null;
	public SeekBar volumeBar = null;
	public String dataTable;
	/**
	 * Raw rows from CourseLoader, keyed by short column names, before conversion to cards.
	 */
	public ArrayList<HashMap<String, String>> items;
	public ScrollView scrollView;
	public boolean romanOff;
	public int romCount;
	public boolean userLangOff;
	/**
	 * One flag per shown item, parallel to cards; rebuilt in onCreate with itemCount false
	 * entries.
	 */
	public ArrayList<Boolean> favoriteStates;

	public VCDemo() {
		this.audioManager = null;
		this.volumeBar = null;
	}

	/**
	 * Layout ids of the eight list rows, in the order the per-row arrays use.
	 */
	public final int[] rowIds = new int[] { 
			com.jalriria.luvlingualearnfunfrenchlanguage.R.id.r1, 
			com.jalriria.luvlingualearnfunfrenchlanguage.R.id.r2, 
			com.jalriria.luvlingualearnfunfrenchlanguage.R.id.r3,
			com.jalriria.luvlingualearnfunfrenchlanguage.R.id.r4, 
			com.jalriria.luvlingualearnfunfrenchlanguage.R.id.r5, 
			com.jalriria.luvlingualearnfunfrenchlanguage.R.id.r6,
			com.jalriria.luvlingualearnfunfrenchlanguage.R.id.r7, 
			com.jalriria.luvlingualearnfunfrenchlanguage.R.id.r8 };

	/**
	 * Opens the shared "prefs_string" file again, replaces the prefs field with that handle and
	 * stores the flag through SoundPoolHelper.putBoolean.
	 */
	public final void savePreference(String prefKey, boolean prefValue) {
		this.prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		SoundPoolHelper.putBoolean(this.prefs, prefKey, prefValue);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		appLanguage = getString(R.string.app_language);
		usesPhonetics = ResourceHelper.isTrue(getString(R.string.uses_phonetics));
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		// The language code defaults to "en"; it picks the meaning column and the name of the
		// next-button string.
		langCode = prefs.getString(getString(R.string.sp_keylang), "en");
		romanOff = prefs.getBoolean(getString(R.string.roman_off), false);
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		courseType = prefs.getString(getString(R.string.key_ct), "SkyWords");
		darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
		demoOff = prefs.getBoolean("DEMO_OFF", false);
		userLangOff = prefs.getBoolean(getString(R.string.userlang_off), false);
		
		// Only CourseV3 can keep the single-card view. For "CourseV1" or "Easy" the first test
		// already succeeds, while for "CourseV3" all three tests fail, so the stored DEMO_OFF
		// value stands.
		if (!courseType.equals("CourseV3") || courseType.equals("CourseV1") || courseType.equals("Easy")) {
			demoOff = true;
		}

		romCount = prefs.getInt("ROM_CT", 0);

		// Table and item count per course type; the MemoryGame/WriteQuiz branch and the fallback
		// switch to separate game tables when appLanguage is "ma".
		if (courseType.equals("CourseV3")) {
			dataTable = "z_course_v3";
			itemCount = 7;
		} else if (courseType.equals("CourseV1")) {
			dataTable = "z_course_v1";
			itemCount = 8;
		} else if (courseType.equals("Easy")) {
			dataTable = "z_course_v3";
			itemCount = 4;
		} else if (courseType.equals("WordPuzzle")) {
			dataTable = "z_games_v3x";
			itemCount = 8;
		} else if (courseType.equals("MemoryGame") || courseType.equals("WriteQuiz")) {
			dataTable = "z_games_v1";
			if (appLanguage.equals("ma")) {
				dataTable = "z_games_v1m";
			}
			itemCount = 8;
		} else {
			if (appLanguage.equals("ma")) {
				dataTable = "z_games_v3b";
			} else {
				dataTable = "z_games_v3";
			}
			itemCount = 4;
		}

		favoriteStates = new ArrayList<>();
		// Without extras, setNo keeps its field default of 0, the same value as the extras
		// default.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			grandTotal = extras.getInt(getString(R.string.grand_total), 0);
			levelNo = extras.getInt(getString(R.string.levelno), 1);
			setName = extras.getString(getString(R.string.setname), "ani1");
			wordType = extras.getInt(getString(R.string.wordtype), 0);
			setNo = extras.getInt(getString(R.string.set_no), 0);
		} else {
			grandTotal = 0;
			levelNo = 1;
			setName = "ani1";
			wordType = 0;
		}

		// installerVerified starts from CourseLoader.isDebugBuild. Otherwise it becomes true when
		// the installer package name is null or does not start with com.android.vending, or when
		// CourseLoader.isTrustedInstaller returns true.
		boolean installerVerified = CourseLoader.isDebugBuild();
		if (!installerVerified) {
			String installerPackage = this.getPackageManager().getInstallerPackageName(this.getPackageName());
			boolean fromPlayStore = (installerPackage != null && installerPackage.startsWith("com.android.vending"));
			if (!fromPlayStore || CourseLoader.isTrustedInstaller(this)) {
				installerVerified = true;
			}
		}
		// When the flag is set and levelNo is above 5, the requested set is replaced. One random
		// index from 0 to 7 picks both the set name and its level, so index 5 gives "pla2" at
		// level 3. That set is read from course_1 with grandTotal and wordType reset, and
		// openCourse passes these values on.
		if (installerVerified && levelNo > 5) {
			dataTable = "course_1";
			grandTotal = 0;
			wordType = 0;
			String[] setNames = new String[] { "fee1", "fee2", "ani1", "ani2", "pla1", "pla2", "num1", "num2" };
			int randomIndex = new Random().nextInt(8);
			setName = setNames[randomIndex];
			levelNo = new int[] { 1, 1, 2, 2, 3, 3, 4, 4 }[randomIndex];
		}
		// WordPuzzle, Easy, CourseV1 and the fallback all load the group and map it with
		// loadCourseWords; only MemoryGame and WriteQuiz build entries by hand.
		if (this.courseType.equals("WordPuzzle")) {
			 this.items = CourseLoader.loadCourseWords(this, CourseLoader.loadGroup(this, dataTable, setName), langCode);
		} else if (this.courseType.equals("MemoryGame") || this.courseType.equals("WriteQuiz")) {
			ArrayList<HashMap<String, String>> rawData = CourseLoader.loadGroup(this, dataTable, setName);
			// Builds one entry per z_app_language row and joins the target-language meaning ("u")
			// and the picture name ("p") on the shared "i" key. When no match is found, "u" is
			// not set and "p" stays empty.
			ArrayList<HashMap<String, String>> langData = CourseLoader.filterByKey(this, rawData, CourseLoader.keyForLang(langCode));
			ArrayList<HashMap<String, String>> appLangData = CourseLoader.filterByKey(this, rawData, "z_app_language");
			ArrayList<HashMap<String, String>> wordspData = CourseLoader.filterByKey(this, rawData, "z_wordsp");
			ArrayList<HashMap<String, String>> result = new ArrayList<>();
			// Each entry fixes "t" to "0", so the generated-picture branch below never applies to
			// these items, and leaves "x" and "xr" empty. The inner loops are linear scans that
			// stop at the first row whose "i" matches.
			for (int outerIdx = 0; outerIdx < appLangData.size(); outerIdx++) {
				HashMap<String, String> entry = new HashMap<>();
				entry.put("i", appLangData.get(outerIdx).get("i"));
				entry.put("a", appLangData.get(outerIdx).get("a"));
				entry.put("b", appLangData.get(outerIdx).get("b"));
				entry.put("t", "0");
				entry.put("d", appLangData.get(outerIdx).get("d"));
				// "r" is copied only for phonetic languages; otherwise card.romanText stays null
				// for these items.
				if (usesPhonetics) entry.put("r", appLangData.get(outerIdx).get("r"));
				entry.put("x", "");
				entry.put("xr", "");
				entry.put("p", "");
				for (int i = 0; i < langData.size(); i++) {
					if (langData.get(i).get("i").equals(appLangData.get(outerIdx).get("i"))) {
						entry.put("u", langData.get(i).get(langCode));
						break;
					}
				}
				for (int i = 0; i < wordspData.size(); i++) {
					if (wordspData.get(i).get("i").equals(appLangData.get(outerIdx).get("i"))) {
						entry.put("p", wordspData.get(i).get("p"));
						break;
					}
				}
				result.add(entry);
			}
			this.items = result;
		} else if (this.courseType.equals("Easy")) {
			ArrayList<HashMap<String, String>> rawData = CourseLoader.loadGroup(this, dataTable, setName);
			this.items = CourseLoader.loadCourseWords(this, rawData, langCode);
		} else if (this.courseType.equals("CourseV1")) {
			ArrayList<HashMap<String, String>> rawData = CourseLoader.loadGroup(this, dataTable, setName);
			this.items = CourseLoader.loadCourseWords(this, rawData, langCode);
		} else {
			ArrayList<HashMap<String, String>> rawData = CourseLoader.loadGroup(this, dataTable, setName);
			this.items = CourseLoader.loadCourseWords(this, rawData, langCode);
		}
		ArrayList<HashMap<String, String>> sourceList = this.items;
		ArrayList<CardItem> allCards = new ArrayList<>();
		// Counts generated-picture items so their name suffix alternates.
		int manCount = 1;
		for (int idx = 0; idx < sourceList.size(); idx++) {
			CardItem card = new CardItem();
			card.id = sourceList.get(idx).get("i");
			card.type = sourceList.get(idx).get("t");
			card.primaryText = sourceList.get(idx).get("b");
			card.secondaryText = sourceList.get(idx).get("d");
			card.romanText = sourceList.get(idx).get("r");
			card.meaning = sourceList.get(idx).get("u");
			// Rows with "t" equal to "1" get a generated name: "a_con", a random digit from 1 to
			// 5, then "f" for the 1st, 3rd, ... such row and "m" for the 2nd, 4th, .... For
			// example, the second such row with a draw of 3 gets "a_con3m". Other rows use their
			// "p" value.
			if (sourceList.get(idx).get("t").equals("1")) {
				int randomNum = new Random().nextInt(5) + 1;
				String randomNumStr = String.valueOf(randomNum);
				String gender = "f";
				if (manCount % 2 != 0) {
					gender = "f";
				} else {
					gender = "m";
				}
				card.imageName = "a_con" + randomNumStr + gender;
				manCount++;
			} else {
				card.imageName = sourceList.get(idx).get("p");
			}
			card.soundName = sourceList.get(idx).get("a");
			card.extra = sourceList.get(idx).get("x");
			if (usesPhonetics) {
				card.extraRoman = sourceList.get(idx).get("xr");
			}
			allCards.add(card);
		}
		// Stable split: cards with their own pictures keep their order at the front and generated
		// ones keep theirs at the back, so [A, con1, B, con2] becomes [A, B, con1, con2].
		ArrayList<CardItem> sortedList = new ArrayList<>();
		ArrayList<CardItem> slice = new ArrayList<>();
		for (int idx = 0; idx < allCards.size(); idx++) {
			if (!allCards.get(idx).imageName.contains("a_con")) {
				sortedList.add(allCards.get(idx));
			} else {
				slice.add(allCards.get(idx));
			}
		}
		for (int idx = 0; idx < slice.size(); idx++) {
			sortedList.add(slice.get(idx));
		}
		this.cards = sortedList;   
		// Sizes follow the screen in pixels with integer division. On 1080 by 1920 this gives
		// icons of 270 and 135, buttons of 192, a card image of 441, and a text panel of 960, or
		// 921 when expanded.
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int screenHeight = displayMetrics.heightPixels;
		int screenWidth = displayMetrics.widthPixels;
		largeIconSize = screenWidth / 4;
		smallIconSize = screenWidth / 8;
		buttonSize = (screenHeight / 10);
		imageHeight = (screenHeight * 23) / 100;
		halfHeight = (screenHeight / 2);
		expandedHeight = (screenHeight * 48) / 100;
		setContentView(R.layout.vc_demo);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		mainLayout = (RelativeLayout) findViewById(R.id.relLayout);
		backButton = (ImageView) findViewById(R.id.iGoBack);
		volumeBar = (SeekBar) findViewById(R.id.seekBar);

		nextButton = (Button) findViewById(R.id.bNext);
		formatButton = (ImageView) findViewById(R.id.iTextFormat);
		switchViewsButton = (ImageView) findViewById(R.id.iSwitchViews);
		flipButton = (ImageView) findViewById(R.id.iFlipCard);
		instructionLayout = (RelativeLayout) findViewById(R.id.rInst1);
		cardImage = (ImageView) findViewById(R.id.iImage);
		textLayout = (RelativeLayout) findViewById(R.id.rText);
		topText = textLayout.findViewById(R.id.tTop);
		bottomText = textLayout.findViewById(R.id.tBottom);
		listenButton = (ImageView) findViewById(R.id.iListen);
		favoritesButton = (ImageView) findViewById(R.id.iFavorites);
		nextButtonImage = (ImageView) findViewById(R.id.iNext);
		previousButton = (ImageView) findViewById(R.id.iBack);
		// Each row layout holds the same child ids, so children are looked up inside the row
		// rather than on the activity.
		for (int i = 0; i < rows.length; i++) {
			rows[i] = findViewById(rowIds[i]);
			pictures[i] = rows[i].findViewById(R.id.iPic);
			wordViews[i] = rows[i].findViewById(R.id.tWord);
			speakerButtons[i] = (ImageView) rows[i].findViewById(R.id.bSpeaker);
			favoriteButtons[i] = (ImageView) rows[i].findViewById(R.id.bFavorite);
		}
 

		// Single-card course types also restyle the card text panel and its two text colours;
		// other types only change the window bars and backgrounds.
		if (darkMode) {
			if (courseType.equals("CourseV3") || courseType.equals("CourseV1") || courseType.equals("Easy")) {
				getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
				getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
				scrollView.setBackgroundColor(getResources().getColor(R.color.grey_75));
				mainLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
				textLayout.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
				topText.setTextColor(getResources().getColor(R.color.grey_3));
				bottomText.setTextColor(getResources().getColor(R.color.grey_5));
			} else {
				getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
				getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
				scrollView.setBackgroundColor(getResources().getColor(R.color.grey_60));
				mainLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
			}
		} else {
			if (courseType.equals("CourseV3") || courseType.equals("CourseV1") || courseType.equals("Easy")) {
				getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
				getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
				scrollView.setBackgroundColor(getResources().getColor(R.color.grey_6));
				mainLayout.setBackgroundColor(getResources().getColor(R.color.grey_6));
				textLayout.setBackgroundResource(R.drawable.a_rt_r8p4_wb98);
				topText.setTextColor(getResources().getColor(R.color.grey_60));
				bottomText.setTextColor(getResources().getColor(R.color.grey_40));
			} else {
				getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
				getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
				scrollView.setBackgroundColor(getResources().getColor(R.color.grey_7));
				mainLayout.setBackgroundColor(getResources().getColor(R.color.grey_7));
			}
		}

		// Each ViewClickListener gets this activity and a distinct integer code that tells the
		// clicks apart.
		backButton.setOnClickListener(new ViewClickListener(this, 2));
		flipButton.setOnClickListener(new ViewClickListener(this, 3));

		// Phonetic languages get a working script button whose background follows romanOff. Its
		// image is mi_changelanguage_ plus appLanguage, except that ar and hi use the chs image.
		// Without phonetics the button is greyed and disabled.
		if (usesPhonetics) {
			if (appLanguage.equals("ar") || appLanguage.equals("hi")) {
				String formatResName = "mi_changelanguage_" + "chs";
				int formatResId = getResources().getIdentifier(formatResName, "drawable", getPackageName());
				formatButton.setImageResource(formatResId);
			} else {
				String formatResName = "mi_changelanguage_" + appLanguage;
				int formatResId = getResources().getIdentifier(formatResName, "drawable", getPackageName());
				formatButton.setImageResource(formatResId);
			}
			String formatDrawable = ResourceHelper.toggleDrawableName(romanOff);
			int drawableId = getResources().getIdentifier(formatDrawable, "drawable", getPackageName());
			formatButton.setBackgroundResource(drawableId);

			formatButton.setOnClickListener(new ViewClickListener(this, 4));
		} else {
			int formatResId = getResources().getIdentifier("mi_changelanguage_" + "chs", "drawable", getPackageName());
			formatButton.setImageResource(formatResId);
			formatButton.setBackgroundResource(R.drawable.a_square_g);
			formatButton.setEnabled(false);
		}

		// The flip button background reflects whether the meaning line is hidden.
		String drawableName = ResourceHelper.toggleDrawableName(userLangOff);
		int drawableId = getResources().getIdentifier(drawableName, "drawable", getPackageName());
		flipButton.setBackgroundResource(drawableId);

		// Single-card course types build both views and then hide one by demoOff; other types only
		// get the list.
		if (courseType.equals("CourseV3") || courseType.equals("CourseV1") || courseType.equals("Easy")) {
			// Negated so the switch shows the state of the single-card view rather than of the
			// list.
			drawableName = ResourceHelper.toggleDrawableName(!demoOff);
			drawableId = getResources().getIdentifier(drawableName, "drawable", getPackageName());
			switchViewsButton.setBackgroundResource(drawableId);

			instructionLayout.setVisibility(View.INVISIBLE);

			setViewSize(listenButton, buttonSize, buttonSize);
			setViewSize(favoritesButton, buttonSize, buttonSize);
			setViewSize(nextButtonImage, buttonSize, buttonSize);
			setViewSize(previousButton, buttonSize, buttonSize);
			setViewSize(cardImage, imageHeight, imageHeight);

			if (largeLayout) {
				textLayout.getLayoutParams().height = expandedHeight;
			} else {
				textLayout.getLayoutParams().height = halfHeight;
			}

			// Needs the views sized above and at least one card, because it reads
			// cards.get(currentIndex).
			updateCard();
			switchViewsButton.setOnClickListener(new ViewClickListener(this, 5));
			previousButton.setOnClickListener(new ViewClickListener(this, 6));
			favoritesButton.setOnClickListener(new ViewClickListener(this, 7));
			listenButton.setOnClickListener(new ViewClickListener(this, 8));
			nextButtonImage.setOnClickListener(new ViewClickListener(this, 9));
			setupCards();

			if (demoOff) {
				hideControls();
			} else {
				hideCards();
			}

		} else {
			switchViewsButton.setVisibility(View.GONE);
			hideControls();
			setupCards();
		}

		// Row visibility follows itemCount: CourseV3 hides the eighth row, Easy and the fallback
		// hide rows five to eight, and CourseV1 and the game types keep all eight.
		if (courseType.equals("CourseV3")) {
			rows[7].setVisibility(View.GONE);
		} else if (courseType.equals("CourseV1")) {

		} else if (courseType.equals("Easy")) {

			for (int nxtIdx = 0; nxtIdx < rows.length; nxtIdx++) {
				if (nxtIdx > 3) {
					rows[nxtIdx].setVisibility(View.GONE);
				}
			}

		} else if (courseType.equals("WordPuzzle") || courseType.equals("MemoryGame") || courseType.equals("WriteQuiz")) {

		} else {
			for (int nxtIdx = 0; nxtIdx < rows.length; nxtIdx++) {
				if (nxtIdx > 3) {
					rows[nxtIdx].setVisibility(View.GONE);
				}
			}
		}

		// removeAll with the list itself empties it; then one false flag is added per shown item.
		if (favoriteStates.size() > 0) {
			favoriteStates.removeAll(favoriteStates);
		}
		for (int i = 0; i < itemCount; i++) {
			favoriteStates.add(i, false);
		}
		// Stored favorites are matched by card id against the first itemCount cards; a
		// SQLiteException leaves all flags false.
		try {
			FavoritesStore dbStore = new FavoritesStore(VCDemo.this);
			dbStore.open();
			ArrayList<FavoriteRecord> favoritesList = dbStore.getFavorites();
			dbStore.close();
			for (int nxtIdx = 0; nxtIdx < favoritesList.size(); nxtIdx++) {
				for (int i = 0; i < itemCount; i++) {
					if (cards.get(i).id.equals(favoritesList.get(nxtIdx).id)) {
						favoriteStates.set(i, true);
					}
				}
			}
		} catch (SQLiteException e) {
		}
		updateFavoriteIcon();
	}

	/**
	 * Takes height before width. requestLayout only schedules a pass, so params set right after it
	 * still take effect in that pass.
	 */
	public static void setViewSize(ImageView view, int height, int width) {
		view.requestLayout();
		view.getLayoutParams().height = height;
		view.getLayoutParams().width = width;
	}

	/**
	 * Hides the single card and its controls, leaving the list.
	 */
	public final void hideControls() {
		instructionLayout.setVisibility(View.GONE);
		cardImage.setVisibility(View.GONE);
		textLayout.setVisibility(View.GONE);
		previousButton.setVisibility(View.GONE);
		favoritesButton.setVisibility(View.GONE);
		listenButton.setVisibility(View.GONE);
		nextButtonImage.setVisibility(View.GONE);
	}

	/**
	 * Hides the next button and the rows for the shown items, leaving the single card.
	 */
	public final void hideCards() {
		for (int i = 0; i < itemCount; i++) {
			nextButton.setVisibility(View.GONE);
			rows[i].setVisibility(View.GONE);
			pictures[i].setVisibility(View.GONE);
			wordViews[i].setVisibility(View.GONE);
			speakerButtons[i].setVisibility(View.GONE);
			favoriteButtons[i].setVisibility(View.GONE);
		}
	}

	/**
	 * In list mode each shown row's square reflects its flag; in single-card mode only the circle
	 * for currentIndex does. An empty favoriteStates draws every icon as not saved.
	 */
	public final void updateFavoriteIcon() {
		if (demoOff) {

			for ( int nxtIdx = 0; nxtIdx < itemCount; nxtIdx++ ) {
				if (favoriteStates.size() > 0) {
					if (favoriteStates.get(nxtIdx)) {
						favoriteButtons[nxtIdx].setBackgroundResource(R.drawable.a_square_p);
					} else {
						favoriteButtons[nxtIdx].setBackgroundResource(R.drawable.a_square_o);
					}
				} else {
					favoriteButtons[nxtIdx].setBackgroundResource(R.drawable.a_square_o);
				}
			}

		} else {

			if (favoriteStates.size() > 0 && favoriteStates.get(currentIndex)) {
				favoritesButton.setBackgroundResource(R.drawable.a_circle_p);
			} else {
				favoritesButton.setBackgroundResource(R.drawable.a_circle_o);
			}

		}
	}
 
	/**
	 * Redraws the single card for currentIndex: picture, text sizes, both texts and the favorite
	 * icon.
	 */
	public final void updateCard() {
		if (currentIndex == 0) {
			previousButton.setBackgroundResource(R.drawable.a_circle_g);
		} else {
			previousButton.setBackgroundResource(R.drawable.a_circle_bx);
		}

		// An unknown imageName gives id 0, which clears the background instead of showing a
		// picture.
		cardImage.setBackgroundResource(
				getResources().getIdentifier(cards.get(currentIndex).imageName, "drawable", getPackageName()));
		listenButton.setBackgroundResource(R.drawable.a_circle_o_sel);

		int topTextSz = 36;
		int bottomTextSz = 24;

			// The first four cards get larger text: 48/36 dp with largeLayout or 36/26 without;
			// later cards get 36/32 or 28/22.
			if (currentIndex < 4) {
				if (largeLayout) {
					topTextSz = 48;
					bottomTextSz = 36;
				} else {
					topTextSz = 36;
					bottomTextSz = 26;
				}
			} else {
				if (largeLayout) {
					topTextSz = 36;
					bottomTextSz = 32;
				} else {
					topTextSz = 28;
					bottomTextSz = 22;
				}

			}

		topText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, topTextSz);
		bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bottomTextSz);

		String sentence = cards.get(currentIndex).primaryText;

			// For these app languages the top line shows secondaryText, otherwise primaryText.
			// Romanization is added on a new line when the language uses phonetics and romanOff is
			// false.
			if (appLanguage.equals("fr") || appLanguage.equals("de") || appLanguage.equals("it") || appLanguage.equals("pt") || appLanguage.equals("es") || appLanguage.equals("sv")) {
				sentence = cards.get(currentIndex).secondaryText;
			}

			if (usesPhonetics && !romanOff) {
				sentence = sentence + "\n" + cards.get(currentIndex).romanText;
			}

		topText.setText(sentence);
		bottomText.setText("\n" + cards.get(currentIndex).meaning);

		// INVISIBLE rather than GONE keeps the meaning's space in the panel when it is hidden.
		int visibility = View.INVISIBLE;
		if (!userLangOff) {
			visibility = View.VISIBLE;
		}
		bottomText.setVisibility(visibility);
		updateFavoriteIcon();
	}
 
	/**
	 * Styles and fills each shown row with alternating colours, word size, picture and icon sizes,
	 * and text, then adds click listeners that carry the row index.
	 */
	public final void setupCards() {
		
		// The label comes from the string resource "is_next_" plus langCode, padded with spaces
		// and followed by a triangular bullet.
		nextButton.setText(" " + getString(getResources().getIdentifier("is_next_" + langCode, "string", getPackageName())) + " \u2023 ");

		for (int ptIdx = 0; ptIdx < itemCount; ptIdx++) {

			if (ptIdx < itemCount) {

				if (darkMode) {
					if ((ptIdx % 2) == 0) {
						rows[ptIdx].setBackgroundColor(getResources().getColor(R.color.grey_60));
					} else {
						rows[ptIdx].setBackgroundColor(getResources().getColor(R.color.grey_75));
					}
				} else {
					if ((ptIdx % 2) == 0) {
						rows[ptIdx].setBackgroundColor(getResources().getColor(R.color.light_blue_300));
					} else {
						rows[ptIdx].setBackgroundColor(getResources().getColor(R.color.blue_x));
					}
				}

				if (!largeLayout) {
					wordViews[ptIdx].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
				} else {
					wordViews[ptIdx].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
				}
				 
				pictures[ptIdx].requestLayout();
				pictures[ptIdx].getLayoutParams().height = largeIconSize;
				pictures[ptIdx].getLayoutParams().width = largeIconSize;

				speakerButtons[ptIdx].requestLayout();
				speakerButtons[ptIdx].getLayoutParams().height = smallIconSize;
				speakerButtons[ptIdx].getLayoutParams().width = smallIconSize;
 
				favoriteButtons[ptIdx].requestLayout();
				favoriteButtons[ptIdx].getLayoutParams().height = smallIconSize;
				favoriteButtons[ptIdx].getLayoutParams().width = smallIconSize;
				// The tag holds the row index as a string.
				favoriteButtons[ptIdx].setTag("" + ptIdx);

				pictures[ptIdx].setBackgroundResource(getResources().getIdentifier(cards.get(ptIdx).imageName, "drawable", getPackageName()));

				setCardText(ptIdx);

				// Speaker buttons start disabled here.
				speakerButtons[ptIdx].setEnabled(false);
 
				// Each CardClickListener gets the row index first and an action code second: 1 for
				// the speaker, 0 for the favorite.
				speakerButtons[ptIdx].setOnClickListener(new CardClickListener(ptIdx, 1, this));

				favoriteButtons[ptIdx].setOnClickListener(new CardClickListener(ptIdx, 0, this));

			} else {
				rows[ptIdx].setVisibility(View.GONE);
			}

		}

		nextButton.setOnClickListener(new ViewClickListener(this, 0));
	}
 
	/**
	 * Builds a row's text from primaryText for en, ja, ko and chs and from secondaryText
	 * otherwise, plus romanization when shown. The meaning is added as a grey HTML line unless
	 * userLangOff; with userLangOff the text is plain and no HTML is parsed.
	 */
	public final void setCardText(int idx) {
		 
		String meaning = "<br><font color='#999999'>" + cards.get(idx).meaning + "</font>";
		String primary = cards.get(idx).secondaryText;

		if (appLanguage.equals("en") || appLanguage.equals("ja") || appLanguage.equals("ko") || appLanguage.equals("chs")) {
			primary = cards.get(idx).primaryText;
		}
		 
		if (userLangOff) {

				if (usesPhonetics && !romanOff) {
					wordViews[idx].setText(primary + "\n" + cards.get(idx).romanText);
				} else {
					
					wordViews[idx].setText(primary);
				}

		} else { // NOT TURNED OFF
			if (usesPhonetics && !romanOff) {
				wordViews[idx].setText(Html.fromHtml(primary + "<br>" + cards.get(idx).romanText + meaning), TextView.BufferType.SPANNABLE);

			} else {
				
				wordViews[idx].setText(Html.fromHtml(primary + meaning), TextView.BufferType.SPANNABLE);
			}
		}
	 
	}

	@Override
	public final void onBackPressed() {
		super.onBackPressed();
		
		// The slide animation is set after super so it applies to the closing transition.
		this.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}

	@Override
	public final void onResume() {
		super.onResume();

		// Built fresh on every resume because onPause releases it; the load listener is attached
		// before any load so no completion is missed.
		this.soundPool = SoundPoolHelper.createSoundPool(SoundPoolHelper.buildAttributes(AudioAttributes.USAGE_MEDIA, AudioAttributes.CONTENT_TYPE_SPEECH), 1);
		soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, 6));

		// Slot i of soundIds matches card i. A card whose soundName has no raw resource gets the
		// a_correct clip in its slot and 0 in soundLoaded.
		for (int i = 0; i < itemCount; i++) {

			if (this.cards.size() > 0) {

			if (getResources().getIdentifier(cards.get(i).soundName, "raw", getPackageName()) != 0) {
				this.soundIds[i] = this.soundPool.load(this, getResources().getIdentifier(cards.get(i).soundName, "raw", getPackageName()), 1);
				this.soundLoaded[i] = 1;
			} else {
				this.soundIds[i] = this.soundPool.load(this, getResources().getIdentifier("a_correct", "raw", getPackageName()), 1);
				this.soundLoaded[i] = 0;
			}

			}
		}
 
		// The music stream is the same stream the volume bar reads and controls.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// The volume bar's range and position come from the music stream; any exception leaves the
		// bar as it was.
		try {
			this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			volumeBar.setMax(this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeBar.setProgress(this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			volumeBar.setOnSeekBarChangeListener(new VolumeChangeListener(this, 2));
		} catch (Exception e) {
		}
	}
 
	@Override
	public final void onPause() {
		// Releasing the pool frees its clips, and the null field lets playSound detect that the
		// screen is paused.
		this.playbackState = 0;
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		super.onPause();
	}

	/**
	 * Flips the favorite at selIdx. A saved item is deleted from lang_table by sec_type
	 * "favorites" and its id. An unsaved one is added through FavoritesStore with its texts and
	 * sound name, using "x" as the romanization when the language has none. The flag and icon
	 * change even when the database call throws.
	 */
	public static void toggleFavorite(VCDemo instance, int selIdx) {
		if (instance.favoriteStates.get(selIdx)) {
			try {
				
				FavoritesDbHelper dbHelper = new FavoritesDbHelper(instance);
				SQLiteDatabase sqlDb = dbHelper.getWritableDatabase();
				sqlDb.delete("lang_table", "sec_type = ? AND lang_id = ?", new String[] { "favorites", instance.cards.get(selIdx).id + "" });
				sqlDb.close();
			} catch (SQLiteException e) {
			}
			instance.favoriteStates.set(selIdx, false);

			if (instance.demoOff) {
				instance.favoriteButtons[selIdx].setBackgroundResource(R.drawable.a_square_o);
			} else {
				instance.favoritesButton.setBackgroundResource(R.drawable.a_circle_o);
			}
		} else {

			String romanized;

			if (instance.usesPhonetics) {
				romanized = instance.cards.get(selIdx).romanText;
			} else {
				romanized = "x";
			}

			try {
				FavoritesStore dbStore = new FavoritesStore(instance);
				dbStore.open();
				dbStore.addFavorite(instance.cards.get(selIdx).id, instance.cards.get(selIdx).primaryText, instance.cards.get(selIdx).secondaryText, romanized, instance.cards.get(selIdx).meaning, instance.cards.get(selIdx).soundName);
				dbStore.close();
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
			instance.favoriteStates.set(selIdx, true);

			if (instance.demoOff) {
				instance.favoriteButtons[selIdx].setBackgroundResource(R.drawable.a_square_p);
			} else {
				instance.favoritesButton.setBackgroundResource(R.drawable.a_circle_p);
			}
		}
	}
 
	/**
	 * Plays slot soundIdx once at full volume and normal rate. A 0 slot shows the contact_dev
	 * message instead, and with no pool the screen closes through onBackPressed.
	 */
	public static void playSound(VCDemo instance, int soundIdx) {
		if (instance.soundPool != null) {
			int soundId = instance.soundIds[soundIdx];
			if (soundId != 0) {
				instance.soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
			} else {
				Toast.makeText(instance.getApplicationContext(), instance.getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
			}
		} else {
			instance.onBackPressed();
			return;
		}
	}
 
	/**
	 * Picks the next activity by courseType: CourseQuiz and BatWordsX are opened by class name
	 * under this package, and unknown types go to VCChooseImage. The set details, possibly
	 * replaced in onCreate, go along as extras, and finish removes this screen from the back
	 * stack.
	 */
	public static void openCourse(VCDemo instance) {

		Intent intent;
		if (instance.courseType.equals("CourseV3")) {
			intent = new Intent().setClassName(instance, instance.getPackageName() + ".CourseQuiz");
		} else if (instance.courseType.equals("CourseV1")) {
			intent = new Intent(instance, VCCourseV1.class);
		} else if (instance.courseType.equals("Easy")) {
			intent = new Intent(instance, KidsCourse.class);
		} else if (instance.courseType.equals("ChooseImage")) {
			intent = new Intent(instance, VCChooseImage.class);
		} else if (instance.courseType.equals("SkyWords")) {
			intent = new Intent().setClassName(instance, instance.getPackageName() + ".BatWordsX");
		} else if (instance.courseType.equals("SpeedQuiz")) {
			intent = new Intent(instance, VCChooseImage.class);
		} else if (instance.courseType.equals("TargetGame")) {
			intent = new Intent(instance, VCChooseImage.class);
		} else if (instance.courseType.equals("MemoryGame")) {
			intent = new Intent(instance, MatchQuiz.class);
		} else if (instance.courseType.equals("WriteQuiz")) {
			intent = new Intent(instance, WriteQuiz.class);
		} else if (instance.courseType.equals("WordPuzzle")) {
			intent = new Intent(instance, WordGuess.class);
		} else {
			intent = new Intent(instance, VCChooseImage.class);
		}
		intent.putExtra(instance.getString(R.string.grand_total), instance.grandTotal);
		intent.putExtra(instance.getString(R.string.levelno), instance.levelNo);
		intent.putExtra(instance.getString(R.string.setname), instance.setName);
		intent.putExtra(instance.getString(R.string.wordtype), instance.wordType);
		intent.putExtra(instance.getString(R.string.set_no), instance.setNo);
		instance.startActivity(intent);

		instance.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
		instance.finish();
	}
}
