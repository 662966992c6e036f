/*
 * Runs one ten-question quiz set in one of three modes picked from a stored quiz type: four-choice
 * questions with a text prompt, four-choice questions answered after hearing a sound, or a typed
 * answer to a written prompt. initQuizData reads preferences and intent extras and loads the set;
 * onCreate then lays out views, shows the first question and wires clicks; onResume prepares sound
 * clips or TextToSpeech. Each answer updates the score, the progress bar and the ",,"-joined
 * result strings, then nextQuestion advances until finishQuiz saves the score. finishQuiz then
 * goes through onBackPressed, which may show an interstitial ad, and on to the results activity.
 * The flags answered, finishing, adPending and resultsStarted gate these steps.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

/**
 * Class that implements multiple choice quiz, listen & choose quiz (quiz types 7 and 8) or listen & write
 * quiz (quiz type 9).
 */
public class MultiQuiz extends Activity implements View.OnClickListener {

	/**
	 * Created only by setupAds when isPremium is "no"; otherwise it stays null, and
	 * showInterstitial is reached only on that same "no" path.
	 */
	InterstitialAd interstitialAd;
	SharedPreferences prefs;
	private TextToSpeech tts;
	private TextView scoreBarBackground;
	private ImageView popupButton, voiceButton, answerButton;
	private TextView questionView, totalView, scoreView;
	private Button buttonA, buttonB, buttonC, buttonD, hintButton;
	private EditText answerInput;

	/**
	 * Raw rows from QuizLoader, each map keyed by language codes and "sf"; write mode reads these
	 * directly, while choice modes read questionItems built from them.
	 */
	private ArrayList<HashMap<String, String>> questions;
	/**
	 * Built only in the two choice modes; stays null in write mode, so code touching it is guarded
	 * by multiMode or listenMode.
	 */
	private ArrayList<QuizQuestion> questionItems;

	private String a2cFile;
	private String a2cQuizType, popupKey, langCode, ttsCountry,
			choiceA, choiceB, choiceC, choiceD, usesVoice, appLanguage,
			soundFile, isPremium, prompt, scoresKey, setName, scoreLabel, usesPhonetics;

	/**
	 * Per-question values overwritten by showChoiceQuestion or showWriteQuestion and read by the
	 * answer handlers and showAnswerDialog.
	 */
	private String correctAnswer = "", hintLetter = "", questionPrompt = "";

	/**
	 * Each entry is followed by ",," and the three strings go to the results activity; choice
	 * modes fill questionList and correctList up front, while write mode appends all three on each
	 * submit.
	 */
	private String answerList = "", questionList = "", correctList = "";

	/**
	 * columnCount of 10 matches the required question count, so stepWidth is one answer's share of
	 * the score bar and progress grows by stepWidth per answer.
	 */
	private int setNo, questionIndex, columnCount = 10, progress, score, stepWidth,
			scoreBarWidth, barPadding, dialogButtonSize, sdkVersion;

	// Quiz state flags
	private boolean soundReady, listenMode, multiMode, typeMode, answered,
			finishing, adShown, hintUsed, showAnswers, largeText, adPending, loadError, resultsStarted;

	// Sound Pool vars
	private SoundPool sPool;
	/**
	 * soundSlotCount equals the length of soundIds and the enforced question count of 10;
	 * loadSounds indexes questions by slot number.
	 */
	private int soundSlotCount = 10, loadedSoundCount;
	private int[] soundIds = new int[10];

	// Go-back, popup-setting and answer dialogs
	private AlertDialog backDialog, popupDialog, ansDialog;

	private String scoreExtraKey, quizTypeKey, setNoKey, xmlFileKey, setNameKey;

	/**
	 * Wait before the answer dialog, before the automatic next question and before opening
	 * results; showInterstitial lowers it to 300 ms.
	 */
	private long delay = 1200; // ms

	/**
	 * Picked on each answer (happy or sad image) and shown by showAnswerDialog.
	 */
	private int bunnyImage;

	/**
	 * Sets exactly one of listenMode, typeMode or multiMode, resolves premium and language
	 * settings, loads the question set and sets loadError when loading returns null or not exactly
	 * ten rows. It must run before setupViews, which reads the mode flags and scoreLabel.
	 */
	private void initQuizData() {
		scoreExtraKey = getString(R.string.i_score);
		quizTypeKey = getString(R.string.i_quiz_type);
		setNoKey = getString(R.string.i_set_no);
		xmlFileKey = getString(R.string.i_xml_file);
		setNameKey = getString(R.string.i_set_name);
		popupKey = getString(R.string.sp_keypo);
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		// The stored value is itself a preference key; finishQuiz reads and writes the high-score
		// list under it.
		scoresKey = prefs.getString(getString(R.string.key_qs), "0");
		langCode = prefs.getString(getString(R.string.sp_keylang), "en");
		largeText = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		// get position of current language in list
		int languagePosition = LanguageHelper.getLanguageIndex(langCode);
		showAnswers = prefs.getBoolean(popupKey, false);
		// Types "7" and "8" select listen mode and "9" selects write mode; anything else,
		// including the default "0", selects the text multiple-choice mode.
		a2cQuizType = prefs.getString(quizTypeKey, "0");
		if (a2cQuizType.equals("7") || a2cQuizType.equals("8"))
			listenMode = true;
		else if (a2cQuizType.equals("9"))
			typeMode = true;
		else
			multiMode = true;

		appLanguage = getString(R.string.app_language);
		usesVoice = getString(R.string.uses_voice);
		usesPhonetics = getString(R.string.uses_phonetics);
		isPremium = getString(R.string.is_premium);

		// A build-level "no" falls back to the premium flag stored in preferences, which is "no"
		// when absent.
		if (isPremium.equals("no")) {
			isPremium = prefs.getString(getString(R.string.i_premium), "no");
		}

		// The label resource is looked up by name, for example langCode "en" gives score_en; a
		// matching string must exist for each stored language code or getString fails.
		scoreLabel = getString(getResources().getIdentifier("score_" + langCode,
				"string", getPackageName()));

		// Without extras a fixed set is used and langCode is forced to "en", after
		// languagePosition and scoreLabel were already taken from the stored code.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			a2cFile = extras.getString(xmlFileKey);
			setName = extras.getString(setNameKey);
			setNo = extras.getInt(setNoKey);
		} else {
			a2cFile = "zgre_1";
			setName = "greetings1";
			langCode = "en";
			setNo = 0;

		}

		// Needs isPremium resolved above, since the ad is only set up for non-premium use.
		setupAds();

		int rawOffset;

		// The offset computed here is handed to QuizLoader; "ja" as app language passes 3 as the
		// first argument and all other languages pass 2.
		if (appLanguage.equals("ja")) {
			rawOffset = LanguageHelper.getExtraAttributeIndex(3, appLanguage, langCode,
					usesPhonetics, languagePosition);
		} else {
			rawOffset = LanguageHelper.getExtraAttributeIndex(2, appLanguage, langCode,
					usesPhonetics, languagePosition);
		}

		// With Simplified Chinese as app language, choice quizzes use the
		// next raw file offset
		if ((multiMode || listenMode) && appLanguage.equals("chs")
				&& languagePosition == 1) {
			// Existing rule: Simplified Chinese with languagePosition 1 in a choice mode moves to
			// the next offset; write mode keeps the unchanged one.
			rawOffset = rawOffset + 1;
		}

		// Normalises the set name for the loader, for example "Greetings 1" becomes "greetings1".
		setName = setName.replace(" ", "");
		setName = setName.toLowerCase();

		questions = QuizLoader.loadQuizItems(this, a2cFile, setName, rawOffset);

		if (questions != null) {
			// Exactly ten rows are required because soundIds, the score bar steps and loadSounds
			// all assume ten questions.
			if (questions.size() != 10) {
				loadError = true;
			} else {
				// Write mode only shuffles the raw rows; choice modes build QuizQuestion items
				// from two language columns instead.
				if (typeMode) {
					Collections.shuffle(questions);
				} else {

					// Both columns start as the studied language; the quiz type then swaps one or
					// both for appLanguage or "ph". For example type "5" gives A = appLanguage and
					// B = "ph", while type "7" without phonetics gives A = appLanguage.
					String langCodeA = langCode;
					String langCodeB = langCode;

					if (a2cQuizType.equals("1") || a2cQuizType.equals("7")) {
						if (usesPhonetics.equals("no")) {
							langCodeA = appLanguage;
						} else {
							langCodeA = "ph";
						}
					} else if (a2cQuizType.equals("2")) {
						if (usesPhonetics.equals("no")) {
							langCodeB = appLanguage;
						} else {
							langCodeB = "ph";
						}
					} else if (a2cQuizType.equals("3")) {
						langCodeA = appLanguage;
					} else if (a2cQuizType.equals("4")) {
						langCodeB = appLanguage;
					} else if (a2cQuizType.equals("5")) {
						langCodeA = appLanguage;
						langCodeB = "ph";
					} else if (a2cQuizType.equals("6")) {
						langCodeA = "ph";
						langCodeB = appLanguage;
					} else if (a2cQuizType.equals("8")) {
						langCodeB = appLanguage;
					}

					questionItems = QuizQuestion.buildQuestions(questions,
							langCodeA, langCodeB);
					// Fixes question and answer order for the results screen, for example prompts
					// "p1" and "p2" give questionList "p1,,p2,,".
					for (int i = 0; i < questionItems.size(); i++) {
						questionList += questionItems.get(i).getPrompt() + ",,";
						correctList += questionItems.get(i).getCorrectAnswer() + ",,";
					}
				}
			}
		} else {
			loadError = true;
		}
	}

	/**
	 * Sizes controls from screen pixels. For a 720-pixel-wide screen: dialog buttons 180, hint and
	 * voice buttons 144, bar width 240, stepWidth 24, padding 40, then final scoreBarWidth 24 * 10
	 * + 40 = 280.
	 */
	private void setupViews() {

		// Get resolution to set sizes of buttons
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int buttonCheckHeight = metrics.heightPixels / 5;
		dialogButtonSize = metrics.widthPixels / 4;
		int buttonHeight = metrics.widthPixels / 5;
		int answerButtonHeight = metrics.heightPixels / 10;
		int scoreBarHeight = metrics.heightPixels / 15;
		scoreBarWidth = metrics.widthPixels / 3;
		stepWidth = scoreBarWidth / columnCount;

		if (metrics.widthPixels < 800) {
			barPadding = 4 * 10;
		} else {
			barPadding = 4 * 20;
		}

		// Rebuilding the width from stepWidth drops the integer-division remainder, so ten steps
		// plus the padding exactly fill the bar.
		scoreBarWidth = (stepWidth * columnCount) + barPadding;

		// Only the views of the chosen layout are looked up below; the rest stay null, so later
		// code checks the mode before touching them.
		if (multiMode) {
			setContentView(R.layout.quiz_multi);
		} else if (listenMode) {
			setContentView(R.layout.quiz_listen);
		} else {
			setContentView(R.layout.quiz_write);
		}

		popupButton = (ImageView) findViewById(R.id.bPopup);

		// Set views not common to all layouts
		if (listenMode || multiMode) {
			voiceButton = (ImageView) findViewById(R.id.bVoice);
			buttonA = (Button) findViewById(R.id.buttonA);
			buttonB = (Button) findViewById(R.id.buttonB);
			buttonC = (Button) findViewById(R.id.buttonC);
			buttonD = (Button) findViewById(R.id.buttonD);
		}

		if (multiMode) {
			questionView = (TextView) findViewById(R.id.tQuestion);
			hintButton = (Button) findViewById(R.id.bHint);
		}

		if (typeMode) {
			questionView = (TextView) findViewById(R.id.tQuestion);
			hintButton = (Button) findViewById(R.id.bletterhint);
			voiceButton = (ImageView) findViewById(R.id.bhearhint);
			answerButton = (ImageView) findViewById(R.id.banswer);
			answerInput = (EditText) findViewById(R.id.etanswer);
		}
		
		// Set the size of the score bar
		RelativeLayout scoreBarl = (RelativeLayout) findViewById(R.id.rScoreBar);
		scoreView = (TextView) scoreBarl.findViewById(R.id.tScoreText);
		totalView = (TextView) scoreBarl.findViewById(R.id.tTotal);
		scoreBarBackground = (TextView) scoreBarl.findViewById(R.id.tBkgd);

		// The container gets 4 extra pixels each way around the bar it holds.
		scoreBarl.getLayoutParams().width = scoreBarWidth + 4;
		scoreBarl.getLayoutParams().height = scoreBarHeight + 4;

		scoreView.setHeight(scoreBarHeight);
		totalView.setHeight(scoreBarHeight);
		scoreBarBackground.setHeight(scoreBarHeight);

		// Draws the empty bar and a zero score before the first question.
		updateScore();

		// Reflect the saved popup setting on its button
		if (showAnswers) {
			popupButton
					.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
		}

		popupButton.requestLayout();
		popupButton.getLayoutParams().height = answerButtonHeight;
		popupButton.getLayoutParams().width = answerButtonHeight;

		// Set sizes of text
		if (!largeText) {
			if (multiMode) {
				questionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
				hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
			}

			if (multiMode || listenMode) {
				buttonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
				buttonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
				buttonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
				buttonD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
			}

			scoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

		} else {
			if (multiMode) {
				questionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
				hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);

			}
			if (multiMode || listenMode) {
				buttonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
				buttonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
				buttonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
				buttonD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			}

			scoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);

		}

		if (multiMode) {

			// Set size of buttons
			hintButton.requestLayout();
			hintButton.getLayoutParams().height = buttonHeight;
			hintButton.getLayoutParams().width = buttonHeight;

			voiceButton.requestLayout();
			voiceButton.getLayoutParams().height = buttonHeight;
			voiceButton.getLayoutParams().width = buttonHeight;

		} else if (listenMode) {

			voiceButton.requestLayout();
			voiceButton.getLayoutParams().height = buttonCheckHeight;
			voiceButton.getLayoutParams().width = buttonCheckHeight;

		} else {
			hintButton.requestLayout();
			hintButton.getLayoutParams().height = answerButtonHeight;
			hintButton.getLayoutParams().width = answerButtonHeight;

			voiceButton.requestLayout();
			voiceButton.getLayoutParams().height = answerButtonHeight;
			voiceButton.getLayoutParams().width = answerButtonHeight;

			answerButton.requestLayout();
			answerButton.getLayoutParams().height = answerButtonHeight;
			answerButton.getLayoutParams().width = answerButtonHeight;
		}

		// Right-aligns choice text for some quiz types when the studied language is "ar" or "fa",
		// or the app language is "fa"; type "9" never matches, so the choice buttons, null in
		// write mode, are not touched.
		if (((a2cQuizType.equals("1") || a2cQuizType.equals("3") || a2cQuizType
				.equals("7")) && (langCode.equals("ar") || langCode.equals("fa")))
				|| (appLanguage.equals("fa") && (a2cQuizType.equals("4")
						|| a2cQuizType.equals("6") || a2cQuizType.equals("8")))) {
			buttonA.setGravity(Gravity.RIGHT);
			buttonB.setGravity(Gravity.RIGHT);
			buttonC.setGravity(Gravity.RIGHT);
			buttonD.setGravity(Gravity.RIGHT);
		}

		// With built-in voice the voice button starts grey and disabled; onSoundLoaded enables it
		// once clips are ready.
		if (usesVoice.equals("yes")) {
			voiceButton
					.setBackgroundResource(R.drawable.xcircle_g_sel_sml);
			voiceButton.setEnabled(false);
		}

	}

	/**
	 * Pre-Lollipop speak call; QUEUE_FLUSH drops anything still being spoken.
	 */
	private void speakText(String towrite) {
		tts.speak(towrite, TextToSpeech.QUEUE_FLUSH, null);
	}

	/**
	 * Lollipop and later overload, with no parameter bundle and no utterance id.
	 */
	@TargetApi(21)
	private void speakTextApi21(String towrite) {
		tts.speak(towrite, TextToSpeech.QUEUE_FLUSH, null, null);

	}

	/**
	 * Filled width is progress plus barPadding, except 0 when empty and the full width when
	 * progress equals it; for example progress 72 with padding 40 gives 112.
	 */
	private void updateScore() {
		// Set score text, score bar size & text
		scoreBarBackground.setWidth(scoreBarWidth);

		if (progress == 0) {
			totalView.setWidth(0);
		} else if (progress == scoreBarWidth) {
			totalView.setWidth(scoreBarWidth);
		} else {
			totalView.setWidth(progress + barPadding);
		}

		scoreView.setText(scoreLabel + String.valueOf(score));

	}

	/**
	 * Shared by the four choice buttons. Setting answered blocks further choice and voice clicks
	 * until showChoiceQuestion clears it, and questionIndex moves on before the next question is
	 * shown.
	 */
	private void onAnswerChosen(String chosen) {

		answered = true;

		if (listenMode) {
			voiceButton
					.setBackgroundResource(R.drawable.xcircle_g3);
		}

		questionIndex++;
		if (chosen.equals(correctAnswer)) {
			// Ten points per correct answer, so ten questions give at most 100.
			score = score + 10;
			bunnyImage = R.drawable.i_bunnysml;
		} else {
			bunnyImage = R.drawable.i_bunnysad;
		}


		answerList = answerList + chosen + ",,";

		progress = progress + stepWidth;
		updateScore();

		// With the flag false the answer dialog is shown and its OK button advances; with it true
		// the quiz advances on its own after the delay.
		if (!showAnswers) {
			showAnswerDialog();
		} else {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					nextQuestion();
				}
			}, delay);

		}

	}

	/**
	 * Lollipop and later pool with a single stream tagged as speech media; every load callback is
	 * counted by onSoundLoaded.
	 */
	@TargetApi(21)
	private void createSoundPoolApi21() {
		AudioAttributes attr = new AudioAttributes.Builder().setUsage(
				AudioAttributes.USAGE_MEDIA).setContentType(
				AudioAttributes.CONTENT_TYPE_SPEECH).build();
		sPool = new SoundPool.Builder().setAudioAttributes(attr).setMaxStreams(1)
				.build();

		sPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				onSoundLoaded();
			}
		});
		loadSounds();
	}

	/**
	 * Pre-Lollipop constructor with the same single stream on the music stream.
	 */
	private void createSoundPool() {

		sPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

		sPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				onSoundLoaded();
			}
		});
		loadSounds();
	}

	/**
	 * Loads one clip per slot from the raw resource named by the question's sound file. A slot
	 * whose name has no raw resource is skipped, and a slot left at 0 makes playPreloadedSound
	 * show the contact toast instead of playing.
	 */
	private void loadSounds() {
		// A new pool starts with no clip loaded, so readiness is counted again.
		loadedSoundCount = 0;
		soundReady = false;
		for (int i = 0; i < soundSlotCount; i++) {
			// Write mode reads the "sf" column of the raw rows; choice modes use the QuizQuestion
			// sound file.
			if (!listenMode && !multiMode) {
				if (questions.size() > 0) {
					if (getResources().getIdentifier(questions.get(i).get("sf"), "raw",
							getPackageName()) != 0) {
						soundIds[i] = sPool.load(this, getResources().getIdentifier(
								questions.get(i).get("sf"), "raw", getPackageName()), 1);
					}
				}
			} else {
				if (questionItems.size() > 0) {
					if (getResources().getIdentifier(questionItems.get(i).getSoundFile(),
							"raw", getPackageName()) != 0) {
						soundIds[i] = sPool.load(this, getResources().getIdentifier(
								questionItems.get(i).getSoundFile(), "raw", getPackageName()),
								1);
					}
				}
			}
		}
	}

	/**
	 * Counts load callbacks whatever their status; readiness is declared at the second one, before
	 * the remaining clips may have finished.
	 */
	private void onSoundLoaded() {
		loadedSoundCount++;
		// Enable the voice button once the second sound has loaded
		if (loadedSoundCount == 2) {
			soundReady = true;

			voiceButton
					.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
			voiceButton.setEnabled(true);
		}

	}

	/**
	 * Used only for "de", "fr" or "it" app languages with setNo of 21 or more, called from
	 * onResume. Other app languages build a Locale from appLanguage and the ttsCountry resource
	 * value. Missing or unsupported language data opens the installer; otherwise pitch is 1.0 and
	 * speech rate 0.8.
	 */
	private void initTts() {
		// Initialize TextToSpeech
		tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					Locale loc;

					if (appLanguage.equals("fr")) {
						loc = Locale.FRENCH;
					} else if (appLanguage.equals("de")) {
						loc = Locale.GERMAN;
					} else if (appLanguage.equals("it")) {
						loc = Locale.ITALIAN;
					} else {
						loc = new Locale(appLanguage, ttsCountry);
					}

					int result = tts.setLanguage(loc);
					if (result == TextToSpeech.LANG_MISSING_DATA
							|| result == TextToSpeech.LANG_NOT_SUPPORTED) {

						Intent installIntent = new Intent();
						installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
						startActivity(installIntent);

					} else {
						tts.setLanguage(loc);
						tts.setPitch(1.0f);
						tts.setSpeechRate(.8f);
					}

				}
			}
		});
	}

	/**
	 * Loads the item at questionIndex into the buttons and fields. The hint is the upper-cased
	 * first letter of the correct answer, for example "bonjour" gives "B".
	 */
	private void showChoiceQuestion() {
		choiceA = questionItems.get(questionIndex).getChoiceA();
		choiceB = questionItems.get(questionIndex).getChoiceB();
		choiceC = questionItems.get(questionIndex).getChoiceC();
		choiceD = questionItems.get(questionIndex).getChoiceD();

		correctAnswer = questionItems.get(questionIndex).getCorrectAnswer();

		if (multiMode) {
			hintLetter = correctAnswer.substring(0, 1).toUpperCase();
		}

		// soundFile is only refreshed when the app has no built-in voice.
		if (usesVoice.equals("no")) {
			soundFile = questionItems.get(questionIndex).getSoundFile();

		}

		prompt = questionItems.get(questionIndex).getPrompt();

		if (multiMode) {
			questionView.setText(prompt);
			hintButton.setText("?");
			hintUsed = false;
		}

		// The bullet prefix is display only; onClick passes the stored choice strings, so matching
		// against correctAnswer ignores it.
		buttonA.setText(" \u2022   " + choiceA);
		buttonB.setText(" \u2022   " + choiceB);
		buttonC.setText(" \u2022   " + choiceC);
		buttonD.setText(" \u2022   " + choiceD);

		buttonA.setBackgroundResource(R.drawable.xbox_o6);
		buttonB.setBackgroundResource(R.drawable.xbox_o6);
		buttonC.setBackgroundResource(R.drawable.xbox_o6);
		buttonD.setBackgroundResource(R.drawable.xbox_o6);

		// Restores the voice button greyed by onAnswerChosen; with built-in voice it waits for
		// soundReady.
		if (listenMode) {
			if (usesVoice.equals("yes")) {
				if (soundReady) {
					voiceButton
							.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
				}
			} else {
				voiceButton
						.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
			}
		}

		// Cleared last so a click can only score once this question is on screen.
		answered = false;
	}

	/**
	 * Prompt comes from the appLanguage column and the answer from the studied-language column.
	 * Re-enabling the answer button also re-enables the hear-hint button, which checks it.
	 */
	private void showWriteQuestion() {
		questionPrompt = questions.get(questionIndex).get(appLanguage);
		correctAnswer = questions.get(questionIndex).get(langCode);
		hintLetter = questions.get(questionIndex).get(langCode).substring(0, 1)
				.toUpperCase();

		if (usesVoice.equals("no")) {
			soundFile = questions.get(questionIndex).get("sf");
		}

		questionView.setText(questionPrompt);
		hintButton.setText("?");
		hintUsed = false;
		answerButton.setEnabled(true);
		answerButton
				.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
		answerInput.setText("");

	}

	/**
	 * Shown by onCreate only for sets numbered below 3; it cannot be cancelled, so only its OK
	 * button closes it.
	 */
	private void showInstructionDialog() {
		// Show the basic info for the current quiz type
		View dialogRoot = getLayoutInflater().inflate(R.layout.d_1button, null);

		ImageView instructionPic = (ImageView) dialogRoot.findViewById(R.id.iPic);
		ImageView okButton = (ImageView) dialogRoot.findViewById(R.id.iButton);

		if (multiMode) {
			instructionPic.setBackgroundResource(R.drawable.inst_mq);
		} else if (listenMode) {
			instructionPic.setBackgroundResource(R.drawable.inst_lq);
		} else {
			instructionPic.setBackgroundResource(R.drawable.inst_wq);
		}

		okButton.requestLayout();
		okButton.getLayoutParams().height = dialogButtonSize;
		okButton.getLayoutParams().width = dialogButtonSize;

		final AlertDialog dialog = new AlertDialog.Builder(this)
				.create();
		dialog.setCancelable(false);
		dialog.setView(dialogRoot);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

		dialog.show();

		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Window features must be requested before setupViews calls setContentView. On a load error
	 * the activity leaves through super.onBackPressed, skipping the confirm dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Create activity & set up the quiz
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		initQuizData();

		if (!loadError) {
			setupViews();
			if (multiMode || listenMode) {
				showChoiceQuestion();
			} else {
				showWriteQuestion();
			}
			setClickListeners();
			if (setNo < 3) {
				showInstructionDialog();
			}
		} else {
			super.onBackPressed();
		}

	}

	/**
	 * Registers only the views that exist in the current mode's layout, since the others are null.
	 */
	private void setClickListeners() {

		// Set on-click listener for buttons & views
		if (multiMode || listenMode) {
			popupButton.setOnClickListener(this);
			voiceButton.setOnClickListener(this);
			buttonA.setOnClickListener(this);
			buttonB.setOnClickListener(this);
			buttonC.setOnClickListener(this);
			buttonD.setOnClickListener(this);
		}

		if (multiMode) {
			hintButton.setOnClickListener(this);
		}

		if (typeMode) {
			popupButton.setOnClickListener(this);
			hintButton.setOnClickListener(this);
			voiceButton.setOnClickListener(this);
			answerButton.setOnClickListener(this);
		}
	}

	/**
	 * For "de", "fr" and "it" app languages, sets from 21 on speak the question's "sf" value with
	 * TextToSpeech instead of playing a clip. This matches what onResume creates and onPause
	 * releases.
	 */
	private void playQuestionSound() {
		// Play the preloaded sound, or speak it with TextToSpeech for later
		// sets in German, French or Italian

		if (appLanguage.equals("de") || appLanguage.equals("fr")
				|| appLanguage.equals("it")) {
			if (setNo < 21) {
				playPreloadedSound();
			} else {
				String toSpeakSound = questions.get(questionIndex).get(
						"sf");
				if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
					speakText(toSpeakSound);
				} else {
					speakTextApi21(toSpeakSound);
				}
			}
		} else {

			playPreloadedSound();
		}
	}

	/**
	 * Does nothing until two clips have loaded. A null pool, for example after onPause released
	 * it, leaves the quiz instead of playing.
	 */
	private void playPreloadedSound() {
		if (soundReady) {
			if (sPool != null) {
				if (soundIds[questionIndex] != 0) {
					sPool.play(soundIds[questionIndex], 1, 1, 0, 0, 1);
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
				}
			} else {
				super.onBackPressed();
				overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
			}

		}
	}

	/**
	 * Flips the flag, saves it with commit and shows a message for one second. The message name
	 * starts as "show_answers_off_" plus langCode and becomes "show_answers_on_..." when the flag
	 * goes from true to false; with "en", turning the flag off shows show_answers_on_en.
	 */
	private void togglePopup() {
		String toast = getString(getResources().getIdentifier(
				"show_answers_off_" + langCode, "string", getPackageName()));

		if (showAnswers) {
			showAnswers = false;
			popupButton
					.setBackgroundResource(R.drawable.xcircle_p_sel_sml);
			toast = getString(getResources().getIdentifier("show_answers_on_"
					+ langCode, "string", getPackageName()));
		} else {
			showAnswers = true;
			popupButton
					.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
		}

		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean(popupKey, showAnswers);
		prefsEditor.commit();

		View dialogRoot = getLayoutInflater().inflate(R.layout.d_toast, null);
		TextView toastText = (TextView) dialogRoot.findViewById(R.id.toast_text);
		if (!largeText) {
			toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		} else {
			toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		}
		toastText.setText(toast);

		// Brief dialog showing the new popup setting
		popupDialog = new AlertDialog.Builder(MultiQuiz.this).create();
		popupDialog.setCancelable(false);
		popupDialog.setView(dialogRoot);
		popupDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		popupDialog.show();

		// The isShowing check covers the dialog already closed by onPause.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if ((popupDialog != null) && popupDialog.isShowing()) {
					popupDialog.dismiss();
				}
			}
		}, 1000);
	}

	/**
	 * questionIndex was already increased by the answer handler, so reaching the list size means
	 * all ten are done and the quiz finishes.
	 */
	private void nextQuestion() {

		if (multiMode || listenMode) {
			if (questionIndex < questionItems.size()) {
				showChoiceQuestion();
			} else {
				voiceButton.setEnabled(false);
				finishQuiz();
			}
		} else {
			if (questionIndex < questions.size()) {

				showWriteQuestion();
			} else {
				voiceButton.setEnabled(false);
				hintButton.setEnabled(false);
				finishQuiz();
			}
		}
	}

	/**
	 * Builds the result dialog right away but shows it after the delay. Its OK button is the only
	 * way to the next question while the popup flag is false.
	 */
	private void showAnswerDialog() {
		View dialogRoot = getLayoutInflater().inflate(R.layout.d_answer2, null);

		ImageView bunny = (ImageView) dialogRoot.findViewById(R.id.iBunny);
		TextView text = (TextView) dialogRoot.findViewById(R.id.tAnswer);
		ImageView okButton = (ImageView) dialogRoot.findViewById(R.id.bNext);

		if (!largeText) {
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
		} else {
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		}

		// Texts come from fields, not questionIndex, so they still describe the question just
		// answered.
		bunny.setImageResource(bunnyImage);

		if (multiMode || listenMode) {
			text.setText(prompt + "\n" + correctAnswer);
		} else {
			text.setText(questionPrompt + "\n" + correctAnswer);
		}

		okButton.requestLayout();
		okButton.getLayoutParams().height = dialogButtonSize;
		okButton.getLayoutParams().width = dialogButtonSize;

		ansDialog = new AlertDialog.Builder(this).create();
		ansDialog.setCancelable(false);
		ansDialog.setView(dialogRoot);

		ansDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Skipped when the user has left the quiz during the delay.
				if (isFinishing()) {
					return;
				}
				ansDialog.show();
			}
		}, delay);

		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ansDialog.dismiss();
				nextQuestion();
			}
		});
	}

	/**
	 * Saves the score only when above zero, merging it into the stored list for setNo through
	 * LanguageHelper. It then sets finishing so onBackPressed takes the results branch instead of
	 * the confirm dialog.
	 */
	private void finishQuiz() {
		// Finish quiz: record score if needed, then go on to the Answers
		// activity
		if (score > 0) {
			prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
			String scoresList = prefs.getString(scoresKey, "0");

			scoresList = LanguageHelper.updateHighScores(scoresList, score, setNo);

			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putString(scoresKey, scoresList);
			prefsEditor.commit();
		}

		finishing = true;

		onBackPressed();
	}

	/**
	 * After the delay, opens QuizAnswers with the score, the three ",,"-joined lists, quiz type
	 * "quiz1", the set number, file and set name, then finishes this activity.
	 */
	private void startResultsActivity() {
		// Back presses during the delay come here again; the results open only once.
		if (resultsStarted) {
			return;
		}
		resultsStarted = true;
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent i = new Intent(MultiQuiz.this, QuizAnswers.class);
				// Add values to be transferred to answer activity
				i.putExtra(scoreExtraKey, score);
				i.putExtra(getString(R.string.i_all_questions), questionList);
				i.putExtra(getString(R.string.i_all_corrects), correctList);
				i.putExtra(getString(R.string.i_all_answers), answerList);
				i.putExtra(quizTypeKey, "quiz1");
				i.putExtra(setNoKey, setNo);
				i.putExtra(xmlFileKey, a2cFile);
				i.putExtra(setNameKey, setName);
				startActivity(i);
				overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
				finish();
			}
		}, delay);

	}

	/**
	 * Picks the ad unit by the dev_mode resource; a value other than "no" or "yes" leaves no unit
	 * id set. Closing the ad preloads another, clears adPending and opens the results.
	 */
	private void setupAds() {
		if (isPremium.equals("no")) {
			String devMode = getString(R.string.dev_mode);
			interstitialAd = new InterstitialAd(this);
			if (devMode.equals("no")) {
				interstitialAd.setAdUnitId("ca-app-pub-" + getString(R.string.inter_quiz));
			} else if ((devMode.equals("yes"))) {
				interstitialAd.setAdUnitId("ca-app-pub-" + getString(R.string.inter_test));
			}

			// Create ad listener
			interstitialAd.setAdListener(new AdListener() {
				public void onAdClosed() {
					loadAd();
					adPending = false;
					startResultsActivity();
				}
			});

			loadAd();
		}
	}

	private void loadAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * adPending keeps back presses away from the confirm dialog while the ad is up, and the
	 * shorter delay speeds the results that follow. An ad that has not loaded goes straight to
	 * results.
	 */
	private void showInterstitial() {
		adPending = true;
		adShown = true; // only want one interstitial per quiz
		delay = 300;

		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			adPending = false;
			startResultsActivity();
		}
	}

	/**
	 * Serves two roles: before the quiz ends and with no ad pending it asks whether to leave;
	 * after finishQuiz, or while an ad is pending, it moves toward the results.
	 */
	@Override
	public void onBackPressed() {
		// Before the quiz is finished, ask whether to leave
		if (!finishing && !adPending) {
			View dialogRoot = getLayoutInflater().inflate(R.layout.d_goback, null);
			ImageView yes = (ImageView) dialogRoot.findViewById(R.id.byes);
			ImageView no = (ImageView) dialogRoot.findViewById(R.id.bno);

			yes.requestLayout();
			yes.getLayoutParams().height = dialogButtonSize;
			yes.getLayoutParams().width = dialogButtonSize;
			no.requestLayout();
			no.getLayoutParams().height = dialogButtonSize;
			no.getLayoutParams().width = dialogButtonSize;

			backDialog = new AlertDialog.Builder(this).create();
			backDialog.setCancelable(true);
			backDialog.setView(dialogRoot);
			backDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			backDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

			backDialog.show();

			yes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					backDialog.dismiss();
					// Calls the framework back handling directly, since this override would only
					// show the dialog again.
					MultiQuiz.super.onBackPressed();
					overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
				}
			});

			no.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					backDialog.dismiss();
				}
			});
		} else { // we've already finished quiz
			// Non-premium users get one interstitial per quiz; premium users, or a second pass
			// after the ad, go straight to results.
			if (!adShown && isPremium.equals("no")) {
				showInterstitial();
			} else {
				startResultsActivity();
			}
		}
	}

	/**
	 * Releases what onResume created: the sound pool for other app languages or early sets, or
	 * stops and shuts down TextToSpeech for de, fr and it sets from 21 on.
	 */
	@Override
	protected void onPause() {
		// Release the sound pool or stop TextToSpeech, and close open dialogs
		if (appLanguage.equals("de") || appLanguage.equals("fr")
				|| appLanguage.equals("it")) {
			if (setNo < 21) {
				if (sPool != null) {
					sPool.release();
					sPool = null;
				}
			} else if (tts != null) {
				tts.stop();
				tts.shutdown();
			}
		} else {
			if (sPool != null) {
				sPool.release();
				sPool = null;
			}
		}

		// Dismiss open dialogs before pausing so their windows are not leaked. The answer dialog,
		// the only way on to the next question, stays up and is dismissed in onDestroy.
		if ((backDialog != null) && backDialog.isShowing()) {
			backDialog.dismiss();
		}
		if ((popupDialog != null) && popupDialog.isShowing()) {
			popupDialog.dismiss();
		}

		super.onPause();
	}

	/**
	 * Closes the answer dialog that onPause leaves open, so its window is not leaked when the
	 * activity goes.
	 */
	@Override
	protected void onDestroy() {
		if ((ansDialog != null) && ansDialog.isShowing()) {
			ansDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Sound resources are rebuilt on every resume because onPause releases them; the branch by app
	 * language and set number mirrors playQuestionSound.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (!loadError) {
			sdkVersion = Build.VERSION.SDK_INT;
			usesVoice = getString(R.string.uses_voice);

			// Leaves the quiz when neither list was loaded, as there is nothing to play.
			if (questionItems != null || questions != null) {

				if (appLanguage.equals("de") || appLanguage.equals("fr")
						|| appLanguage.equals("it")) {

					if (setNo < 21) {

						if (sdkVersion < android.os.Build.VERSION_CODES.LOLLIPOP) {
							createSoundPool();
						} else {
							createSoundPoolApi21();

						}
					} else {
						ttsCountry = getString(R.string.sp_keytts);
						initTts();

					}

				} else {
					if (sdkVersion < android.os.Build.VERSION_CODES.LOLLIPOP) {
						createSoundPool();
					} else {
						createSoundPoolApi21();
					}
				}

			} else {
				super.onBackPressed();
				overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
			}
		}
	}

	/**
	 * Click dispatch shared by all modes; each case checks its own state flags before acting.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.bPopup:
			togglePopup();
			break;
		case R.id.buttonA:

			// The answered guard stops a second tap from scoring twice; the chosen button gets the
			// xbox_p6 background after scoring.
			if (!answered) {
				onAnswerChosen(choiceA);
				buttonA
						.setBackgroundResource(R.drawable.xbox_p6);
			}
			break;
		case R.id.buttonB:
			if (!answered) {
				onAnswerChosen(choiceB);
				buttonB
						.setBackgroundResource(R.drawable.xbox_p6);
			}
			break;
		case R.id.buttonC:
			if (!answered) {
				onAnswerChosen(choiceC);
				buttonC
						.setBackgroundResource(R.drawable.xbox_p6);
			}
			break;
		case R.id.buttonD:
			if (!answered) {
				onAnswerChosen(choiceD);
				buttonD
						.setBackgroundResource(R.drawable.xbox_p6);
			}
			break;
		case R.id.bVoice:
			// Make sure user can't click sound button when question
			// answered
			if (!answered) {
				playQuestionSound();
			}

			break;
		case R.id.bHint:

			// Reveals the first letter once per question; showChoiceQuestion resets hintUsed and
			// the "?" text.
			if (multiMode && !answered && !hintUsed) {
				hintUsed = true;
				hintButton.setText(hintLetter);
			}

			break;
		case R.id.bhearhint:
			// The answer button is disabled from a submit until the next question shows, and
			// questionIndex already points past the answered question then.
			if (typeMode && answerButton.isEnabled()) {
				playQuestionSound();
			}

			break;
		case R.id.bletterhint:
			if (typeMode && !hintUsed) {
				hintUsed = true;
				hintButton.setText(hintLetter);
			}
			break;
		// Disables the answer button at once so a second tap cannot submit the same question
		// again.
		case R.id.banswer:
			if (typeMode) {
				answerButton.setEnabled(false);
				answerButton
						.setBackgroundResource(R.drawable.xcircle_g3);
				// Both strings drop spaces, apostrophes, periods, underscores, question marks,
				// commas and brackets before comparing. For example " L'Homme. " becomes "lhomme"
				// and matches a correct answer of "l'homme".
				String typedAnswer = answerInput.getText().toString().toLowerCase()
						.trim();
				String typedAnswerClean = "";

				for (int i = 0; i < typedAnswer.length(); i++) {
					if (!typedAnswer.substring(i, i + 1).equals(" ")
							&& !typedAnswer.substring(i, i + 1).equals("'")
							&& !typedAnswer.substring(i, i + 1).equals(".")
							&& !typedAnswer.substring(i, i + 1).equals("_")
							&& !typedAnswer.substring(i, i + 1).equals("?")
							&& !typedAnswer.substring(i, i + 1).equals(",")
							&& !typedAnswer.substring(i, i + 1).equals(")")
							&& !typedAnswer.substring(i, i + 1).equals("(")) {
						typedAnswerClean = typedAnswerClean + typedAnswer.substring(i, i + 1);
					}
				}

				String answerClean = "";

				for (int i = 0; i < correctAnswer.length(); i++) {
					if (!correctAnswer.substring(i, i + 1).equals(" ")
							&& !correctAnswer.substring(i, i + 1).equals("'")
							&& !correctAnswer.substring(i, i + 1).equals(".")
							&& !correctAnswer.substring(i, i + 1).equals("_")
							&& !correctAnswer.substring(i, i + 1).equals("?")
							&& !correctAnswer.substring(i, i + 1).equals(",")
							&& !correctAnswer.substring(i, i + 1).equals(")")
							&& !correctAnswer.substring(i, i + 1).equals("(")) {
						answerClean = answerClean + correctAnswer.substring(i, i + 1);
					}
				}

				// The typed text was lower-cased before cleaning, the correct answer after, so
				// letter case never decides the match.
				if (typedAnswerClean.equals(answerClean.toLowerCase().trim())) {

					score = score + 10;
					bunnyImage = R.drawable.i_bunnysml;
					// A correct submit stores the expected answer; a wrong one stores the cleaned
					// typed text followed by a space before the ",," separator.
					correctList = correctList + correctAnswer + ",,";
					answerList = answerList + correctAnswer + ",,";
				} else {
					bunnyImage = R.drawable.i_bunnysad;
					correctList = correctList + correctAnswer + ",,";
					answerList = answerList + typedAnswerClean + " ,,";
				}

				questionList = questionList + questionPrompt + ",,";
				progress = progress + stepWidth;
				updateScore();

				// Increased after recording so the dialog and delay still use the answered
				// question's fields; nextQuestion then reads the new index.
				questionIndex++;
				// and show correct/incorrect dialog
				if (!showAnswers) {
					showAnswerDialog();
				} else {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							nextQuestion();
						}
					}, delay);

				}
			}
			break;
		default:
			break;

		}

	}
}
