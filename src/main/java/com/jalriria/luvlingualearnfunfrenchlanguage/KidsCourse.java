/*
 * Runs one lesson of the kids' picture course: four items from a numbered set are shown one at a
 * time in a learning view, then asked back as a two-picture quiz, and the result updates the saved
 * progress. onCreate loads the items and preferences, sizes and binds the views, and shows item 0.
 * Every tap goes through the single onClick, which checks `mode` (1 learning, 2 quiz). Next on the
 * fourth item fades the learning views out and the quiz views in. Each answer leads to
 * advanceQuiz, which runs two rounds of four questions and then finishLesson, an optional
 * interstitial ad, and the result dialog. The SoundPool is rebuilt in each onResume and released
 * in onPause, so sound readiness is counted again after every resume.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * Handles clicks for every bound view in one onClick that switches on the view id, so each new
 * button needs both a listener in bindListeners and a case in onClick.
 */
public class KidsCourse extends AppCompatActivity implements OnClickListener {

	/**
	 * Opened on the same "prefs_string" file that every write in this class re-fetches before
	 * editing, so reads and writes share one store.
	 */
	SharedPreferences prefs;

	private RelativeLayout textPanel;
	private ImageView btnGoBack, btnRomanization, btnListen, btnFavorite, btnNext, btnBack, btnPopup, btnRomanization2,
			btnMute, btnListen2, imgPicture, imgChoiceA, imgChoiceB, imgAnswerA, imgAnswerB;
	private TextView textTop, textBottom, questionBox;
	private SoundPool soundPool;
	private AlertDialog answerDialog, finishDialog, instructionDialog, toastDialog, goBackDialog;

	/**
	 * Together these fields are the lesson state: itemIndex runs 0..3 in learning mode,
	 * questionIndex runs 0..4 within a quiz round, roundCount runs 0..2, correctChoice is 1 or 2
	 * for the left or right picture, and score grows by 10 per correct answer, up to 80 over two
	 * rounds.
	 */
	private int mode = 1, // 1 - learning mode / 2 - quiz mode
			itemIndex,
			questionIndex,
			score,
			starDrawable,
			correctChoice,
			choiceCount,
			languageId = 1,
			roundCount,
			displayMode,
			savedMode,
			setNumber,
			pronunciationMode,
			modeCount,
			textSizeTop,
			textSizeBottom,
			loadedSoundCount,
			winSoundId,
			loseSoundId,
			buttonSize,
			pictureSize,
			resultBunny,
			sdkVersion;

	/**
	 * Parallel to the first four items: index i holds the SoundPool id for item i's clip, or 0
	 * when the item has no "sf" entry or no matching raw resource.
	 */
	private int soundIds[];

	/**
	 * locked is set once the lesson finishes and makes onBackPressed do nothing; exiting makes it
	 * leave without the confirmation dialog; questionHidden makes the quiz box show "?" instead of
	 * the word.
	 */
	private boolean hasPhonetics,
			locked,
			romanizationOn,
			isFavorite,
			exiting,
			soundsReady,
			showAnswers,
			questionHidden,
			adShown;

	/**
	 * Time in elapsedRealtime milliseconds of the last accepted Next tap; 0 means no tap yet, so
	 * the first tap is always accepted.
	 */
	private long lastClickTime;

	/**
	 * All values are milliseconds. dialogDelay starts at 1200 but finishLesson lowers it to 600,
	 * which then also applies to answer dialogs after a replay.
	 */
	private long transitionDelay = 500, // transition between
										// LearnMode and
										// QuizMode
			fadeDuration = 500, // duration of fade out
			fadeInDuration = 500, // only for fade in
			swapDuration = 500,
			resetDuration = 500,
			hideDelay = 2200,
			navDelay = 200,
			dialogDelay = 1200; // delay before answer/result dialogs and next quiz question

	/**
	 * picLog, textLog and answerLog gain one entry per question or answer, each ending in ",,",
	 * and are not cleared by restartQuiz.
	 */
	private String correctPicName,
			choicePicA,
			choicePicB,
			favoritesList = "favorites",
			appLanguage,
			languageCode,
			premiumState,
			usesPhonetics,
			progressKey,
			setExtraKey,
			progressValue,
			displayModeKey,
			romanizationKey,
			savedModeKey,
			pronunciationModeKey,
			showAnswersKey,
			picLog = "",
			textLog = "",
			answerLog = "",
			setCategory,
			questionWord,
			targetWord,
			phoneticText,
			answerText,
			englishWord;

	/**
	 * Items of the chosen set, each a map from column keys such as "en", "pc", "ph", "sf" and
	 * language codes to text; only indexes 0..3 are ever read.
	 */
	private ArrayList<HashMap<String, String>> items;
	/**
	 * The same first four item maps as items, in a separate list so they can be reshuffled for
	 * each quiz round without disturbing the learning order.
	 */
	private ArrayList<HashMap<String, String>> quizItems;
	private ArrayList<FavoriteEntry> favoriteEntries;
	/**
	 * The "en" word of items 0..3 in learning order, used by playWordSound to turn the current
	 * word back into an index into soundIds.
	 */
	private ArrayList<String> englishWords;
	private AudioManager audioManager = null;
	private SeekBar volumeBar = null;
	InterstitialAd interstitialAd;

	/**
	 * The order matters: initData must fill items and flags before setupLayout sizes views by
	 * them, and bindListeners and showCurrentItem need the views that setupLayout finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initData();
		setupLayout();
		bindListeners();
		showCurrentItem();

	}

	/**
	 * Releasing the pool frees its clips; onResume builds a new one and reloads them.
	 */
	@Override
	protected void onPause() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		// These dialogs are dismissed on pause. The answer and result dialogs, the only ways on,
		// stay over a pause and are dismissed in onDestroy, so no dialog window outlives the activity.
		if ((goBackDialog != null) && goBackDialog.isShowing()) {
			goBackDialog.dismiss();
		}
		if ((toastDialog != null) && toastDialog.isShowing()) {
			toastDialog.dismiss();
		}
		if ((instructionDialog != null) && instructionDialog.isShowing()) {
			instructionDialog.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if ((answerDialog != null) && answerDialog.isShowing()) {
			answerDialog.dismiss();
		}
		if ((finishDialog != null) && finishDialog.isShowing()) {
			finishDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * onResume also runs right after onCreate, so this is where sounds are first loaded. A null
	 * items list means the set could not be loaded, and the activity leaves without asking.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		sdkVersion = android.os.Build.VERSION.SDK_INT;

		if (items != null) {
			sdkVersion = android.os.Build.VERSION.SDK_INT;
			if (sdkVersion < 21) {
				initSoundPoolLegacy();
			} else {
				initSoundPoolModern();
			}
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			setupVolumeControl();
		} else {
			exiting = true;
			onBackPressed();
		}
	}

	/**
	 * Reads preferences and the launching intent, decides the display and pronunciation modes,
	 * loads the set's items and prepares the quiz copy. It exits early when loading fails or no
	 * progress is stored yet.
	 */
	private void initData() {

		setExtraKey = getString(R.string.i_set_no);
		appLanguage = getString(R.string.app_language);
		progressKey = getString(R.string.sp_key_kids);
		showAnswersKey = getString(R.string.sp_keypo);
		romanizationKey = getString(R.string.sp_keyro);

		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);

		// The saved target language code defaults to "en" and is turned into the numeric
		// languageId, which the item table name and column lookup use.
		languageCode = prefs.getString(getString(R.string.sp_keylang), "en");
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		languageId = LanguageHelper.getLanguageIndex(languageCode);
		progressValue = prefs.getString(progressKey, "0");
		showAnswers = prefs.getBoolean(showAnswersKey, false);
		// A build-time "is_premium" value other than "no" wins; otherwise the purchase state saved
		// in preferences decides.
		premiumState = getString(R.string.is_premium);
		if (premiumState.equals("no")) {
			premiumState = prefs.getString(getString(R.string.i_premium), "no");
		}

		usesPhonetics = getString(R.string.uses_phonetics);

		if (usesPhonetics.equals("yes")) {
			hasPhonetics = true;
			romanizationOn = prefs.getBoolean(romanizationKey, false);
		}

		displayModeKey = getString(R.string.sp_keyrs);
		pronunciationModeKey = getString(R.string.sp_keyrs2);
		savedModeKey = getString(R.string.sp_keyrsp);

		displayMode = prefs.getInt(displayModeKey, 0);
		pronunciationMode = prefs.getInt(pronunciationModeKey, 1);
		savedMode = prefs.getInt(savedModeKey, 0);

		// set correct modeCount for current course
		if (hasPhonetics) {
			modeCount = 4;
		} else {
			modeCount = 2;
		}

		// make sure display mode is correct for current course/language
		if (displayMode >= modeCount) {
			displayMode = 0;
		}
		// A saved romanization flag overrides the stored display mode with mode 2, so the learning
		// view opens with the romanized display.
		if (romanizationOn == true) {
			displayMode = 2;
		}

		Bundle extras = getIntent().getExtras();

		// Without extras the lesson falls back to set 0.
		if (extras != null) {
			setNumber = extras.getInt(setExtraKey);
		} else {
			setNumber = 0;
		}

		// load interstitial ad only if user not premium, set number is above 1,
		// and ad wasn't already shown
		if (premiumState.equals("no") && (setNumber > 1) && (!adShown)) {
			loadInterstitialAd();
		}

		int imageCategory = 3;

		// The column index picks which attribute column of the item table is read for this app
		// language and target language.
		int column = LanguageHelper.getExtraAttributeIndex(imageCategory, appLanguage, languageCode, usesPhonetics, languageId);

		setCategory = "kids";

		// Sets are split into three tables by number. For example, set 60 with languageId 5 gives
		// "kids2_5", and set 100 gives "kids3_5".
		if (setNumber < 45) {
			setCategory = setCategory + "1";
		} else if (setNumber < 90) {
			setCategory = setCategory + "2";
		} else {
			setCategory = setCategory + "3";
		}

		setCategory = setCategory + "_" + String.valueOf(languageId);

		String sets[] = getResources().getStringArray(
				getResources().getIdentifier("kids_sets", "array", getPackageName()));

		// The set number indexes the "kids_sets" string array, so it must be below that array's
		// length.
		items = QuizLoader.loadQuizItems(this, setCategory, sets[setNumber], column);

		// A stored progress of "0" means no course progress has been saved yet, and the lesson is
		// not opened.
		if ((items != null) && (!progressValue.equals("0"))) {

			englishWords = new ArrayList<String>();

			// Each lesson uses exactly four words, so the set must hold at least four items or the
			// get calls below throw.
			choiceCount = 4;

			for (int x = 0; x < choiceCount; x++) {
				englishWords.add(items.get(x).get("en"));
			}

			// copy the first 4 items, so they can be shuffled for the quiz part
			quizItems = new ArrayList<HashMap<String, String>>();
			// The same map objects are shared with items; only their order in quizItems changes.
			for (int x = 0; x < 4; x++) {
				quizItems.add(items.get(x));
			}
			Collections.shuffle(quizItems);

		} else { // no items or no progress - exit
			exiting = true;
			onBackPressed();
		}
	}

	// toggle between display modes/pronunciation modes
	private void toggleRomanization() {

		// In learning mode the tap steps displayMode through 0..modeCount-1 and wraps. With
		// phonetics, step 2 is the romanized view (pronunciationMode 0); any other step becomes
		// savedMode with pronunciationMode 1. For example, 1 goes to 2 and turns romanization on,
		// then 3 saves 3 and turns it off.
		if (mode == 1) {
			displayMode++;

			if (displayMode >= modeCount) {
				displayMode = 0;
			}

			if (hasPhonetics) {
				if (displayMode == 2) {
					pronunciationMode = 0;
					romanizationOn = true;
				} else {
					savedMode = displayMode;
					pronunciationMode = 1;
					romanizationOn = false;
				}
			}

		} else {
			// In quiz mode only the pronunciation flips. Leaving romanization restores the last
			// non-romanized displayMode from savedMode, so the learning view comes back as it was.
			if (pronunciationMode == 0) {
				pronunciationMode = 1;
				displayMode = savedMode;
				romanizationOn = false;
			} else {
				pronunciationMode = 0;
				displayMode = 2;
				romanizationOn = true;
			}
		}

		// All four values are committed together, so the next lesson starts in the same mode.
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean(romanizationKey, romanizationOn);
		editor.putInt(displayModeKey, displayMode);
		editor.putInt(pronunciationModeKey, pronunciationMode);
		editor.putInt(savedModeKey, savedMode);
		editor.commit();
	}

	/**
	 * Draws the learning view for itemIndex: picture, texts sized by updateTexts, listen button
	 * state and favorite state. The back button is greyed on the first item, where Back opens the
	 * exit dialog instead.
	 */
	private void showCurrentItem() {

		if (itemIndex == 0) {
			btnBack.setBackgroundResource(R.drawable.xcircle_g3);
		} else {
			btnBack.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
		}

		if (items != null) {
			String pictureName = items.get(itemIndex).get("pc");
			// Picture names are lower-cased before the drawable lookup, because resource names are
			// lower case.
			int rid = getResources().getIdentifier(pictureName.toLowerCase(), "drawable", getPackageName());
			imgPicture.setBackgroundResource(rid);

			englishWord = items.get(itemIndex).get("en");
			String appLanguageWord = items.get(itemIndex).get(appLanguage);
			updateTexts();

			// The listen button stays grey until onSoundLoaded has counted enough loaded clips.
			if (soundsReady) {
				btnListen.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
			} else {
				btnListen.setBackgroundResource(R.drawable.xcircle_g3);
			}

			checkFavorite(appLanguageWord);

		} else {
			exiting = true;
			onBackPressed();
		}
	}

	// quiz part
	private void showQuizQuestion() {

		// Both marker views are reset and hidden, so the marks from the previous answer do not
		// carry over.
		imgAnswerA.setBackgroundResource(R.drawable.a_temp);
		imgAnswerB.setBackgroundResource(R.drawable.a_temp);
		imgAnswerA.setVisibility(View.INVISIBLE);
		imgAnswerB.setVisibility(View.INVISIBLE);

		// word in application language
		questionWord = quizItems.get(questionIndex).get(appLanguage);
		// The target-language word of the question item; it is shown only in the answer text, not
		// in the question box.
		targetWord = quizItems.get(questionIndex).get(languageCode);

		// create answer text - without/with phonetics
		if (!(hasPhonetics)) {
			// answerText feeds the answer dialog; with phonetics it has three lines: app word,
			// phonetic text, target word.
			answerText = questionWord + "\n" + targetWord;
			textLog = textLog + targetWord + "\n" + questionWord + ",,";
		} else {
			phoneticText = quizItems.get(questionIndex).get("ph");
			answerText = questionWord + "\n" + phoneticText + "\n" + targetWord;
			textLog = textLog + targetWord + "\n" + questionWord + "\n" + phoneticText + ",,";
		}

		ArrayList<String> thumbNames = new ArrayList<String>();

		// The wrong picture is drawn from the other three quiz items: the correct name is removed
		// and the rest are shuffled, so any of them can appear.
		for (int x = 0; x < 4; x++) {
			thumbNames.add(quizItems.get(x).get("pc"));
		}

		String correctThumb = quizItems.get(questionIndex).get("pc");
		englishWord = quizItems.get(questionIndex).get("en");
		// remove(Object) drops only the first equal name, so if two items share a picture the
		// correct one can still be picked as the wrong choice.
		thumbNames.remove(correctThumb);

		// shuffle array again
		Collections.shuffle(thumbNames);

		correctPicName = correctThumb;
		picLog = picLog + correctPicName + ",,";

		// select correct and wrong choices and display question
		String wrongThumb = thumbNames.get(0);
		Random random = new Random();
		// nextInt(2) + 1 gives 1 or 2: 1 puts the correct picture on the left (A) and 2 on the
		// right (B); correctChoice keeps the side for scoring.
		int side = random.nextInt(2) + 1;

		if (side == 1) {
			setChoicePictures(correctPicName, wrongThumb);
		} else if (side == 2) {
			setChoicePictures(wrongThumb, correctPicName);
		}

		correctChoice = side;

		// In the second round the word starts hidden for every question; tapping the box reveals
		// it until the next question.
		if (roundCount == 1) {
			questionHidden = true;
		}
		updateQuestionBox();

		// If the clips are still loading, the quiz listen button is greyed but keeps whatever
		// enabled state it had.
		if (soundsReady) {
			btnListen2.setEnabled(true);
			btnListen2.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
		} else {
			btnListen2.setBackgroundResource(R.drawable.xcircle_g3);
		}

		imgChoiceA.setEnabled(true);
		imgChoiceB.setEnabled(true);

		if (hasPhonetics) {
			btnRomanization.setEnabled(true);
			btnRomanization2.setEnabled(true);
		}
	}

	// show both choice pictures and remember their names
	private void setChoicePictures(String picA, String picB) {
		// Names are looked up as given, not lower-cased as in showCurrentItem. choicePicA and
		// choicePicB let the click handlers compare the tapped picture with correctPicName.
		imgChoiceA.setBackgroundResource(getResources().getIdentifier(picA, "drawable", getPackageName()));
		imgChoiceB.setBackgroundResource(getResources().getIdentifier(picB, "drawable", getPackageName()));
		choicePicA = picA;
		choicePicB = picB;
	}

	/**
	 * Called after each answer, once questionIndex has already moved on. Indexes 0..3 show a
	 * question. At 4, the first round's end reshuffles and starts round 1 with hidden words, and
	 * the second round's end sets roundCount to 2 and finishes the lesson.
	 */
	private void advanceQuiz() {

		if (mode == 2) {
			if (questionIndex < 4) {
				showQuizQuestion();
			} else {
				roundCount++;
				if (roundCount == 2) {
					finishLesson();
				} else if (roundCount == 1) {
					questionIndex = 0;
					questionHidden = true;
					Collections.shuffle(quizItems);
					showQuizQuestion();
				}
			}
		}
	}

	// select current choice
	private void selectChoice(String chosenPic, int chosenSide) {

		// The choices and listen button are disabled right away, so a second tap cannot score the
		// same question twice during the delay before moving on.
		if (hasPhonetics) {
			btnRomanization2.setEnabled(false);
		}

		btnListen2.setBackgroundResource(R.drawable.xcircle_g3);
		btnListen2.setEnabled(false);
		imgChoiceA.setEnabled(false);
		imgChoiceB.setEnabled(false);
		questionIndex++;

		// Scoring is by side, not by picture name. Eight correct answers over two rounds give the
		// full 80.
		if (chosenSide == correctChoice) {
			resultBunny = R.drawable.i_bunnysml;
			score += 10;
		} else {
			resultBunny = R.drawable.i_bunnysad;
		}

		answerLog = answerLog + chosenPic + ",,";

		// When showAnswers is on, the tapped markers are the only feedback and the quiz moves on
		// by itself after dialogDelay; otherwise the answer dialog must be closed.
		if (!showAnswers) {
			showAnswerDialog();
		} else {
			// add extra delay after correct/wrong markers are shown
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					advanceQuiz();
				}
			}, dialogDelay); // after a bit to allow markers to show
		}
	}

	// dialog advising if answer was correct or wrong
	private void showAnswerDialog() {

		// Builds the non-cancelable answer dialog with the correct picture, the happy or sad bunny
		// chosen in selectChoice, and answerText. Its Next button is what calls advanceQuiz in
		// this path.
		LayoutInflater inflater = getLayoutInflater();
		View customView = inflater.inflate(R.layout.d_answer, null);
		ImageView bunnyImage = (ImageView) customView.findViewById(R.id.iBunny);
		TextView answer = (TextView) customView.findViewById(R.id.tAnswer);
		ImageView btnNext = (ImageView) customView.findViewById(R.id.bNext);
		ImageView img = (ImageView) customView.findViewById(R.id.iPic);

		img.requestLayout();
		img.getLayoutParams().height = pictureSize;
		img.getLayoutParams().width = pictureSize;

		int rid = getResources().getIdentifier(correctPicName, "drawable", getPackageName());
		img.setBackgroundResource(rid);

		bunnyImage.setImageResource(resultBunny);

		if (!largeLayout) {
			answer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		} else {
			answer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		}

		answer.setText(answerText);

		btnNext.requestLayout();
		btnNext.getLayoutParams().height = buttonSize;
		btnNext.getLayoutParams().width = buttonSize;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setView(customView);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		answerDialog = dialog;

		// advanceQuiz runs before dismiss, so the next question is already drawn when the dialog
		// closes.
		btnNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				advanceQuiz();
				answerDialog.dismiss();
			}
		});

		// add extra delay after correct/wrong markers are shown
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The dialog is shown after dialogDelay so the correct or wrong markers stay
				// visible first. A finishing activity skips the show, which would fail with no
				// window.
				if (isFinishing()) return;
				answerDialog.show();
			}
		}, dialogDelay);

	}

	/**
	 * Fades each learning view to transparent over fadeDuration and sets it GONE when its
	 * animation ends, so the hidden views no longer take layout space or taps.
	 */
	private void fadeOutLearnViews() {

		btnRomanization.animate().alpha(0.0f).setDuration(fadeDuration).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				btnRomanization.setVisibility(View.GONE);
			}
		});
		imgPicture.animate().alpha(0.0f).setDuration(fadeDuration).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				imgPicture.setVisibility(View.GONE);
			}
		});
		textPanel.animate().alpha(0.0f).setDuration(fadeDuration).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				textPanel.setVisibility(View.GONE);
			}
		});
		textTop.animate().alpha(0.0f).setDuration(fadeDuration).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				textTop.setVisibility(View.GONE);
			}
		});
		textBottom.animate().alpha(0.0f).setDuration(fadeDuration).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				textBottom.setVisibility(View.GONE);
			}
		});
		btnListen.animate().alpha(0.0f).setDuration(fadeDuration).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				btnListen.setVisibility(View.GONE);
			}
		});
		btnFavorite.animate().alpha(0.0f).setDuration(fadeDuration).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				btnFavorite.setVisibility(View.GONE);
			}
		});
		btnNext.animate().alpha(0.0f).setDuration(fadeDuration).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				btnNext.setVisibility(View.GONE);
			}
		});
		btnBack.animate().alpha(0.0f).setDuration(fadeDuration).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				btnBack.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Each quiz view is made fully transparent before it becomes VISIBLE, so it fades in instead
	 * of flashing. The method also draws the first question, which is why restartQuiz can reuse
	 * it.
	 */
	private void showQuizViews() {
		btnPopup.setAlpha(0.0f);
		imgChoiceA.setAlpha(0.0f);
		imgChoiceB.setAlpha(0.0f);
		btnListen2.setAlpha(0.0f);
		questionBox.setAlpha(0.0f);

		btnPopup.setVisibility(View.VISIBLE);
		imgChoiceA.setVisibility(View.VISIBLE);
		imgChoiceB.setVisibility(View.VISIBLE);
		btnListen2.setVisibility(View.VISIBLE);
		questionBox.setVisibility(View.VISIBLE);

		btnPopup.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
		imgChoiceA.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
		imgChoiceB.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
		btnListen2.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
		questionBox.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);

		if (hasPhonetics) {
			btnRomanization2.setAlpha(0.0f);
			btnRomanization2.setVisibility(View.VISIBLE);
			btnRomanization2.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
		}

		// only show instructions for the first sets
		if (setNumber < 3) {
			// Set numbers 0, 1 and 2 show the how-to-play picture over the first question.
			showInstructionDialog();
		}

		showQuizQuestion();
	}

	/**
	 * Read from preferences in initData; it selects the bigger picture, text and box sizes.
	 */
	private boolean largeLayout;

	/**
	 * Sizes every view from the screen in pixels. For example, 1080×1920 gives buttonSize 270,
	 * iconSet2 216, answerPicSize 486, navButtonSize 192 and pictureSize 480. All quiz-only views
	 * start GONE until showQuizViews.
	 */
	private void setupLayout() {

		DisplayMetrics metrics;
		metrics = getResources().getDisplayMetrics();
		int iconSet2 = metrics.widthPixels / 5;
		buttonSize = metrics.widthPixels / 4;
		int answerPicSize = metrics.widthPixels * 45 / 100;
		int navButtonSize = metrics.heightPixels / 10;
		int listenButtonSize2 = metrics.heightPixels * 15 / 100;
		int questionBoxSize2 = metrics.heightPixels / 5;
		pictureSize = metrics.heightPixels / 4;
		int picSize = metrics.heightPixels * 30 / 100;
		int picSize2 = metrics.heightPixels * 35 / 100;
		int textPanelSize = metrics.heightPixels * 40 / 100;

		setContentView(R.layout.quiz_kids);

		volumeBar = (SeekBar) findViewById(R.id.seekBar);
		btnGoBack = (ImageView) findViewById(R.id.iGoBack);
		btnRomanization = (ImageView) findViewById(R.id.iRom);
		imgPicture = (ImageView) findViewById(R.id.iPic1);
		textPanel = (RelativeLayout) findViewById(R.id.rText1);
		textTop = (TextView) textPanel.findViewById(R.id.tTop);
		textBottom = (TextView) textPanel.findViewById(R.id.tBottom);
		btnListen = (ImageView) findViewById(R.id.iListen1);
		btnFavorite = (ImageView) findViewById(R.id.iFavorites);
		btnNext = (ImageView) findViewById(R.id.iNext);
		btnBack = (ImageView) findViewById(R.id.iBack);
		btnPopup = (ImageView) findViewById(R.id.iPopup);
		btnRomanization2 = (ImageView) findViewById(R.id.iRom2);
		btnMute = (ImageView) findViewById(R.id.iMute);
		imgChoiceA = (ImageView) findViewById(R.id.iPicA);
		imgChoiceB = (ImageView) findViewById(R.id.iPicB);
		imgAnswerA = (ImageView) findViewById(R.id.iAnsA);
		imgAnswerB = (ImageView) findViewById(R.id.iAnsB);
		btnListen2 = (ImageView) findViewById(R.id.iListen2);
		questionBox = (TextView) findViewById(R.id.tText2);

		btnGoBack.requestLayout();
		btnGoBack.getLayoutParams().height = navButtonSize;
		btnGoBack.getLayoutParams().width = navButtonSize;

		btnRomanization.requestLayout();
		btnRomanization.getLayoutParams().height = navButtonSize;
		btnRomanization.getLayoutParams().width = navButtonSize;

		btnPopup.requestLayout();
		btnPopup.getLayoutParams().height = navButtonSize;
		btnPopup.getLayoutParams().width = navButtonSize;

		btnRomanization2.requestLayout();
		btnRomanization2.getLayoutParams().height = navButtonSize;
		btnRomanization2.getLayoutParams().width = navButtonSize;

		btnMute.requestLayout();
		btnMute.getLayoutParams().height = navButtonSize;
		btnMute.getLayoutParams().width = navButtonSize;

		if (largeLayout) {
			imgPicture.requestLayout();
			imgPicture.getLayoutParams().height = picSize2;
			imgPicture.getLayoutParams().width = picSize2;

			textPanel.getLayoutParams().height = picSize2;

		} else {
			imgPicture.requestLayout();
			imgPicture.getLayoutParams().height = picSize;
			imgPicture.getLayoutParams().width = picSize;

			textPanel.getLayoutParams().height = textPanelSize;
		}

		btnListen.requestLayout();
		btnListen.getLayoutParams().height = iconSet2;
		btnListen.getLayoutParams().width = iconSet2;

		btnFavorite.requestLayout();
		btnFavorite.getLayoutParams().height = iconSet2;
		btnFavorite.getLayoutParams().width = iconSet2;

		btnNext.requestLayout();
		btnNext.getLayoutParams().height = iconSet2;
		btnNext.getLayoutParams().width = iconSet2;

		btnBack.requestLayout();
		btnBack.getLayoutParams().height = iconSet2;
		btnBack.getLayoutParams().width = iconSet2;

		imgChoiceA.requestLayout();
		imgChoiceA.getLayoutParams().height = answerPicSize;
		imgChoiceA.getLayoutParams().width = answerPicSize;

		imgChoiceB.requestLayout();
		imgChoiceB.getLayoutParams().height = answerPicSize;
		imgChoiceB.getLayoutParams().width = answerPicSize;

		imgAnswerA.requestLayout();
		imgAnswerA.getLayoutParams().height = answerPicSize;
		imgAnswerA.getLayoutParams().width = answerPicSize;

		imgAnswerB.requestLayout();
		imgAnswerB.getLayoutParams().height = answerPicSize;
		imgAnswerB.getLayoutParams().width = answerPicSize;

		btnListen2.requestLayout();
		btnListen2.getLayoutParams().height = listenButtonSize2;
		btnListen2.getLayoutParams().width = listenButtonSize2;

		if (largeLayout) {
			questionBox.requestLayout();
			questionBox.getLayoutParams().height = questionBoxSize2;
			// The question box spans both choice pictures plus 8 px between them: 486 * 2 + 8 =
			// 980 on a 1080 px wide screen.
			questionBox.getLayoutParams().width = answerPicSize * 2 + 8;

		} else {
			questionBox.requestLayout();
			questionBox.getLayoutParams().height = pictureSize;
			questionBox.getLayoutParams().width = answerPicSize * 2 + 8;
		}

		if (showAnswers) {
			btnPopup.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
		}

		if (hasPhonetics) {
			btnRomanization.setImageResource(getResources().getIdentifier("mi_changelanguage_" + appLanguage,
					"drawable", getPackageName()));
			btnRomanization2.setImageResource(getResources().getIdentifier("mi_changelanguage_" + appLanguage,
					"drawable", getPackageName()));
		} else {
			// Courses without phonetics use the fixed "chs" icon, while phonetic courses use the
			// icon for the app language.
			btnRomanization.setImageResource(getResources().getIdentifier("mi_changelanguage_chs", "drawable",
					getPackageName()));
			btnRomanization2.setImageResource(getResources().getIdentifier("mi_changelanguage_chs", "drawable",
					getPackageName()));
		}

		btnPopup.setVisibility(View.GONE);
		btnRomanization2.setVisibility(View.GONE);
		btnMute.setVisibility(View.GONE);
		imgChoiceA.setVisibility(View.GONE);
		imgChoiceB.setVisibility(View.GONE);
		imgAnswerA.setVisibility(View.GONE);
		imgAnswerB.setVisibility(View.GONE);
		btnListen2.setVisibility(View.GONE);
		questionBox.setVisibility(View.GONE);
	}

	// show selected word sizes - learn mode
	private void updateTexts() {

		// The bottom text is made visible again on each call, because hideBottomText may have
		// removed it for the previous mode.
		textBottom.setVisibility(View.VISIBLE);

		String upperText = "";
		String lowerText = "";
		String middleText = "";
		int tLength = 0;
		int bLength = 0;
		int mLength = 0;

		// The upper text is the app-language word and the lower text the target-language word.
		// With phonetics, the middle text is the "ph" entry.
		upperText = items.get(itemIndex).get(appLanguage);
		lowerText = items.get(itemIndex).get(languageCode);
		tLength = upperText.length();
		bLength = lowerText.length();

		if (hasPhonetics) {
			middleText = items.get(itemIndex).get("ph");
			mLength = middleText.length();

			// Sizes shrink as the text gets longer. For example, a 6-letter word in a small layout
			// gets 42 dip and a 20-letter word 36. A bottom size is set only where a bottom line
			// is shown, so hidden modes keep the previous value.
			if (!largeLayout) {
				if ((displayMode == 0) || (displayMode == 1)) {
					if (tLength < 8) {
						textSizeTop = 42;
					} else if (tLength < 25) {
						textSizeTop = 36;
					} else {
						textSizeTop = 30;
					}
					if (mLength > 30) {
						textSizeBottom = 24;
					} else {
						textSizeBottom = 30;
					}
				} else if (displayMode == 2) {
					if (tLength < 8) {
						textSizeTop = 42;
					} else if (tLength < 25) {
						textSizeTop = 36;
					} else {
						textSizeTop = 30;
					}
				} else if (displayMode == 3) {
					if (mLength < 12) {
						textSizeTop = 48;
					} else if (mLength < 18) {
						textSizeTop = 42;
					} else {
						textSizeTop = 36;
					}
				}
			} else { // large layout
				if ((displayMode == 0) || (displayMode == 1)) {
					if (tLength < 8) {
						textSizeTop = 50;
					} else if (tLength < 25) {
						textSizeTop = 44;
					} else {
						textSizeTop = 38;
					}
					if (mLength > 30) {
						textSizeBottom = 32;
					} else {
						textSizeBottom = 38;
					}
				} else if (displayMode == 2) {
					if (tLength < 8) {
						textSizeTop = 50;
					} else if (tLength < 25) {
						textSizeTop = 44;
					} else {
						textSizeTop = 38;
					}
				} else if (displayMode == 3) {
					if (mLength < 12) {
						textSizeTop = 56;
					} else if (mLength < 18) {
						textSizeTop = 50;
					} else {
						textSizeTop = 44;
					}
				}
			}
			// if language has no phonetic support
		} else {
			if (!largeLayout) {
				if (displayMode == 0) {
					if (tLength < 8) {
						textSizeTop = 46;
					} else if (tLength < 16) {
						textSizeTop = 40;
					} else {
						textSizeTop = 34;
					}
					if (bLength > 30) {
						textSizeBottom = 22;
					} else {
						textSizeBottom = 30;
					}
				} else if (displayMode == 1) {
					if (tLength < 8) {
						textSizeTop = 48;
					} else if (tLength < 16) {
						textSizeTop = 42;
					} else {
						textSizeTop = 36;
					}
				} else if (displayMode == 2) {
					if (bLength < 8) {
						textSizeTop = 48;
					} else if (bLength < 16) {
						textSizeTop = 42;
					} else {
						textSizeTop = 36;
					}
				}
			} else { // large layout
				if (displayMode == 0) {
					if (tLength < 8) {
						textSizeTop = 58;
					} else if (tLength < 16) {
						textSizeTop = 50;
					} else {
						textSizeTop = 46;
					}
					if (bLength > 30) {
						textSizeBottom = 26;
					} else {
						textSizeBottom = 36;
					}
				} else if (displayMode == 1) {
					if (tLength < 8) {
						textSizeTop = 60;
					} else if (tLength < 16) {
						textSizeTop = 52;
					} else {
						textSizeTop = 48;
					}
				} else if (displayMode == 2) {
					if (bLength < 8) {
						textSizeTop = 60;
					} else if (bLength < 16) {
						textSizeTop = 52;
					} else {
						textSizeTop = 48;
					}
				}
			}
		}

		// For Thai, Persian and Arabic the bottom line gets 2 dip more; for example, 30 becomes
		// 32.
		if ((languageCode.equals("th")) || (languageCode.equals("fa")) || (languageCode.equals("ar"))) {
			textSizeBottom = textSizeBottom + 2;
		}

		textTop.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeTop);
		textBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeBottom);

		// With phonetics: mode 0 shows the app word over the phonetic text and the target word,
		// mode 1 shows the app word over the phonetic text, mode 2 shows only the app word, and
		// mode 3 shows only the phonetic text.
		if (hasPhonetics) {
			if (displayMode == 0) {
				textTop.setText(upperText);
				textBottom.setText(middleText + "\n\n" + lowerText);
			} else if (displayMode == 1) {
				textTop.setText(upperText);
				textBottom.setText(middleText);
			} else if (displayMode == 2) {
				hideBottomText();
				textTop.setText(upperText);
			} else {
				hideBottomText();
				textTop.setText(middleText);
			}

		} else {

			// Without phonetics: mode 0 shows the app word over the target word, mode 1 only the
			// app word, and any other mode only the target word.
			if (displayMode == 0) {
				textTop.setText(upperText);
				textBottom.setText(lowerText);
			} else if (displayMode == 1) {
				hideBottomText();
				textTop.setText(upperText);
			} else {
				hideBottomText();
				textTop.setText(lowerText);
			}
		}
	}

	/**
	 * Clearing the text as well as setting GONE keeps an old word from reappearing when
	 * updateTexts makes the view visible again.
	 */
	private void hideBottomText() {
		textBottom.setText("");
		textBottom.setVisibility(View.GONE);
	}

	// set word size for the quiz question box
	private void updateQuestionBox() {
		// The length that decides the size is taken from the text that will be shown: the phonetic
		// text when pronunciationMode is 1 with phonetics, otherwise the app-language word. This
		// shares the textSizeTop field with the learning view.
		int qLength = questionWord.length();

		if (hasPhonetics && (pronunciationMode == 1)) {
			qLength = phoneticText.length();
			if (!largeLayout) {
				if (qLength < 8) {
					textSizeTop = 42;
				} else {
					textSizeTop = 36;
				}
			} else { // large layout
				if (qLength < 8) {
					textSizeTop = 54;
				} else {
					textSizeTop = 48;
				}
			}
		} else {

			if (!largeLayout) {
				if (qLength < 14) {
					textSizeTop = 42;
				} else {
					textSizeTop = 36;
				}
			} else { // large layout
				if (qLength < 14) {
					textSizeTop = 54;
				} else {
					textSizeTop = 48;
				}
			}
		}
		questionBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeTop);

		// A hidden question is drawn as a white "?" on the other box background; tapping the box
		// clears questionHidden and calls this again.
		if (!questionHidden) {
			questionBox.setBackgroundResource(R.drawable.xbox_w4p);
			questionBox.setTextColor(Color.rgb(68, 68, 68));
			if (hasPhonetics == false) {
				questionBox.setText(questionWord);
			} else if (pronunciationMode == 0) {
				questionBox.setText(questionWord);
			} else if (pronunciationMode == 1) {
				questionBox.setText(phoneticText);
			}
		} else {
			questionBox.setBackgroundResource(R.drawable.xbox_o3);
			questionBox.setTextColor(Color.WHITE);
			questionBox.setText("?");
		}
	}

	// show correct/wrong marker next to selected picture
	private void showAnswerMarks(int wrongSide) {

		// Both markers become visible, and the wrong side's mark is written last. When the player
		// picks A but B is correct, A gets the wrong mark and B the correct mark.
		imgAnswerA.setVisibility(View.VISIBLE);
		imgAnswerB.setVisibility(View.VISIBLE);
		if (correctChoice == 1) {
			imgAnswerA.setBackgroundResource(R.drawable.inst_correct);
		} else if (correctChoice == 2) {
			imgAnswerB.setBackgroundResource(R.drawable.inst_correct);
		}
		if (wrongSide == 1) {
			imgAnswerA.setBackgroundResource(R.drawable.inst_wrong);
		} else if (wrongSide == 2) {
			imgAnswerB.setBackgroundResource(R.drawable.inst_wrong);
		}
	}

	// update button picture depending on current favorites status
	private void checkFavorite(String appLanguageWord) {
		// Starts from the not-favorite state, so an empty table or a database error leaves the
		// button showing "add".
		favoriteEntries = new ArrayList<FavoriteEntry>();
		btnFavorite.setBackgroundResource(R.drawable.xcircle_o3);
		isFavorite = false;

		try {
			final FavoritesDb db = new FavoritesDb(this);
			db.open();
			favoriteEntries = db.getAllFavorites();
			db.close();

			if ((favoriteEntries == null) || (favoriteEntries.size() <= 0)) {
				return;

			} else {
				for (int x = 0; x < favoriteEntries.size(); x++) {
					// A match is by exact app-language text against each stored entry's target
					// text; the first match ends the search.
					if (appLanguageWord.equals(favoriteEntries.get(x).getTargetText())) {
						btnFavorite.setBackgroundResource(R.drawable.xcircle_g3);
						isFavorite = true;
						break;
					}
				}
			}
		} catch (SQLiteException e) {
		}
	}

	private void showInstructionDialog() {

		LayoutInflater inflater = getLayoutInflater();
		View customView = inflater.inflate(R.layout.d_1button, null);
		ImageView inst = (ImageView) customView.findViewById(R.id.iPic);
		ImageView btnClose = (ImageView) customView.findViewById(R.id.iButton);

		// The instruction picture is picked per app language by name, such as "inst_bq1_" followed
		// by the language code.
		int rid = getResources().getIdentifier("inst_bq1_" + appLanguage, "drawable", getPackageName());
		inst.setBackgroundResource(rid);

		btnClose.requestLayout();
		btnClose.getLayoutParams().height = buttonSize;
		btnClose.getLayoutParams().width = buttonSize;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		// Not cancelable, so only its close button dismisses it, apart from onPause.
		dialog.setCancelable(false);
		dialog.setView(customView);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		instructionDialog = dialog;
		instructionDialog.show();

		btnClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				instructionDialog.dismiss();
			}
		});
	}

	/**
	 * Three cases: exiting leaves at once, locked (after the lesson ends) ignores the key, and
	 * otherwise a yes/no dialog asks first.
	 */
	@Override
	public void onBackPressed() {
		if (exiting) {
			super.onBackPressed();
		} else if (!locked) {
			LayoutInflater inflater = getLayoutInflater();
			View customView = inflater.inflate(R.layout.d_goback, null);

			ImageView btnYes = (ImageView) customView.findViewById(R.id.byes);
			ImageView btnNo = (ImageView) customView.findViewById(R.id.bno);

			btnYes.requestLayout();
			btnYes.getLayoutParams().height = buttonSize;
			btnYes.getLayoutParams().width = buttonSize;

			btnNo.requestLayout();
			btnNo.getLayoutParams().height = buttonSize;
			btnNo.getLayoutParams().width = buttonSize;

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final AlertDialog dialog = builder.create();
			dialog.setCancelable(true);
			dialog.setView(customView);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			goBackDialog = dialog;
			goBackDialog.show();

			btnYes.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					goBackDialog.dismiss();
					// The superclass method is called directly, so this override's dialog does not
					// open again.
					KidsCourse.super.onBackPressed();
					KidsCourse.this.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
				}
			});

			btnNo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if ((goBackDialog != null) && goBackDialog.isShowing()) {
						goBackDialog.dismiss();
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {

		// Each case checks mode where a view exists in both phases, so taps on views that are
		// fading out, or on the hidden set, do nothing.
		switch (v.getId()) {
		case R.id.iGoBack:
			onBackPressed();
			break;

		case R.id.iRom:
			if (mode == 1) {
				toggleRomanization();
				updateTexts();
			}
			break;

		case R.id.iListen1:
			if (mode == 1) {
				playWordSound();
			}
			break;

		case R.id.iFavorites:
			if (mode == 1) {
				// Removal needs only the app-language word, the same key checkFavorite matches on.
				if (isFavorite) { // user wants to remove favorites - just
									// needs to know the app language
									// item
					try {
						final FavoritesDb db = new FavoritesDb(this);
						db.open();
						db.removeFavorite(favoritesList, items.get(itemIndex).get(appLanguage));
						db.close();

					} catch (SQLiteException e) {
					}

					isFavorite = false;
					btnFavorite.setBackgroundResource(R.drawable.xcircle_o3);

				} else { // add favorites
					String wordEn = items.get(itemIndex).get("en"); // english
					String wordApp = items.get(itemIndex).get(appLanguage); // app
																			// language

					// current language
					String wordLanguage = items.get(itemIndex).get(languageCode);

					try {
						final FavoritesDb db = new FavoritesDb(this);
						db.open();

						// The four branches differ only in which optional columns get item data or
						// placeholder text: Japanese stores the app word twice plus phonetics,
						// Chinese and phonetic courses store phonetics, and other courses store
						// none.
						if (appLanguage.equals("ja")) {
							db.addFavorite(favoritesList, "no_id", "no", "no_extra", wordEn, wordApp,
									items.get(itemIndex).get(appLanguage), "applang3", items.get(itemIndex).get("ph"),
									wordLanguage, "no_image", items.get(itemIndex).get("sf"));
						} else if (appLanguage.equals("chs")) {
							db.addFavorite(favoritesList, "no_id", "no", "no_extra", wordEn, wordApp, "no_applang2",
									"no_applang3", items.get(itemIndex).get("ph"), wordLanguage, "no_image",
									items.get(itemIndex).get("sf"));
						} else if (hasPhonetics == false) {
							db.addFavorite(favoritesList, "no_id", "no", "no_extra", wordEn, wordApp, "no_appLang2",
									"no_applang3", "no_romlang", wordLanguage, "no_image", items.get(itemIndex)
											.get("sf"));
						} else if (hasPhonetics) {
							db.addFavorite(favoritesList, "no_id", "no", "no_extra", wordEn, wordApp, "no_appLang2",
									"no_applang3", items.get(itemIndex).get("ph"), wordLanguage, "no_image",
									items.get(itemIndex).get("sf"));
						}
						db.close();
					} catch (SQLiteException e) {
					}

					// The button changes to "added" even if the database call threw, because the
					// catch block is empty.
					isFavorite = true;
					btnFavorite.setBackgroundResource(R.drawable.xcircle_g3);
				}
			}
			break;

		case R.id.iNext:
			long currentClickTime = SystemClock.elapsedRealtime();

			// Taps closer than navDelay are dropped. For example, taps at 1000 ms and 1150 ms
			// differ by 150, which is not more than 200, so only the first counts.
			if ((lastClickTime == 0) || ((currentClickTime - lastClickTime) > navDelay)) {

				lastClickTime = currentClickTime;

				if ((mode == 1) && (itemIndex < 4)) {
					if (itemIndex < 3) {
						itemIndex++;
						showCurrentItem();
					} else if (itemIndex == 3) {

						// The learning buttons are disabled so no tap can change itemIndex or
						// start a second transition during the fade.
						btnNext.setEnabled(false);
						btnBack.setEnabled(false);
						btnFavorite.setEnabled(false);
						btnListen.setEnabled(false);
						btnRomanization.setEnabled(false);

						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								fadeOutLearnViews();
							}
						}, transitionDelay);

						// Quiz mode starts 700 ms after the tap: the fade starts at 500 ms, and
						// mode changes 200 ms later, while the 500 ms fade is still running.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mode = 2;
								showQuizViews();
							}
						}, transitionDelay + navDelay);
					}
				}
			}
			break;

		case R.id.iBack:
			if (mode == 1) {
				// Back on the first item behaves like the back key and opens the exit dialog.
				if (itemIndex > 0) {
					itemIndex--;
					showCurrentItem();
				} else {
					onBackPressed();
				}
			}
			break;

		case R.id.iPopup:
			toggleShowAnswers();
			break;

		case R.id.iRom2:
			if ((hasPhonetics) && (mode == 2)) {
				toggleRomanization();
				updateQuestionBox();
			}
			break;

		case R.id.iListen2:
			if (mode == 2) {
				playWordSound();
			}
			break;

		case R.id.tText2:
			if (mode == 2) {
				questionHidden = false; // show question word if it was
										// hidden
				updateQuestionBox();
			}
			break;

		case R.id.iPicA:
			if (mode == 2) {
				// selectChoice runs first and sets the score and answer path; the marker is drawn
				// right after, within the delay before the dialog or the next question.
				selectChoice(choicePicA, 1);

				if (choicePicA.equals(correctPicName)) {
					imgAnswerA.setVisibility(View.VISIBLE);
					imgAnswerA.setBackgroundResource(R.drawable.inst_correct);
				} else {
					showAnswerMarks(1);
				}
			}
			break;

		case R.id.iPicB:
			if (mode == 2) {
				selectChoice(choicePicB, 2);

				if (choicePicB.equals(correctPicName)) {
					imgAnswerB.setVisibility(View.VISIBLE);
					imgAnswerB.setBackgroundResource(R.drawable.inst_correct);
				} else {
					showAnswerMarks(2);
				}
			}
			break;
		}
	}

	private void bindListeners() {
		btnGoBack.setOnClickListener(this);
		btnRomanization.setOnClickListener(this);
		btnListen.setOnClickListener(this);
		btnFavorite.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnPopup.setOnClickListener(this);
		btnMute.setOnClickListener(this);
		// The second romanization button gets a listener only for phonetic courses, matching the
		// check in its onClick case.
		if (hasPhonetics) {
			btnRomanization2.setOnClickListener(this);
		}
		imgChoiceA.setOnClickListener(this);
		imgChoiceB.setOnClickListener(this);
		btnListen2.setOnClickListener(this);
		questionBox.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	private void initSoundPoolLegacy() {
		// Used below API 21: one stream at the music stream type, so only one clip plays at a
		// time.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				onSoundLoaded();
			}
		});
		loadSounds();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void initSoundPoolModern() {
		AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
				.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
		// From API 21 the pool is built with media-usage speech attributes and one stream, the
		// same limit as the legacy pool.
		soundPool = new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(1).build();
		soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				onSoundLoaded();
			}
		});
		loadSounds();
	}

	/**
	 * Loads up to four word clips in item order and then the win and defeat clips, all into the
	 * pool just created; each completed load reports to onSoundLoaded.
	 */
	private void loadSounds() {
		// A new pool starts with no clip loaded, so readiness is counted again.
		loadedSoundCount = 0;
		soundsReady = false;
		// choiceCount is 4 once initData has succeeded, so soundIds lines up with items 0..3 and
		// with englishWords.
		soundIds = new int[choiceCount];

		for (int i = 0; i < choiceCount; i++) {
			if (items.get(i).get("sf") != null) {
				int id = getResources().getIdentifier(items.get(i).get("sf"), "raw", getPackageName());
				// getIdentifier returns 0 for a missing raw resource, and that slot keeps 0, which
				// playWordSound treats as "no clip".
				if (id != 0) {
					soundIds[i] = soundPool.load(this,
							getResources().getIdentifier(items.get(i).get("sf"), "raw", getPackageName()), 1);
				}
			}
		}

		// The result clips load on every resume, so they are ready for showResultDialog.
		winSoundId = soundPool.load(this, R.raw.a_win, 1);
		loseSoundId = soundPool.load(this, R.raw.a_defeat, 1);

	}

	/**
	 * Counts load callbacks, whatever their status. The fourth one marks sounds ready, whichever
	 * of the up to six loads it was.
	 */
	private void onSoundLoaded() {
		loadedSoundCount++;

		if (loadedSoundCount > 3) {
			soundsReady = true;
			btnListen.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
		}
	}

	/**
	 * Links the on-screen seek bar to the music stream volume. The range and start position come
	 * from the AudioManager, and any exception leaves the bar without a listener.
	 */
	private void setupVolumeControl() {
		try {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

			volumeBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Flag 0 changes the volume without showing the system volume panel.
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
		} catch (Exception e) {
		}
	}

	private void playWordSound() {
		if (soundsReady && soundPool != null) {
			// indexOf maps the current word back to its slot. For example, the third learning word
			// gives 2 and soundIds[2]. With duplicate English words, the first slot is used.
			int wordIndex = englishWords.indexOf(englishWord);

			// Slot 0 means no clip was loaded for the word, so a message is shown instead of
			// playing.
			if (soundIds[wordIndex] != 0) {
				soundPool.play(soundIds[wordIndex], 1, 1, 0, 0, 1);
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
			}
		}
	}

	private void showResultDialog() {

		// Score is 10 per correct answer over eight questions: 0–20 gives no stars, 30–40 one,
		// 50–70 two, and only the full 80 gives three.
		if (score < 30) {
			starDrawable = R.drawable.b_stars0;
		} else if (score < 50) {
			starDrawable = R.drawable.b_stars1;
		} else if (score < 80) {
			starDrawable = R.drawable.b_stars2;
		} else if (score == 80) {
			starDrawable = R.drawable.b_stars3;
		}

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) return;

				// The pool may have been released by onPause during the delay, so sound is skipped
				// then; a score under 30 plays the defeat clip.
				if (soundPool != null) {
					if (score < 30) {
						if (loseSoundId != 0) {
							soundPool.play(loseSoundId, 1, 1, 0, 0, 1);
						}
					} else {
						if (winSoundId != 0) {
							soundPool.play(winSoundId, 1, 1, 0, 0, 1);
						}
					}
				}

				LayoutInflater inflater = getLayoutInflater();
				View customView = inflater.inflate(R.layout.d_mquiz2, null);
				ImageView bunny = (ImageView) customView.findViewById(R.id.iBunny);
				TextView starCount = (TextView) customView.findViewById(R.id.tCup);
				TextView scoreText = (TextView) customView.findViewById(R.id.tScore);
				ImageView btnMenu = (ImageView) customView.findViewById(R.id.bMenu);
				ImageView btnReplay = (ImageView) customView.findViewById(R.id.bReplay);

				scoreText.setVisibility(View.GONE);

				btnReplay.setImageResource(R.drawable.mi_replay);

				btnMenu.requestLayout();
				btnMenu.getLayoutParams().height = buttonSize;
				btnMenu.getLayoutParams().width = buttonSize;

				btnReplay.requestLayout();
				btnReplay.getLayoutParams().height = buttonSize;
				btnReplay.getLayoutParams().width = buttonSize;

				if (score > 29) {
					bunny.setImageResource(R.drawable.i_bunnysml);
				} else {
					bunny.setImageResource(R.drawable.i_bunnysad);
				}

				starCount.setBackgroundResource(starDrawable);

				btnMenu.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Menu leaves through the superclass back handling, which skips the locked
						// check in this class.
						finishDialog.dismiss();
						KidsCourse.super.onBackPressed();
						KidsCourse.this.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
					}
				});

				btnReplay.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Replay keeps the progress already saved and starts a new quiz over the
						// same four items.
						finishDialog.dismiss();
						restartQuiz();
					}
				});

				AlertDialog.Builder builder = new AlertDialog.Builder(KidsCourse.this);
				final AlertDialog dialog = builder.create();
				dialog.setCancelable(false);
				dialog.setView(customView);
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
				finishDialog = dialog;
				finishDialog.show();
			}
		}, dialogDelay);
	}

	/**
	 * Resets the quiz counters and unlocks back navigation, then shows the quiz views again in a
	 * new shuffled order. The logs and adShown are kept, so a replay shows no interstitial.
	 */
	private void restartQuiz() {
		score = 0;
		mode = 2;
		questionIndex = 0;
		roundCount = 0;
		questionHidden = false;
		locked = false;
		Collections.shuffle(quizItems);
		showQuizViews();
		btnGoBack.setEnabled(true);
		btnPopup.setEnabled(true);

		showQuizQuestion();
	}

	/**
	 * Saves the score into the stored progress, locks navigation and moves to the ad or the result
	 * dialog. If the stored progress has become "0", it leaves instead.
	 */
	private void finishLesson() {
		String currentLevel = prefs.getString(progressKey, "0");
		if (currentLevel.equals("0")) {
			exiting = true;
			onBackPressed();
		} else {

			// A zero score leaves the stored progress unchanged. Otherwise LanguageHelper merges
			// this score for setNumber into the progress string, and the returned string replaces
			// it.
			if (score > 0) {
				String passedLevel = LanguageHelper.updateHighScores(prefs.getString(progressKey, "0"), score, setNumber);
				prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
				Editor editor = prefs.edit();
				editor.putString(progressKey, passedLevel);
				editor.commit();
			}

			btnPopup.setEnabled(false);
			btnGoBack.setEnabled(false);
			// The shorter delay shows the result sooner. locked keeps the back key from opening
			// the exit dialog over it.
			dialogDelay = 600;
			locked = true;

			// This matches the check in initData that loaded the ad, so interstitialAd exists
			// whenever this branch is taken on the first finish.
			if (premiumState.equals("no") && (setNumber > 1) && (!adShown)) {
				showInterstitialOrResult();

			} else {
				showResultDialog();
			}
		}
	}

	/**
	 * The ad unit is chosen by the "dev_mode" string resource. Loading starts in onCreate so the
	 * ad can be ready by the end of the lesson.
	 */
	private void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(this);

		if (getString(R.string.dev_mode).equals("no")) {
			interstitialAd.setAdUnitId("ca-app-pub-" + getString(R.string.inter_kids));
		} else {
			interstitialAd.setAdUnitId("ca-app-pub-" + getString(R.string.inter_test));
		}

		// Closing the ad leads on to the result dialog and starts a fresh load.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				interstitialAd.loadAd(new AdRequest.Builder().build());
				showResultDialog();
			}
		});

		AdRequest request = new AdRequest.Builder().build();
		interstitialAd.loadAd(request);
	}

	private void showInterstitialOrResult() {
		// Set before showing, so later finishes in this activity skip the ad whether or not it was
		// loaded.
		adShown = true;
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			showResultDialog();
		}
	}

	/**
	 * Flips showAnswers, which selectChoice reads to choose between the answer dialog and
	 * automatic moving on, then stores it and shows a short message.
	 */
	private void toggleShowAnswers() {
		String saveMessage = getString(getResources().getIdentifier("show_answers_off_" + languageCode, "string",
				getPackageName()));

		// The message is a string resource named by the language code, picked by which branch
		// runs.
		if (showAnswers) {
			showAnswers = false;
			btnPopup.setBackgroundResource(R.drawable.xcircle_p_sel_sml);
			saveMessage = getString(getResources().getIdentifier("show_answers_on_" + languageCode, "string",
					getPackageName()));
		} else {
			showAnswers = true;
			btnPopup.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
		}

		// Committed right away, so the choice holds for later lessons and setupLayout colors the
		// button from it.
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		final Editor editor = prefs.edit();
		editor.putBoolean(showAnswersKey, showAnswers);
		editor.commit();

		LayoutInflater inflater = getLayoutInflater();
		View customView = inflater.inflate(R.layout.d_toast, null);
		TextView message = (TextView) customView.findViewById(R.id.toast_text);

		if (!largeLayout) {
			message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		} else {
			message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		}

		message.setText(saveMessage);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setView(customView);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		toastDialog = dialog;
		toastDialog.show();

		// The message closes itself after 1000 ms unless onPause already dismissed it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (toastDialog != null && toastDialog.isShowing()) {
					toastDialog.dismiss();
				}
			}
		}, 1000);
	}
}
