/*
 * Shows a full-screen settings screen backed by the "prefs_string" preferences file, and writes
 * each change back as soon as it is made. onCreate runs loadSettings, which reads preference keys
 * and stored values into fields. initViews then builds the layout, sizes the text, draws each
 * switch from those fields and registers this activity as the click listener. onClick handles the
 * language buttons, the three switches and the reset buttons. appLanguage and usesPhonetics, read
 * from string resources, decide which keys exist and which controls are visible. Daily word
 * notifications use the GCM network manager on API 23 to 25 and AlarmManager on every other level.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GcmNetworkManager;

/**
 * Every language button, switch icon and reset button shares this one listener, and onClick tells
 * them apart by view id.
 */
public class Settings extends AppCompatActivity implements
        View.OnClickListener
{
	/**
	 * languageButtons, languageButtonIds, languageNames and languageCodes are parallel: index i is the
	 * same language in all four, and onClick maps b1..b28 to codes 0..27. All four must keep 28
	 * entries, because the loops index languageNames and languageCodes by the button count.
	 */
	private Button[] languageButtons = new Button[28];
	private int[] languageButtonIds = {R.id.b1, R.id.b2, R.id.b3, R.id.b4,
			R.id.b5, R.id.b6, R.id.b7, R.id.b8, R.id.b9, R.id.b10, R.id.b11,
			R.id.b12, R.id.b13, R.id.b14, R.id.b15, R.id.b16, R.id.b17,
			R.id.b18, R.id.b19, R.id.b20, R.id.b21, R.id.b22, R.id.b23,
			R.id.b24, R.id.b25, R.id.b26, R.id.b27, R.id.b28};
	/**
	 * Filled by loadSettings. onClick flips romOn, showAnswers and notificationsOn and saves them
	 * again, while largeText is only read, to choose text sizes.
	 */
	private boolean romOn, largeText,  showAnswers, notificationsOn;
	SharedPreferences prefs;
	private Button resetButton, reset2Button, resetAllButton;
	private ImageView romIcon, dailyWordIcon,  answersIcon;
	private TextView romLabel, answersLabel, dailyWordLabel;
	private SeekBar volumeSeekBar = null;
	private AudioManager audioManager = null;
	/**
	 * rsValue and rs2Value are rewritten each time romanisation is toggled. rspValue is only read
	 * from preferences; it is copied into rsValue when romanisation is switched off and saved back
	 * unchanged.
	 */
	private int rspValue, rsValue, rs2Value;
	/**
	 * Preference key names are taken from string resources in loadSettings. The pg2 keys stay null
	 * unless appLanguage is ja, ko or chs, and the rom and rs keys stay null unless usesPhonetics
	 * is yes.
	 */
	private String langCode, pgKey, pg2Key, pgHeightKey, pg2HeightKey;
	private String pgWidthKey, pg2WidthKey;
	private String romKey, rsKey, rspKey, rs2Key, langKey, titleText;
	private String answersKey;
	private String appLanguage, usesPhonetics;
	// 28 languages
	private String[] languageNames = {"English", "Español", "Français",
			"Deutsch", "Русский", "Italiano", "Português", "Svenska", "Čeština",
			"Nederlands", "Polski", "Dansk", "Suomi", "Română", "한국어",
			"日本語", "中文(繁體)", "中文(简体)", "ภาษาไทย", "Tiếng Việt", "Türkçe",
			"Bahasa\nIndonesia", "Bahasa\nMelayu", "فارسی",
			"العربية", "ភាសាខ្មែរ", "हिन्दी", "नेपाली"};
	// codes for the 28 languages
	private String[] languageCodes = {"en", "es", "fr", "de", "ru", "it", "pt",
			"sv", "cs", "nl", "pl", "da", "fi", "ro", "ko", "ja", "cht", "chs",
			"th", "vi", "tr", "in", "ms", "fa", "ar", "km", "hi", "ne"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before any content view is set, which happens later
		// in initViews. Android rejects the request once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// loadSettings has to come first because initViews reads largeText, showAnswers,
		// notificationsOn, langCode, appLanguage and usesPhonetics.
		loadSettings();
		initViews();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true is what makes the inflated main2 menu appear.
		getMenuInflater().inflate(R.menu.main2, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// the home button behaves like back
		boolean result;
		// The home item exists because setupToolbar enables home-as-up. Every other item goes to
		// the superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}


	private void setLanguage(String code) {
		langCode = code;
		// commit saves synchronously before the labels are rebuilt. updateLabels then looks up
		// strings with the new code as their suffix, and updateLanguageButtons moves the highlight
		// to the new button.
		prefs = this.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		SharedPreferences.Editor prfsEditor = prefs.edit();
		prfsEditor.putString(langKey, code);
		prfsEditor.commit();
		updateLabels();
		updateLanguageButtons();
	}

	private void setNotifications(boolean on) {
		// Both directions choose the mechanism by the same API test. On a given device, turning
		// notifications off therefore cancels through the same mechanism that turning them on
		// used.
		if (on == false) {
			// Up to API 22 and from API 26 the alarm below is cancelled.
			if(Build.VERSION.SDK_INT>22 && Build.VERSION.SDK_INT <= 25) { // API 23 to 25 use the GCM network manager
				if(Build.VERSION.SDK_INT <= 25) {
					GcmNetworkManager gcmManager = GcmNetworkManager.getInstance(this);
					// cancel all tasks of the scheduler
					gcmManager.cancelAllTasks(LLJobScheduler.class);
				}
			}else{
				AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				Intent alarmIntent = new Intent(this, DailyWordReceiver.class);
				// Request code 0, the flags and an intent for DailyWordReceiver must match the
				// PendingIntent built when turning on, since cancel only removes an alarm whose
				// PendingIntent compares equal.
				PendingIntent pending = PendingIntent.getBroadcast(this, 0, alarmIntent,
						Build.VERSION.SDK_INT > 22 ? PendingIntent.FLAG_IMMUTABLE : 0);
				alarmManager.cancel(pending);
			}
		} else {
			//on
			if(Build.VERSION.SDK_INT>22 && Build.VERSION.SDK_INT <= 25) { // API 23 to 25 use the GCM network manager
				if(Build.VERSION.SDK_INT <= 25) {
					GoogleApiAvailability googleAPI = GoogleApiAvailability
							.getInstance();
					int result = googleAPI.isGooglePlayServicesAvailable(this);
					// Scheduling happens only when Play services report SUCCESS. The value passed
					// to LLJobScheduler.schedule is 60 * 60 * 24 = 86400.
					if (result == ConnectionResult.SUCCESS) {
						// set up a job scheduler
						LLJobScheduler.schedule(this, 60 * 60 * 24);
					} else if (googleAPI.isUserResolvableError(result)) {
						// user-resolvable error: nothing is done
					}
				}
			}else{
				//else (up to API 22 and from API 26) use an alarm manager instead
				AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				Intent alarmIntent = new Intent(this, DailyWordReceiver.class);
				// FLAG_IMMUTABLE exists only from API 23, so API 22 and below pass 0. The cancel
				// branch builds its PendingIntent with the same choice.
				PendingIntent pending = PendingIntent.getBroadcast(this, 0, alarmIntent,
						Build.VERSION.SDK_INT > 22 ? PendingIntent.FLAG_IMMUTABLE : 0);
				// The first trigger is one INTERVAL_DAY after the current elapsedRealtime, and
				// later triggers repeat about daily. ELAPSED_REALTIME_WAKEUP counts time since
				// boot, including sleep, and wakes the device. Inexact repeating lets the system
				// move delivery. Example: enabled at elapsedRealtime 1,000 ms, the first fire is
				// near 86,401,000 ms.
				alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, AlarmManager.INTERVAL_DAY + SystemClock
						.elapsedRealtime(), AlarmManager.INTERVAL_DAY, pending);
			}
		}
		// The flag is saved whichever branch ran, and the icon is redrawn from the requested
		// state, not from whether scheduling succeeded.
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		SharedPreferences.Editor settingsEditor = prefs.edit();
		settingsEditor.putBoolean("NOTIFICATIONS_ON", on);
		settingsEditor.commit();
		updateDailyWordSwitch(on);
	}

	/**
	 * Only the icon changes here. The notificationsOn field and the stored preference are kept by
	 * the callers.
	 */
	private void updateDailyWordSwitch(boolean on) {
		if(on)
		{
			dailyWordIcon.setImageResource(R.drawable.switchon);
		}
		else {
			dailyWordIcon.setImageResource(R.drawable.switchoff);
		}
	}


	/**
	 * Only reads; nothing here writes preferences. On a first run the defaults apply: language en,
	 * answers off, notifications off, romanisation off with rsValue 0, rs2Value 1 and rspValue 0.
	 */
	private void loadSettings() {
		// answers
		answersKey = getString(R.string.sp_keypo);
		pgKey = getString(R.string.sp_keypg);
		pgWidthKey = getString(R.string.sp_keypgw);
		pgHeightKey = getString(R.string.sp_keypgh);
		langKey = getString(R.string.sp_keylang);
		prefs = this.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		langCode = prefs.getString(langKey, "en");
		largeText = prefs
				.getBoolean(getString(R.string.sp_lgelayout), false);
		titleText = prefs.getString(
				getString(R.string.i_title_settings), "DalviVel");
		notificationsOn = prefs
				.getBoolean("NOTIFICATIONS_ON", false);

		//answers
		showAnswers = prefs
				.getBoolean(answersKey, false);
		appLanguage = getString(R.string.app_language);
		usesPhonetics = getString(R.string.uses_phonetics);
		if (usesPhonetics.equals("yes")) { // special keys only for those
			// languages using phonetics
			romKey = getString(R.string.sp_keyro);
			rsKey = getString(R.string.sp_keyrs);
			rs2Key = getString(R.string.sp_keyrs2);
			rspKey = getString(R.string.sp_keyrsp);
			romOn = prefs.getBoolean(romKey, false);
			rsValue = prefs.getInt(rsKey, 0);
			rs2Value = prefs.getInt(rs2Key, 1);
			rspValue = prefs.getInt(rspKey, 0);
		}
		// special levels for Japanese, Korean and Chinese
		if ((appLanguage.equals("ja") || (appLanguage.equals("ko")) || (appLanguage
				.equals("chs")))) {
			pg2Key = getString(R.string.sp_keypg2);
			pg2WidthKey = getString(R.string.sp_keypgw2);
			pg2HeightKey = getString(R.string.sp_keypgh2);
		}
		// just in case..
		if (langCode.equals("0"))
			langCode = languageCodes[0];
	}


	/**
	 * Order matters. setContentView must run before findViewById can return the views,
	 * setupToolbar needs the inflated toolbar, and updateLanguageButtons and updateLabels need the
	 * langCode set by loadSettings.
	 */
	private void initViews() {
		setContentView(R.layout.lay_settings);
		setupToolbar();
		int i;
		resetAllButton = (Button) findViewById(R.id.bResetAll);
		resetButton = (Button) findViewById(R.id.bReset);
		reset2Button = (Button) findViewById(R.id.bReset2);
		// 28 langs
		for (i = 0; i < languageButtonIds.length; i++) {
			languageButtons[i] = (Button) findViewById(languageButtonIds[i]);
		}
		dailyWordIcon = (ImageView) findViewById(R.id.iDWN);
		answersIcon = (ImageView) findViewById(R.id.iAP);
		romIcon = (ImageView) findViewById(R.id.iRom);
		dailyWordLabel = (TextView) findViewById(R.id.tDWN);
		answersLabel = (TextView) findViewById(R.id.tAP);
		romLabel = (TextView) findViewById(R.id.tRom);

		// Normal mode uses 24 dip for the reset buttons and labels and 26 dip for the language
		// buttons. Large text raises these to 30 and 36.
		if (largeText == false) {
			resetButton
					.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			reset2Button
					.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			resetAllButton
					.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			dailyWordLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					24);
			answersLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					24);
			romLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					24);
			for (i = 0; i < languageButtons.length; i++) {
				languageButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						26);
			}
		} else {
			resetButton
					.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			reset2Button
					.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			resetAllButton
					.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			dailyWordLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					30);
			answersLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					30);
			romLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					30);
			for (i = 0; i < languageButtons.length; i++) {
				languageButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						36);
			}
		}
		// showAnswers true shows the switchoff drawable and false shows switchon. The iAP case in
		// onClick uses the same pairing, so the two places must change together.
		if (showAnswers) {
			answersIcon.setImageResource(R.drawable.switchoff);
		} else {
			answersIcon.setImageResource(R.drawable.switchon);
		}
		updateLanguageButtons();
		updateLabels();
		setupVolume();
		// set language names and make buttons respond to input
		for (i = 0; i < languageButtons.length; i++) {
			languageButtons[i].setText(languageNames[i]);
			languageButtons[i].setOnClickListener(this);
		}
		dailyWordIcon.setOnClickListener(this);
		answersIcon.setOnClickListener(this);
		romIcon.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		reset2Button.setOnClickListener(this);
		resetAllButton.setOnClickListener(this);
		// reset2Button starts hidden. It is shown only for ja, ko and chs, the same languages for
		// which loadSettings fills the pg2 keys that this button writes.
		reset2Button.setVisibility(View.GONE);
		// The romanisation controls are hidden only when usesPhonetics is exactly no.
		if (usesPhonetics.equals("no")) {
			romIcon.setVisibility(View.GONE);
			romLabel.setVisibility(View.GONE);
		}
		if (appLanguage.equals("ja") || appLanguage.equals("ko")
				|| appLanguage.equals("chs")) {
			reset2Button.setVisibility(View.VISIBLE);
		}
		// Draws the daily word icon from the stored flag without scheduling or cancelling
		// anything.
		updateDailyWordSwitch(notificationsOn);
	}

	/**
	 * Must run after setContentView. The title comes from the value loadSettings read, and
	 * home-as-up adds the android.R.id.home item that onOptionsItemSelected handles.
	 */
	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(titleText);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}


	// add translated name for all of these
	private void updateLabels() {
		// reset_code, game_reset_code, dailyword_code, show_answers_code, romanisation_code
		resetAllButton.setText(getString(getResources().getIdentifier(
				"reset_" + langCode, "string", getPackageName())));
		// Each label is found at run time by name, from a prefix plus langCode; for example,
		// langCode fr gives game_reset_fr. getIdentifier returns 0 for a missing name, and
		// getString(0) then throws Resources.NotFoundException. Every code in languageCodes
		// therefore needs each of these strings.
		resetButton.setText(getString(getResources().getIdentifier(
				"game_reset_" + langCode, "string", getPackageName())));
		if (appLanguage.equals("ja") || appLanguage.equals("ko")
				|| appLanguage.equals("chs")) {
			// The second reset button reuses the game_reset text with " 2" appended.
			reset2Button.setText(getString(getResources().getIdentifier(
					"game_reset_" + langCode, "string", getPackageName()))
					+ " 2");
		}
		dailyWordLabel.setText(getString(getResources().getIdentifier(
				"dailyword_" + langCode, "string", getPackageName())));
		answersLabel.setText(getString(getResources().getIdentifier(
				"show_answers_" + langCode, "string", getPackageName())));
		if (usesPhonetics.equals("yes")) {
			romLabel.setText(getString(getResources().getIdentifier(
					"romanisation_" + langCode, "string", getPackageName())));
			// romOn true shows switchoff and false shows switchon. The iRom case in onClick relies
			// on this same pairing after it toggles romOn.
			if (romOn) {
				romIcon.setImageResource(R.drawable.switchoff);
			} else {
				romIcon.setImageResource(R.drawable.switchon);
			}
		}
	}

	// seek bar controls the music stream volume
	private void setupVolume() {
		// An exception anywhere in this block stops the setup at that point and does not reach the
		// caller, so the screen still opens.
		try {
			volumeSeekBar = (SeekBar) findViewById(R.id.seekBar);
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// The bar runs from 0 to the music stream's maximum index, so each step is one volume
			// index. setProgress runs before the listener is attached, so showing the current
			// volume does not call setStreamVolume.
			volumeSeekBar.setMax(audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeSeekBar.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC));
			volumeSeekBar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(SeekBar arg0) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar arg0) {
						}

						@Override
						public void onProgressChanged(SeekBar arg0,
													  int progress, boolean arg2) {
							// Every progress change is applied, because the fromUser flag is
							// ignored. Flags 0 means no system volume panel is shown.
							audioManager.setStreamVolume(
									AudioManager.STREAM_MUSIC, progress, 0);
						}
					});
		} catch (Exception e) {
		}
	}

	// to update lang buttons as click them
	private void updateLanguageButtons() {
		// The button whose code equals langCode gets xbox_p5 and every other button gets xbox_o5.
		// A stored code that is not in languageCodes leaves all buttons on xbox_o5.
		for (int i = 0; i < languageButtons.length; i++) {
			if (langCode.equals(languageCodes[i])) {
				languageButtons[i].setBackgroundResource(R.drawable.xbox_p5);
			} else {
				languageButtons[i].setBackgroundResource(R.drawable.xbox_o5);
			}
		}
	}


	@Override
	public void onBackPressed() {
		// The animation is set after super so the slide-in and slide-out animations replace the
		// default one for this finish.
		super.onBackPressed();
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}


	@Override
	public void onClick(View v) {
		// The language cases map button b(n) to languageCodes[n-1]; for example, b3 gives fr.
		switch (v.getId()) {
			//lang
			case R.id.b1:
				setLanguage(languageCodes[0]);
				break;
			case R.id.b2:
				setLanguage(languageCodes[1]);
				break;
			case R.id.b3:
				setLanguage(languageCodes[2]);
				break;
			case R.id.b4:
				setLanguage(languageCodes[3]);
				break;
			case R.id.b5:
				setLanguage(languageCodes[4]);
				break;
			case R.id.b6:
				setLanguage(languageCodes[5]);
				break;
			case R.id.b7:
				setLanguage(languageCodes[6]);
				break;
			case R.id.b8:
				setLanguage(languageCodes[7]);
				break;
			case R.id.b9:
				setLanguage(languageCodes[8]);
				break;
			case R.id.b10:
				setLanguage(languageCodes[9]);
				break;
			case R.id.b11:
				setLanguage(languageCodes[10]);
				break;
			case R.id.b12:
				setLanguage(languageCodes[11]);
				break;
			case R.id.b13:
				setLanguage(languageCodes[12]);
				break;
			case R.id.b14:
				setLanguage(languageCodes[13]);
				break;
			case R.id.b15:
				setLanguage(languageCodes[14]);
				break;
			case R.id.b16:
				setLanguage(languageCodes[15]);
				break;
			case R.id.b17:
				setLanguage(languageCodes[16]);
				break;
			case R.id.b18:
				setLanguage(languageCodes[17]);
				break;
			case R.id.b19:
				setLanguage(languageCodes[18]);
				break;
			case R.id.b20:
				setLanguage(languageCodes[19]);
				break;
			case R.id.b21:
				setLanguage(languageCodes[20]);
				break;
			case R.id.b22:
				setLanguage(languageCodes[21]);
				break;
			case R.id.b23:
				setLanguage(languageCodes[22]);
				break;
			case R.id.b24:
				setLanguage(languageCodes[23]);
				break;
			case R.id.b25:
				setLanguage(languageCodes[24]);
				break;
			case R.id.b26:
				setLanguage(languageCodes[25]);
				break;
			case R.id.b27:
				setLanguage(languageCodes[26]);
				break;
			case R.id.b28:
				setLanguage(languageCodes[27]);
				break;
			//end lang
			case R.id.iDWN:
				// clicked on daily word, answers or rom
				if (notificationsOn) {
					notificationsOn = false;
				} else {
					notificationsOn = true;
				}
				// The field is flipped first. setNotifications then schedules or cancels, saves
				// NOTIFICATIONS_ON and redraws the icon.
				setNotifications(notificationsOn);
				break;

			case R.id.iAP:
				if (showAnswers) {
					answersIcon.setImageResource(R.drawable.switchon);
					showAnswers = false;
				} else {
					answersIcon.setImageResource(R.drawable.switchoff);
					showAnswers = true;
				}
				// Writes only answersKey. The icon and the field were already updated above.
				prefs = this.getSharedPreferences("prefs_string",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor prfsEditor = prefs.edit();
				prfsEditor.putBoolean(answersKey, showAnswers);
				prfsEditor.commit();
				break;

			case R.id.iRom:
				// Turning romanisation on saves rsValue 2 and rs2Value 0. Turning it off restores
				// rsValue from rspValue and sets rs2Value to 1. Example: with the default rspValue
				// 0, switching off saves rs 0 and rs2 1.
				if (romOn) {
					romOn = false;
				} else {
					romOn = true;
				}
				// also need to change rsValue and rs2Value
				if (romOn) {
					rsValue = 2;
					rs2Value = 0;
				} else {
					rsValue = rspValue;
					rs2Value = 1;
				}
				//save key to preferences file
				prefs = this.getSharedPreferences("prefs_string",
						Context.MODE_PRIVATE);
				// All four values go into one commit. The iRom icon is shown only when
				// usesPhonetics is not no, which is when these keys are normally set.
				SharedPreferences.Editor prfsEditor1 = prefs.edit();
				prfsEditor1.putBoolean(romKey, romOn);
				prfsEditor1.putInt(rsKey, rsValue);
				prfsEditor1.putInt(rs2Key, rs2Value);
				prfsEditor1.putInt(rspKey, rspValue);
				prfsEditor1.commit();
				//update labels
				updateLabels();
				break;
			//reset buttons
			case R.id.bResetAll:
				// Progress entries are reset by storing the string "0" rather than removing them,
				// so these keys keep the String type.
				prefs = this.getSharedPreferences("prefs_string",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor prfsEditore = prefs.edit();
				prfsEditore.putString(getString(R.string.sp_key_course), "0");
				prfsEditore.putString(getString(R.string.sp_keyls), "0");
				prfsEditore.putString(getString(R.string.sp_keyfc), "0");
				prfsEditore.putString(getString(R.string.sp_keymtq1), "0");
				prfsEditore.putString(getString(R.string.sp_keywq2), "0");
				prfsEditore.putString(getString(R.string.sp_keymq1), "0");
				prfsEditore.putString(getString(R.string.sp_keymq2), "0");
				prfsEditore.putString(getString(R.string.sp_keylq), "0");
				prfsEditore.putString(getString(R.string.sp_keylq2), "0");
				prfsEditore.putString(getString(R.string.sp_keywq), "0");
				prfsEditore.putString(getString(R.string.sp_keypqd), "0");
				prfsEditore.putString(getString(R.string.sp_keypqe), "0");
				prfsEditore.putString(getString(R.string.sp_keypqa), "0");
				prfsEditore.putString(getString(R.string.sp_keypqc), "0");
				// additional quizzes for Japanese, Korean, Chinese, Persian and Thai
				if (appLanguage.equals("ja") || appLanguage.equals("ko")
						|| appLanguage.equals("chs")
						|| appLanguage.equals("fa")
						|| appLanguage.equals("th")) {
					prfsEditore.putString(getString(R.string.sp_keymtq2), "0");
					prfsEditore.putString(getString(R.string.sp_keymq3), "0");
					prfsEditore.putString(getString(R.string.sp_keymq4), "0");
					prfsEditore.putString(getString(R.string.sp_keymq5), "0");
					prfsEditore.putString(getString(R.string.sp_keymq6), "0");
					prfsEditore.putString(getString(R.string.sp_keypqf), "0");
					prfsEditore.putString(getString(R.string.sp_keypqb), "0");
				}
				if (appLanguage.equals("en")) {
					prfsEditore.putString(getString(R.string.sp_keyphq), "0");
					prfsEditore.putString(getString(R.string.sp_keypvq), "0");
					prfsEditore.putString(getString(R.string.sp_keyvq1), "0");
					prfsEditore.putString(getString(R.string.sp_keyvq2), "0");
					prfsEditore.putString(getString(R.string.sp_keyvq3), "0");
				} else if (appLanguage.equals("ja")) {
					prfsEditore.putString(getString(R.string.sp_keygq), "0");
					prfsEditore.putString(getString(R.string.key_kanji_quiz), "0");
					prfsEditore.putString(getString(R.string.key_kquiz), "0");
					prfsEditore.putString(getString(R.string.key_hquiz), "0");
				} else if (appLanguage.equals("ko")) {
					prfsEditore.putString(getString(R.string.sp_keyaq2), "0");
					// For ko and th, sp_keyaq is written as an int, while sp_keyaq2 and the other
					// keys are strings. SharedPreferences throws ClassCastException when a key is
					// read as a different type from the one stored, so each type here must match
					// the code that reads it.
					prfsEditore.putInt(getString(R.string.sp_keyaq), 0);
				} else if (appLanguage.equals("th")) {
					prfsEditore.putInt(getString(R.string.sp_keyaq), 0);
				}
				prfsEditore.commit();
				//set reset button to greyed out and disabled
				resetAllButton.setBackgroundResource(R.drawable.xbox_g5);
				resetAllButton.setEnabled(false);
				break;
			case R.id.bReset:
				prefs = this.getSharedPreferences("prefs_string",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor prfsEdito = prefs.edit();
				// Writes 0 to pgWidthKey and pgKey and 4 to pgHeightKey, then greys out and
				// disables the button.
				prfsEdito.putInt(pgWidthKey, 0);
				prfsEdito.putInt(pgKey, 0);
				prfsEdito.putInt(pgHeightKey, 4);
				prfsEdito.commit();
				//disable reset
				resetButton.setBackgroundResource(R.drawable.xbox_g5);
				resetButton.setEnabled(false);
				break;

			case R.id.bReset2:
				prefs = this.getSharedPreferences("prefs_string",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor prfsEdito2 = prefs.edit();
				// Same as bReset but for the pg2 keys. loadSettings fills these only for ja, ko
				// and chs, the only languages for which this button is visible.
				prfsEdito2.putInt(pg2WidthKey, 0);
				prfsEdito2.putInt(pg2Key, 0);
				prfsEdito2.putInt(pg2HeightKey, 4);
				prfsEdito2.commit();
				//disable reset
				reset2Button.setBackgroundResource(R.drawable.xbox_g5);
				reset2Button.setEnabled(false);
				break;
			//end reset
		}
	}
}
