/*
 * Runs a ten-card flashcard screen for one vocabulary set, named by the intent extras, and lets
 * the learner flip, step through, save and hear each card. onCreate calls loadSettings to read
 * preferences and parse the set, then builds the views and shows the first card. onResume builds
 * either a SoundPool of bundled clips or a TextToSpeech engine, and onPause tears down the same
 * one, so both use the same language and set-number test. Each listen press marks the card as
 * heard, and the heard count becomes the score that back navigation stores in shared preferences.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

public class FlashCards extends AppCompatActivity implements View.OnClickListener {

	private AdView adView;
	private SoundPool soundPool;
	/**
	 * One slot per card, filled by loadSounds; a zero slot means no raw resource matched that
	 * card's "sf" name, which the listen handler reports with a toast.
	 */
	private int[] soundIds = new int[10];
	private ArrayList<HashMap<String, String>> cards;
	/**
	 * Ten "0"/"1" strings, one per card index, summed in onClick to get the score; strings are
	 * kept so the sum goes through Integer.parseInt.
	 */
	private ArrayList<String> listenedFlags;
	private ArrayList<FavoriteEntry> favorites;
	private boolean largeLayout;
	private AudioManager audioManager = null;
	private SeekBar volumeBar = null;
	/**
	 * Counts load-complete callbacks from the SoundPool; onSoundLoaded enables listening once two
	 * have arrived.
	 */
	private int loadedSoundCount;
	private int cardIndex, setNo, languageId, cardCount, score;
	private int sdkVersion;
	private String language, setName, xmlFile;
	private String usesVoice, usesPhonetics;
	private String isPremium, appLanguage;
	private String title, ttsKey;
	/**
	 * showingFront true means the next showCard call displays the learner's language side (the
	 * "language" key); showCard flips it on every call.
	 */
	private boolean showingFront, noCards,
		romanizedMode, isSaved, soundsReady;
	private String favoritesKey;
	SharedPreferences prefs;
	private TextView cardText;
	private ImageView flipButton, listenButton, saveButton,
		forwardButton, backButton;
	private TextToSpeech textToSpeech;

	/**
	 * These defaults only last until loadSettings, which overwrites the set, language and file
	 * fields from the intent or from its own fallback.
	 */
	public FlashCards(){
		showingFront = true; noCards = true;
		cardIndex = 0; setNo = 0; languageId = 1;
		cardCount = 10; audioManager = null;
		volumeBar = null; language = "en";
		setName = "greetings1"; xmlFile = "zgre_1";
	} 

	/**
	 * Four-argument speak overload from API 21; QUEUE_FLUSH drops any utterance still playing so
	 * repeated presses don't pile up.
	 */
	@TargetApi(21) private void speakWithParams(String soundFile) {
		textToSpeech.speak(soundFile, TextToSpeech.QUEUE_FLUSH, null, null);
	}//end speakWithParams

	/**
	 * Pre-21 three-argument overload, chosen in onClick when sdkVersion is below 21.
	 */
	private void speak(String soundFile) {
		textToSpeech.speak(soundFile, TextToSpeech.QUEUE_FLUSH, null);
	}//end speak(soundFile)

	/**
	 * Resets the button to the unsaved look first, so a database error or an empty favorites table
	 * leaves the card shown as not saved.
	 */
	private void updateSaveState(final String cardTitle) {
		saveButton.setBackgroundResource(R.drawable.xcircle_o3);
		isSaved = false;
		try {
			FavoritesDb sampleDBFavs = new FavoritesDb(this);
			sampleDBFavs.open(); favorites = sampleDBFavs.getAllFavorites(); sampleDBFavs.close();
			if ((favorites != null) && (favorites.size()>0)) {
				for (int i = 0; i < favorites.size(); i++) {
					// Matching is by the app-language text alone, the same value onClick passes to
					// removeFavorite, so two cards with equal text share one saved state.
					if (cardTitle.equals(favorites.get(i).getTargetText())) {
						saveButton.setBackgroundResource(R.drawable.xcircle_g3); isSaved = true;
						break;
					}//end if
				}//end for i
			}//end if
		} catch (android.database.sqlite.SQLiteException ex) { }
	}//end updateSaveState

	/**
	 * Must run before setupViews, which reads isPremium and usesVoice set here, and before any
	 * card is shown, since it fills cards and noCards.
	 */
	private void loadSettings() {
		String[] naStrings = {"0","0","0","0","0","0","0","0","0","0"};
		favoritesKey = getString(R.string.sp_keyfc);
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        language = prefs.getString(getString(R.string.sp_keylang), "en");
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		title = prefs.getString(getString(R.string.i_title), "DalviVel");
		languageId = LanguageHelper.getLanguageIndex(language);
		appLanguage = getString(R.string.app_language);
		usesVoice = getString(R.string.uses_voice);
		usesPhonetics = getString(R.string.uses_phonetics);
		isPremium = getString(R.string.is_premium);
		// A build marked non-premium can still be premium if the stored preference says so; a
		// build marked premium ignores the preference.
		if (isPremium.equals("no")) {
			isPremium = prefs.getString(getString(R.string.i_premium), "no");
		}//end if isPremium
		if (usesPhonetics.equals("yes")) {
			romanizedMode = prefs.getBoolean(getString(R.string.sp_keyro), false);
		}//end if usesPhonetics
		// Without extras the fallback also forces language to "en" and languageId to 1, overriding
		// the stored preference read above.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			xmlFile = extras.getString("XML_FILE");
			setName = extras.getString("SET_NAME");
			setNo = extras.getInt("SET_NO");
		}//end if extras
		else {
			xmlFile = "zgre_1"; setName = "greetings1";
			language = "en"; languageId = 1; setNo = 0;
		}//end else extras
		listenedFlags = new ArrayList<String>(Arrays.asList(naStrings));
		int col = 0;
		// The first argument to getExtraAttributeIndex differs for "ja"; the resulting column goes
		// to QuizLoader, and "chs" with languageId 1 moves it one further.
		if (appLanguage.equals("ja")) {
			col = LanguageHelper.getExtraAttributeIndex(3, appLanguage, language, usesPhonetics, languageId);
		}
		else {
			col = LanguageHelper.getExtraAttributeIndex(2, appLanguage, language, usesPhonetics, languageId);
		}
		if (appLanguage.equals("chs") && languageId == 1) {
			col += 1;
		}
		// The set name is passed with spaces removed and lower-cased, so "Greetings 1" becomes
		// "greetings1".
		cards = QuizLoader.loadQuizItems(this, xmlFile, setName.replace(" ", "").toLowerCase(), col);
		if ((cards !=null) && (cards.size() > 0)) {
			noCards = false;
		}//endif cards
	}//end loadSettings

	private void setupViews() {
	    // Each round button is a sixth of the screen width, e.g. 1080 px wide gives 180 px
	    // squares.
	    int size = getResources().getDisplayMetrics().widthPixels / 6;
	    setContentView(R.layout.lay_fcards);
	    if (isPremium.equals("no")) {
			adView = (AdView) findViewById(R.id.adView);
		    AdRequest adRequest = new AdRequest.Builder().build();
		    adView.loadAd(adRequest);
	    }//end if isPremium
        setupToolbar();
	    cardText = (TextView)findViewById(R.id.tCard);
		listenButton = (ImageView)findViewById(R.id.bListen);
		saveButton = (ImageView)findViewById(R.id.bSave);
		flipButton = (ImageView)findViewById(R.id.bFlipCard);
		forwardButton = (ImageView)findViewById(R.id.bForward);
		backButton = (ImageView)findViewById(R.id.bBack);
		flipButton.requestLayout();
		flipButton.getLayoutParams().height = size;
		flipButton.getLayoutParams().width = size;
		listenButton.requestLayout();
		listenButton.getLayoutParams().height = size;
		listenButton.getLayoutParams().width = size;
		saveButton.requestLayout();
		saveButton.getLayoutParams().height = size;
		saveButton.getLayoutParams().width = size;
		forwardButton.requestLayout();
		forwardButton.getLayoutParams().height = size;
		forwardButton.getLayoutParams().width = size;
		backButton.requestLayout();
		backButton.getLayoutParams().height = size;
		backButton.getLayoutParams().width = size;
		// Listening starts disabled for voiced builds and for the first twenty sets (setNo below
		// 21); onSoundLoaded re-enables it once clips are ready, while the speech-engine path
		// keeps the button active from the start.
		if ((usesVoice.equals("yes")) || (setNo < 21)) {
			listenButton.setBackgroundResource(R.drawable.xcircle_g_sel_sml);
			listenButton.setEnabled(false);
		}//end if usesVoice
	}//end setupViews

	private void setListeners() {
		flipButton.setOnClickListener(this);
		listenButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}//end setListeners

   private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar); getSupportActionBar().setTitle(title); getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }//end setupToolbar

	@SuppressWarnings("deprecation")
	private void initSoundPoolLegacy() {
		// Pre-21 constructor: one stream on STREAM_MUSIC, the same stream the volume bar and
		// hardware keys control.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				onSoundLoaded();
			}//end onLoadComplete
		});
		loadSounds();
	}//end initSoundPoolLegacy

	@SuppressWarnings("deprecation")
	@TargetApi(21) private void initSoundPool() {
		AudioAttributes attr = new AudioAttributes.Builder()
		.setUsage(AudioAttributes.USAGE_MEDIA)
		.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
		// One stream at a time, so a new clip cuts off the previous one.
		soundPool = new SoundPool.Builder().setAudioAttributes(attr).setMaxStreams(1).build();
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				onSoundLoaded();
			}//end onLoadComplete
		});
		loadSounds();
	}//end initSoundPool

	/**
	 * Reads cards 0 through cardCount-1 (ten), so the loaded set needs at least ten entries; a
	 * card whose "sf" name has no raw resource keeps a zero id.
	 */
	private void loadSounds() {
		for (int i = 0; i < cardCount; i++) {
			if (cards.size() > 0) {
				if (getResources().getIdentifier(cards.get(i).get("sf"), "raw", getPackageName()) != 0) {
					soundIds[i] = soundPool.load(this, getResources().getIdentifier(cards.get(i).get("sf"), "raw", getPackageName()), 1);
				}//end if rid
			}//end if cards
		}//end for i
	}//end loadSounds

	/**
	 * Fires once per finished load regardless of status; only the second callback flips
	 * soundsReady and enables the button, and later callbacks change nothing.
	 */
	private void onSoundLoaded() {
		loadedSoundCount += 1;
		if (loadedSoundCount == 2) {
			soundsReady = true;
			listenButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
			listenButton.setEnabled(true);
		}//end if loadedSoundCount
	}//end onSoundLoaded

	private void initTextToSpeech() {
		textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
			@Override public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					Locale locale;
					// French, German and Italian use the platform locale constants; any other app
					// language builds a locale with ttsKey as the country part, and ttsKey is set
					// in onResume before this runs.
					if (appLanguage.equals("fr")) {
						locale = Locale.FRENCH;
					}
					else if (appLanguage.equals("de")) {
						locale = Locale.GERMAN;
					}
					else if (appLanguage.equals("it")) {
						locale = Locale.ITALIAN;
					}
					else {
						locale = new Locale(appLanguage, ttsKey);
					}
					int result = textToSpeech.setLanguage(locale);
					// If the voice data is absent or unsupported, the system installer activity is
					// launched instead of configuring the engine.
					if (result == TextToSpeech.LANG_MISSING_DATA ||
						result == TextToSpeech.LANG_NOT_SUPPORTED) {
						Intent installIntent = new Intent();
						installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
						startActivity(installIntent);
					}
					else {
						textToSpeech.setLanguage(locale);
						textToSpeech.setPitch((float) 1.0);
						// Slower than the default rate of 1.0 so learners can follow the
						// pronunciation.
						textToSpeech.setSpeechRate((float) 0.8);
					}//end else result
				}//end if status
			}//end onInit
		});
	}//end initTextToSpeech

	/**
	 * The bar is scaled to the device's maximum music volume and writes straight to that stream;
	 * any failure, such as a missing seek bar, leaves the screen without volume control.
	 */
	private void setupVolumeControl() {
		try {
			volumeBar = (SeekBar)findViewById(R.id.seekBar); 
			audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,	progress, 0);	 
				}//end onProgressChanged
				@Override public void onStartTrackingTouch(SeekBar seekBar) { }//end onStartTrackingTouch
				@Override public void onStopTrackingTouch(SeekBar seekBar) { }//end onStopTrackingTouch
			});
		} catch (Exception e) { }//end try-catch
	}//end setupVolumeControl

	/**
	 * Each call shows the opposite side: from the front flag it shows the learner's-language text,
	 * otherwise the app-language text with its extras, then refreshes the saved marker for this
	 * card.
	 */
	private void showCard() {
		String inTitle = cards.get(cardIndex).get(appLanguage);
		int sLength = inTitle.length();
		if (showingFront) {
			showingFront = false;
			cardText.setText(cards.get(cardIndex).get(language));
		}//end if showingFront
		else {
			if (appLanguage.equals("ja")) {
				String phonetics = cards.get(cardIndex).get("ph");
				int pLength = phonetics.length();
				String jp2 = cards.get(cardIndex).get("ja2");
				// Text size is only adjusted on small layouts, keyed to phonetic length: over 15
				// chars gives 24, 10 to 15 gives 28, under 10 gives 30; e.g. a 12-char reading
				// gets 28.
				if ((!largeLayout)&&(pLength > 15)) {
					cardText.setTextSize(24);
				}
				else if ((!largeLayout)&&(pLength > 9)) {
					cardText.setTextSize(28);
				}
				else if ((!largeLayout)&&(pLength < 10)) {
					cardText.setTextSize(30);
				}//end if pLength
				showingFront = true;
				// Romanized mode hides the phonetic line; the second script line is only added
				// when it differs from the main text.
				if (romanizedMode) {
					if (inTitle.equals(jp2)) {
						cardText.setText(inTitle);
					}
					else {
						cardText.setText(inTitle + "\n\n" + jp2);
					}//end else
				}
				else {
					if (inTitle.equals(jp2)) {
						cardText.setText(inTitle + "\n\n" + phonetics);
					}
					else if ((!largeLayout)&&(pLength > 24)) {
						cardText.setText(inTitle + "\n\n" + phonetics);
					}
					else {
						cardText.setText(inTitle + "\n\n" + jp2 + "\n\n" + phonetics);
					}//end else ~ romanizedMode
				}//end else
			}
			else if (appLanguage.equals("chs")) {
				String phonetics = cards.get(cardIndex).get("ph");
				int pLength = phonetics.length();
				String cht = cards.get(cardIndex).get("cht");
				if ((!largeLayout)&&(pLength > 15)) {
					cardText.setTextSize(24);
				}
				else if ((!largeLayout)&&(pLength > 9)) {
					cardText.setTextSize(28);
				}
				else if ((!largeLayout)&&(pLength < 10)) {
					cardText.setTextSize(30);
				}//end if pLength
				showingFront = true;
				if (romanizedMode) {
					if (inTitle.equals(cht)) {
						cardText.setText(inTitle);
					}
					else {
						cardText.setText(inTitle + "\n\n" + cht);
					}//end else
				}
				else {
					if (inTitle.equals(cht)) {
						cardText.setText(inTitle + "\n\n" + phonetics);
					}
					else if ((!largeLayout)&&(pLength > 24)) {
						cardText.setText(inTitle + "\n\n" + phonetics);
					}
					else {
						cardText.setText(inTitle + "\n\n" + cht + "\n\n" + phonetics);
					}//end else ~ romanizedMode
				}//end else
			}
			else {
				// Languages without phonetics show just the text; others add the "ph" line unless
				// romanized mode is on.
				if (usesPhonetics.equals("no")) {
					showingFront = true;
					cardText.setText(inTitle);
				}//end if usesPhonetics
				else {
					showingFront = true;
					if (romanizedMode) {
						cardText.setText(inTitle);
					}
					else {
						cardText.setText(inTitle + "\n\n" + cards.get(cardIndex).get("ph"));
					}//end else ~ romanizedMode
				}//end else
			}//end else ~ appLanguage
		}//end else showingFront
		updateSaveState(inTitle);
	}//end showCard

	/**
	 * Index 0 swaps the back button's drawable, index 9 (the last of ten cards) swaps the forward
	 * one, and anything between gives both the same drawable.
	 */
	private void updateNavButtons() {
		if (cardIndex == 0) {
			backButton.setBackgroundResource(R.drawable.xcircle_g3);
			forwardButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
		}//end if cardIndex
		if (cardIndex > 0) {
			backButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
			forwardButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
		}//end if cardIndex
		if (cardIndex == 9) {
			backButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
			forwardButton.setBackgroundResource(R.drawable.xcircle_g3);
		}//end if cardIndex
	}//end updateNavButtons

	/**
	 * Nothing is written for a score of zero; otherwise the stored score string is merged with
	 * this set's score by LanguageHelper, and commit writes synchronously before the activity
	 * leaves.
	 */
	private void saveProgress() {
		if (score > 0) {
			prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
			String flashCardString =  prefs.getString(favoritesKey, "0");
			String newFlashCardScores = LanguageHelper.updateHighScores(flashCardString, score, setNo);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(favoritesKey, newFlashCardScores);
			editor.commit();
		}//end if score
	}//end saveProgress

	@Override public void onBackPressed() {
		// Skipped when no cards loaded, because onCreate then calls this before any view or
		// favoritesKey exists.
		if (!noCards) {
			saveProgress();
		}//end if noCards
		super.onBackPressed();
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}//end onBackPressed

	@Override public void onClick(View view) {
		String soundFile = "";
		switch(view.getId()) {
			case R.id.bListen:
				// German, French and Italian play bundled clips only for sets below 21 and use the
				// speech engine for later sets; every other app language always uses clips.
				if ((appLanguage.equals("de")||appLanguage.equals("fr")||appLanguage.equals("it"))&&(setNo < 21)) {
					if (soundsReady) {
						// Pressing before two clips have loaded plays nothing, but the card is
						// still counted as heard below.
						if (soundIds[cardIndex] != 0) {
							soundPool.play(soundIds[cardIndex], 1, 1, 0, 0, 1);
						}
						else {
							Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
						}//end else
					}//end if soundsReady
				}//end other if
				else{
					if (!appLanguage.equals("de")&&!appLanguage.equals("fr")&&!appLanguage.equals("it")) {
						if (soundsReady) {
							if (soundIds[cardIndex] != 0) {
								soundPool.play(soundIds[cardIndex], 1, 1, 0, 0, 1);
							}
							else {
								Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
							}//end else
						}//end if soundsReady
					}//end if appLanguage
					else {
						soundFile = cards.get(cardIndex).get("sf");
						if (sdkVersion < 21) {
							speak(soundFile);
						}//end if sdkVersion
						else {
							speakWithParams(soundFile);
						}//end else ~ sdkVersion
					}//end else
				}//end else
				
				// Marking is idempotent, so replaying a card doesn't raise the score; e.g. hearing
				// cards 0 and 3, then 3 again, sums to 2 and gives 20, with 100 as the maximum.
				listenedFlags.set(cardIndex, "1");
				int listenedCount = 0;
				for (int i = 0; i < 10; i++) {
					listenedCount += Integer.parseInt(listenedFlags.get(i));
				}//end for i
				score = listenedCount * 10;
				break;
			case R.id.bFlipCard:
				showCard();
				break;
			case R.id.bSave:
				// The saved marker flips even when the database call throws, so the button can
				// show a state the table does not hold.
				if (isSaved) {
					try {
						FavoritesDb delFav = new FavoritesDb(FlashCards.this);
						delFav.open();
						delFav.removeFavorite("favorites", cards.get(cardIndex).get(appLanguage));
						delFav.close();
					} catch (android.database.sqlite.SQLiteException ex) { }
					isSaved = false;
					saveButton.setBackgroundResource(R.drawable.xcircle_o3);
				}//end if isSaved
				else {
					String card_Source = cards.get(cardIndex).get("en");
					String card_Target = cards.get(cardIndex).get(appLanguage);
					String card_Translation = cards.get(cardIndex).get(language);
					try {
						FavoritesDb favDb = new FavoritesDb(FlashCards.this);
						favDb.open();
						// Japanese and Chinese store their second script and phonetics in the
						// extra columns; other languages store placeholders or just the phonetics.
						if (appLanguage.equals("ja")) {
							String card_appLang2 = cards.get(cardIndex).get("ja2");
							String card_RomLang = cards.get(cardIndex).get("ph");
							favDb.addFavorite("favorites", "no_id", "no", "no_extra", card_Source, card_Target, card_appLang2, "applang3", card_RomLang, card_Translation, "no_image", cards.get(cardIndex).get("sf"));
						}
						else if (appLanguage.equals("chs")) {
							String card_appLang2 = cards.get(cardIndex).get("cht");
							String card_RomLang = cards.get(cardIndex).get("ph");
							favDb.addFavorite("favorites", "no_id", "no", "no_extra", card_Source, card_Target, card_appLang2, "no_applang3", card_RomLang, card_Translation, "no_image", cards.get(cardIndex).get("sf"));
						}
						else {
							if (usesPhonetics.equals("no")) {
								favDb.addFavorite("favorites", "no_id", "no", "no_extra", card_Source, card_Target, "no_appLang2", "no_applang3", "no_romlang", card_Translation, "no_image", cards.get(cardIndex).get("sf"));
							}//end if usesPhonetics
							else if (usesPhonetics.equals("yes")) {
								String phonicsLang = cards.get(cardIndex).get("ph");
								favDb.addFavorite("favorites", "no_id", "no", "no_extra", card_Source, card_Target, "no_appLang2", "no_applang3", phonicsLang, card_Translation, "no_image", cards.get(cardIndex).get("sf"));
							}//end else if usesPhonetics
						}//end else
						favDb.close();
					} catch (android.database.sqlite.SQLiteException ex) { }
					isSaved = true;
					saveButton.setBackgroundResource(R.drawable.xcircle_g3);
				}//end else
				break;
			case R.id.bForward:
				// Bounded by the ten-slot sound array, so the last reachable index is 9; moving
				// resets the front flag so the new card first shows the learner's-language side.
				if (cardIndex < (soundIds.length - 1)) {
					cardIndex += 1;
					showingFront = true;
					showCard();
				}//end if cardCount
				updateNavButtons();
				break;
			case R.id.bBack:
				if (cardIndex > 0) {
					cardIndex -= 1;
					showingFront = true;
					showCard();
				}//end if cardIndex
				updateNavButtons();
				break;
		}//end switch
	}//end onClick

	@Override public void onCreate(Bundle savedInstanceState) {//v7
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Stored so onClick can pick the TextToSpeech overload matching the API level.
		sdkVersion = android.os.Build.VERSION.SDK_INT;
		loadSettings();
		if (!noCards) {
			setupViews();
			showCard();
			setListeners();
		}//end if noCards
		else {
			// With no cards the activity leaves at once; noCards then makes every lifecycle method
			// skip its setup and teardown.
			onBackPressed();
		}//end else noCards
	}//end onCreate

	@Override public boolean onCreateOptionsMenu(Menu menu) {//v7
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main2, menu);
        return true;
	}//end onCreateOptionsMenu

	@Override public void onDestroy() {
		if (!noCards) {
			if ((isPremium.equals("no")) && (adView != null)) {
				adView.destroy();
			}//end if adview
		}//end if noCards
		super.onDestroy();
	}//end onDestroy

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal;
		switch(item.getItemId()) {
    		case android.R.id.home:
    			onBackPressed();
    			retVal = true;
    			break;
            default: retVal = super.onOptionsItemSelected(item);
	    		break;
    	}//end switch on item
    	return retVal;
	}//end onOptionsItemSelected

	/**
	 * Releases exactly what onResume created: the SoundPool for clip-based sets, or stops and
	 * shuts down the speech engine for later German, French and Italian sets.
	 */
	@Override protected void onPause() {
		if (!noCards) {
			if ((isPremium.equals("no")) && (adView != null)) {
				adView.pause();
			}//end if adview
			if (appLanguage.equals("de")||appLanguage.equals("fr")||appLanguage.equals("it")) {
				if (setNo < 21) {
					if (soundPool !=null) {
						soundPool.release();
						soundPool = null;
					}//end if !null					
				}//end if setNo
				else {
					if (textToSpeech != null) {
						textToSpeech.stop();
						textToSpeech.shutdown();
					}//end if textToSpeech
				}//end else
			}//end if appLanguage
			else {
				if (soundPool !=null) {
					soundPool.release();
					soundPool = null;
				}//end if !null
			}//end else
		}//end if noCards
		super.onPause();
	}//end onPause

	@Override protected void onResume() {
		super.onResume();
		if (!noCards) {
			if ((isPremium.equals("no")) && (adView != null)) {
				adView.resume();
			}//end if adview
			// Audio objects are rebuilt on every resume because onPause frees them; clip loading
			// starts here, so listening waits for callbacks after each return.
			sdkVersion = android.os.Build.VERSION.SDK_INT;
			if (appLanguage.equals("de")||appLanguage.equals("fr")||appLanguage.equals("it")) {
				if (setNo < 21) {
					if (sdkVersion < 21) {
						initSoundPoolLegacy();
					}//end if sdkVersion
					else {
						initSoundPool();
					}//end else
				}//end if setNo
				else {
					ttsKey = getString(R.string.sp_keytts);
					initTextToSpeech();
				}//end else
			}//end if appLanguage
			else {
				if (sdkVersion < 21) {
					initSoundPoolLegacy();
				}//end if sdkVersion
				else {
					initSoundPool();
				}//end else
			}//end else
			// Routes the hardware volume keys to the music stream the SoundPool plays on, matching
			// the seek bar.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			setupVolumeControl();
		}//end if noCards
	}//end onResume
}//end FlashCards
