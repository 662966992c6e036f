/*
 * Runs a two-question word-ordering quiz for one grammar set. It first shows the set's title,
 * explanation and example; on Start it fades those out and fades in shuffled word buttons, which
 * the user taps to build a sentence. onCreate must run loadSettings, then setupViews, then
 * bindListeners. Start calls nextQuestion, each OK goes through recordAnswer and a delayed answer
 * dialog, and that dialog's Next button calls advanceOrFinish. After the second answer, finishQuiz
 * stores a percentage through LanguageHelper.updateHighScores. It then sets finishing, so
 * onBackPressed opens ZGrammar1Ans with the logged questions, correct answers and given answers
 * instead of asking to leave.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ZGrammar1Quiz extends Activity implements OnClickListener {

	/* VARIABLES */
	
	
	SharedPreferences prefs;
	
	/**
	 * Preference key for showAnswers; it is read in loadSettings and written back by
	 * toggleShowAnswers.
	 */
	private String showAnswersKey;
	/**
	 * Here it only picks the popup button's image and the toast text; it is persisted under
	 * showAnswersKey.
	 */
	private boolean showAnswers;
	/**
	 * Preference key for the saved score string, which finishQuiz and finishEmptySet pass through
	 * LanguageHelper.updateHighScores.
	 */
	private String scoreKey;
	/**
	 * Localized prefix shown before the numeric score in the score bar.
	 */
	private String scoreLabel;

	/**
	 * User language code from preferences, defaulting to "en"; it is appended to resource names
	 * such as "score_" or "g_titles_".
	 */
	private String language;
	/**
	 * Compared with language in setupViews to decide whether the word translation line is shown.
	 */
	private String appLanguage;
	private boolean useLocalizedArrays;
	/**
	 * When true, sentence words are joined with no spaces, both in correctAnswer and in the
	 * sentence built by pickWord.
	 */
	private boolean usesPhonetics;
	/**
	 * Selects the larger of each pair of text sizes used across the screen and dialogs.
	 */
	private boolean largeText;
	
	/**
	 * Taken from a resource string; when that is "no", the stored preference value replaces it.
	 */
	private String isPremium;
	
	/**
	 * Intent extra key that carries the set index in, and passes it on to the answer screen.
	 */
	private String setNumberKey;
	/**
	 * Index used for every per-set array below; it stays 0 when the intent has no extras.
	 */
	private int setIndex;
	private String[] infos;
	private String[] titles;
	private String[] examples;
	private String[] words;
	
	private TextView infoView;
	private TextView exampleView;
	
	/**
	 * Always holds exactly two entries, each a comma-separated list of the words of one sentence.
	 */
	private ArrayList<String> questions;
	
	private TextView wordView;
	
	private ImageView popupButton;
	
	// Game components
	
	private String correctAnswer;
	/**
	 * Number of questions already answered; advanceOrFinish ends the quiz once it reaches 2.
	 */
	private int questionIndex;
	/**
	 * Sentence assembled so far from tapped word buttons; OK compares it with correctAnswer.
	 */
	private String typedAnswer;
	
	// The 10 word buttons
	private Button[] wordButtons = new Button[10];
	/**
	 * Entry i is the view id loaded into wordButtons[i], so a question can show at most ten words.
	 */
	private int[] buttonIds = {
			R.id.button1,
			R.id.button2,
			R.id.button3,
			R.id.button4,
			R.id.button5,
			R.id.button6,
			R.id.button7,
			R.id.button8,
			R.id.button9,
			R.id.button10,};
	/**
	 * Word count of the current question; only the first wordCount buttons are shown, reset and
	 * cleared.
	 */
	private int wordCount;
	private String lastTapped = "";
	private ImageView cancelButton;
	private ImageView okButton;
	private TextView sentenceView;
	private ImageView startButton;
	private TextView titleView;	
	
	/**
	 * Each log gets one entry per question, with ",," after each entry, and all three are sent to
	 * the answer screen.
	 */
	private String allQuestionsLog = "";
	private String allCorrectsLog = "";
	private String allAnswersLog = "";

	// Dialogs
	
	private android.support.v7.app.AlertDialog backDialog;
	/**
	 * Set once the quiz ends, so onBackPressed skips the leave-confirmation dialog.
	 */
	private boolean finishing;
	/**
	 * Set only by finishEmptySet, so Back leaves directly instead of opening the answer screen.
	 */
	private boolean exitNow;
	/**
	 * Guards launchAnswerScreen so its delayed start runs once.
	 */
	private boolean answerScreenLaunched;
	private android.support.v7.app.AlertDialog answerDialog;
	private android.support.v7.app.AlertDialog toastDialog;
	
	private TextView barBackgroundView;
	private TextView totalView;
	private TextView scoreTextView;
	private RelativeLayout scoreBar;
	private RelativeLayout grammarLayout;
	
	// Scoring
	
	private int unitWidth;
	/**
	 * Full score bar width: room for columns answers plus padding.
	 */
	private int barWidth;
	/**
	 * Number of questions the bar is split into; unitWidth is a third of the screen width divided
	 * by this.
	 */
	private int columns = 2;
	/**
	 * Words tapped for the current answer; pickWord uses it to decide whether a space follows the
	 * word.
	 */
	private int pickedCount;	
	/**
	 * A quarter of the screen width; used to size the dialog buttons.
	 */
	private int buttonSize;
	/**
	 * Adds 10 per correct answer, so it ends at 0, 10 or 20.
	 */
	private int score;
	/**
	 * Filled part of the bar; it grows by unitWidth per answer, whether right or wrong.
	 */
	private int progressWidth;
	private int padding;
	/**
	 * Score out of 100 passed to the high-score store and the answer screen.
	 */
	private int percentScore;
	
	// Timings
	
	private long answerDelay = 600;
	/**
	 * Wait before the answer screen opens, so the last answer dialog can close first.
	 */
	private long exitDelay = 700;
	private long fadeOutDuration = 500;
	private long fadeInDuration = 500;
	

	/* METHODS */


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which setupViews calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// setupViews reads titles, infos, flags and setIndex filled here, and bindListeners needs
		// the views setupViews finds, so this order is required.
		loadSettings();
		setupViews();
		bindListeners();
	}

	
	private void loadSettings() {

		// Get the intent variable that says what set it is

		setNumberKey = getString(R.string.i_set_no);
		Bundle extras = getIntent().getExtras();
	    // getInt also returns 0 when the extras exist but lack the key.
	    if (extras != null) { setIndex = extras.getInt(setNumberKey);
	    } else {
            setIndex = 0;
		}

	    // Get settings

	    showAnswersKey = this.getString(R.string.sp_keypo);
		scoreKey = this.getString(R.string.sp_keygqx);	    
	    // The same preference file name is used by every read and write in this class.
	    prefs = this.getSharedPreferences("prefs_string", Context.MODE_PRIVATE); 
		showAnswers = prefs.getBoolean(showAnswersKey, false);
		language = prefs.getString(this.getString(R.string.sp_keylang), "en");
		largeText = prefs.getBoolean(this.getString(R.string.sp_lgelayout), false);

		// Get whether the app is premium
		
		isPremium = this.getString(R.string.is_premium); 
		
		// A resource value other than "no" is kept as is and never overridden by preferences.
		if (isPremium.equals("no")) {
			isPremium = prefs.getString(this.getString(R.string.i_premium), "no");
		}

		// Get app language and whether it uses phonetics
		
		appLanguage = this.getString(R.string.app_language); 

		if (this.getString(R.string.uses_phonetics).equals("yes")) {
			usesPhonetics = true;
		}
		
		// Get the score label in the user language
		
		scoreLabel = this.getString(this.getResources().getIdentifier("score_" + language, "string", this.getPackageName()));
				
		// Get the grammar info array and the questions for this set
		
		infos = getResources().getStringArray(this.getResources().getIdentifier("g_infos_en","array", this.getPackageName()));
		String[] question1Array = getResources().getStringArray(R.array.g_question1);
		String[] question2Array = getResources().getStringArray(R.array.g_question2);
		questions = new ArrayList<String>();
		// Both question arrays must have an entry at setIndex; otherwise an
		// ArrayIndexOutOfBoundsException is thrown here.
		questions.add(question1Array[setIndex]);
		questions.add(question2Array[setIndex]);

		// Decide if there are language specific resources to use
		
		if (
				language.equals("ko") || language.equals("ja") ||
				language.equals("chs") || language.equals("cht") ||
				language.equals("es") || language.equals("fr") ||
				language.equals("ru") || language.equals("pt") ||
				language.equals("it") || language.equals("de") ||
				language.equals("th") || language.equals("vi") ||
				language.equals("in") || language.equals("tr") ||
				language.equals("pl")
				) {
			useLocalizedArrays = true;
		} else {
			useLocalizedArrays = false;			
		}
		
		// Get the grammar title and translation arrays
		
		if (useLocalizedArrays == true) {
			titles = getResources().getStringArray(this.getResources().getIdentifier("g_titles_" + language, "array", this.getPackageName()));
			// The localized branch uses the examples array with no language suffix, while the
			// fallback uses the "_en" one.
			examples = getResources().getStringArray(this.getResources().getIdentifier("g_examples","array", this.getPackageName()));
			words = getResources().getStringArray(this.getResources().getIdentifier("g_words_" + language,"array", this.getPackageName()));
		} else {
			titles = getResources().getStringArray(this.getResources().getIdentifier("g_titles_en", "array", this.getPackageName()));
			examples = getResources().getStringArray(this.getResources().getIdentifier("g_examples_en","array", this.getPackageName()));
			words = getResources().getStringArray(this.getResources().getIdentifier("g_words_en","array", this.getPackageName()));
		}
	}


	/**
	 * Example for a 720 by 1280 screen: buttonSize 180, smallButtonSize 128, barHeight 85,
	 * unitWidth 720/3/2 = 120, padding 40 because 720 < 800, and barWidth 120*2 + 40 = 280.
	 */
	private void setupViews() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;
		buttonSize = width / 4;
		int smallButtonSize = height / 10;
		int barHeight = height / 15;
		unitWidth = width/3/columns;
		if (width<800) {
			padding = 40;
		} else {
			padding = 80;
		}
		barWidth = unitWidth*columns + padding;
		// Sizes are computed first; the layout is set before any findViewById, which would return
		// null without it.
		setContentView(R.layout.z_grammar_quiz);

		// Map to buttons and views
		
		titleView = (TextView) findViewById(R.id.tTitle);
		startButton = (ImageView) findViewById(R.id.bStart);
		grammarLayout = (RelativeLayout) findViewById(R.id.rGrammar);
		infoView = (TextView) grammarLayout.findViewById(R.id.tInfo);
		exampleView = (TextView) grammarLayout.findViewById(R.id.tExample);
		wordView = (TextView) findViewById(R.id.tWord);
		popupButton = (ImageView) findViewById(R.id.bPopup);

		okButton = (ImageView) findViewById(R.id.bOk);
		cancelButton = (ImageView) findViewById(R.id.bCancel);
		sentenceView = (TextView) findViewById(R.id.tSentence);
		
		scoreBar = (RelativeLayout) findViewById(R.id.rScoreBar);
		scoreTextView = (TextView) scoreBar.findViewById(R.id.tScoreText);
		totalView = (TextView) scoreBar.findViewById(R.id.tTotal);
		barBackgroundView = (TextView) scoreBar.findViewById(R.id.tBkgd);
		
		// Set screen elements
		
		scoreBar.getLayoutParams().width = barWidth + 4;
		scoreBar.getLayoutParams().height = barHeight + 4;
		scoreTextView.setHeight(barHeight);
		totalView.setHeight(barHeight);
		barBackgroundView.setHeight(barHeight);
		// At this point progressWidth is 0, so the filled part starts empty and the text reads the
		// label followed by 0.
		updateScoreBar();	
		// The selected circle image marks the option as on; toggleShowAnswers swaps the images
		// when it is tapped.
		if (showAnswers == true) {
			popupButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
		}
		
		startButton.requestLayout();
		startButton.getLayoutParams().height = smallButtonSize;
		startButton.getLayoutParams().width = smallButtonSize;
		
		popupButton.requestLayout();
		popupButton.getLayoutParams().height = smallButtonSize;
		popupButton.getLayoutParams().width = smallButtonSize;
		
		okButton.requestLayout();
		okButton.getLayoutParams().height = smallButtonSize;
		okButton.getLayoutParams().width = smallButtonSize;

		cancelButton.requestLayout();
		cancelButton.getLayoutParams().height = smallButtonSize;
		cancelButton.getLayoutParams().width = smallButtonSize;
		
		if (!largeText) {
			scoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			sentenceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
		} else {
			scoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			sentenceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
		}

		// Set word buttons
		
		for(int i=0; i < buttonIds.length; i++) {
			wordButtons[i] = (Button) findViewById(buttonIds[i]);
			if (!largeText) {
				wordButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
			} else {
				wordButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
			}
			wordButtons[i].setOnClickListener(this);
			wordButtons[i].setVisibility(View.INVISIBLE);
		}

		// Hide components that will be revealed during quiz mode
		
		popupButton.setVisibility(View.INVISIBLE);
		okButton.setVisibility(View.INVISIBLE);
		cancelButton.setVisibility(View.INVISIBLE);
		sentenceView.setVisibility(View.INVISIBLE);
		scoreBar.setVisibility(View.INVISIBLE);
		scoreTextView.setVisibility(View.INVISIBLE);
		totalView.setVisibility(View.INVISIBLE);
		barBackgroundView.setVisibility(View.INVISIBLE);
		
		// Set content
		
		titleView.setText(titles[setIndex]);
		String info = infos[setIndex] + "\n";
		String example = examples[setIndex];
		String word = words[setIndex];

		// The translation is shown only in some cases. For example, language "en" with app
		// language "fr" shows it, as does "ko" with "fr". Language "fr" with app language "fr"
		// hides it, as does an unlisted code such as "xx", or "en" with "en".
		if ((!useLocalizedArrays || language.equals(appLanguage)) && !(language.equals("en")&& !language.equals(appLanguage)) ) {
			infoView.setText(info);
			exampleView .setText(example);
			wordView.setVisibility(View.GONE);
		} else {
			// The extra newline places the translation line below the example.
			example+="\n";
			infoView.setText(info);
			exampleView .setText(example);
			wordView.setText(word);
		}

	}

	
	/**
	 * Example with unitWidth 120 and padding 40: after one answer the fill is 40+120 = 160. After
	 * two it is 40+240 = 280, which equals barWidth. The middle branch only matches when padding
	 * is 0.
	 */
	private void updateScoreBar() {
		barBackgroundView.setWidth(barWidth);
		if (progressWidth == 0) {
			totalView.setWidth(0);			
		} else if (progressWidth == barWidth) {
			totalView.setWidth(barWidth);
		}  else {
			totalView.setWidth(padding + progressWidth);
		}
		scoreTextView.setText(scoreLabel + String.valueOf(score));
	}

	
	/**
	 * Example: the entry "Je,suis,ici" gives correctAnswer "Je suis ici", or "Jesuisici" with
	 * phonetics. pickWord builds its sentence in the same form, so tapping the words in the right
	 * order makes an exact match.
	 */
	private void nextQuestion() {
		
		String question = questions.get(questionIndex);
		if (usesPhonetics) {
			correctAnswer = question.replace(",", "");
		} else {
			correctAnswer = question.replace(",", " ");
		}
		
		// The buttons are filled from the raw comma-separated entry, not from correctAnswer.
		String correct = questions.get(questionIndex);
		typedAnswer = "";
		pickedCount = 0;

		// The question and correct-answer logs gain their entries now; the answer log gains its
		// entry in recordAnswer.
		allQuestionsLog += question + ",,";
		allCorrectsLog += correctAnswer + ",,";
		String[] words = correct.split(",");
		List<String> wordList = new ArrayList<String>(Arrays.asList(words));
		// The shuffle happens on the copied list, so words keeps the original order, and only its
		// length is used.
		Collections.shuffle(wordList);
		wordCount = words.length;
		
		for(int i=0; i<buttonIds.length; i++) {
			if (i < wordCount) {
				wordButtons[i].setVisibility(View.VISIBLE);
				wordButtons[i].setEnabled(true);
				wordButtons[i].setText(wordList.get(i));	
				// Restores the unpicked image, which pickWord replaced with the picked one.
				wordButtons[i].setBackgroundResource(R.drawable.xbox_o6);
			} else {
				wordButtons[i].setVisibility(View.INVISIBLE);
			}
		}
		sentenceView.setText(typedAnswer);
		// Re-enables the controls that the OK handler disabled for the previous question.
		okButton.setEnabled(true);
		cancelButton.setEnabled(true);
	}

	
	private void bindListeners() {
		startButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		popupButton.setOnClickListener(this);
	}

	
	/**
	 * Flips showAnswers and stores it at once, then shows a small text dialog for 1000 ms with the
	 * matching message.
	 */
	private void toggleShowAnswers() {
		String message = this.getString(this.getResources().getIdentifier("show_answers_off_" + language, "string", this.getPackageName()));
		// The stored flag is true when answer dialogs are skipped (see Settings), so turning it off
		// shows the "on" message.
		if (showAnswers) {
			showAnswers = false;
			popupButton.setBackgroundResource(R.drawable.xcircle_p_sel_sml);
			message = this.getString(this.getResources().getIdentifier("show_answers_on_" + language, "string", this.getPackageName()));
		} else {
			showAnswers = true;
			popupButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
		}
		prefs = this.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
	    SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(showAnswersKey, showAnswers);
		// commit writes the preference synchronously, so the new value is stored before the toast
		// appears.
		edit.commit();

	    final View toastView = getLayoutInflater().inflate(R.layout.d_toast, null);
		final TextView toast = (TextView) toastView.findViewById(R.id.toast_text);

		if (!largeText) {
			toast.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		} else {
			toast.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		}
		
	    toast.setText(message);
		toastDialog = new android.support.v7.app.AlertDialog.Builder(this).create();
	    toastDialog.setCancelable(false);
		toastDialog.setView(toastView);
		// A transparent window background leaves only the inflated toast layout visible.
		toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	    toastDialog.show();	  
	    
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
		  @Override
		  public void run() {
			  // The check covers the case where onPause has already dismissed the toast before the
			  // delay ends.
			  if ((toastDialog != null) && (toastDialog.isShowing())){
					toastDialog.dismiss();
			  }
		  }
		}, 1000);
	}
	
	
	@Override
	public void onClick(View v) {
		// All buttons share this handler and are told apart by view id.
		switch (v.getId()) {

		case R.id.bPopup: 
			
			toggleShowAnswers();
			break;
		
		case R.id.bStart: 
			
			// Disabled at once, so a second tap during the fade-out cannot start the quiz twice.
			startButton.setEnabled(false);
			// An empty first question marks a set with no quiz; finishEmptySet records 100 and
			// leaves.
			if (questions.get(0).equals("")) {
				finishEmptySet();
			} else {
				// Each fade-out ends by setting its view to GONE, so the hidden intro no longer
				// takes layout space.
				titleView.animate().alpha(0f)
			    .setDuration(fadeOutDuration)
			    .setListener(new AnimatorListenerAdapter() {
			      @Override
			      public void onAnimationEnd(Animator animation) {
			        titleView.setVisibility(View.GONE);
			      }
			    });
				startButton.animate().alpha(0f)
			    .setDuration(fadeOutDuration)
			    .setListener(new AnimatorListenerAdapter() {
			      @Override
			      public void onAnimationEnd(Animator animation) {
			        startButton.setVisibility(View.GONE);		
			      }
			    });
				grammarLayout.animate().alpha(0f)
			    .setDuration(fadeOutDuration)
			    .setListener(new AnimatorListenerAdapter() {
			      @Override
			      public void onAnimationEnd(Animator animation) {
			    	  grammarLayout.setVisibility(View.GONE);		
			      }
			    });
				infoView.animate().alpha(0f)
			    .setDuration(fadeOutDuration)
			    .setListener(new AnimatorListenerAdapter() {
			      @Override
			      public void onAnimationEnd(Animator animation) {
			    	  infoView.setVisibility(View.GONE);		
			      }
			    });
				exampleView.animate().alpha(0f)
			    .setDuration(fadeOutDuration)
			    .setListener(new AnimatorListenerAdapter() {
			      @Override
			      public void onAnimationEnd(Animator animation) {
			    	  exampleView.setVisibility(View.GONE);		
			      }
			    });
				wordView.animate().alpha(0f)
			    .setDuration(fadeOutDuration)
			    .setListener(new AnimatorListenerAdapter() {
			      @Override
			      public void onAnimationEnd(Animator animation) {
			    	  wordView.setVisibility(View.GONE);		
			      }
			    });
				// Alpha is zeroed before the views become visible, so they fade in from
				// transparent instead of flashing at full opacity.
				okButton.setAlpha(0f);
				cancelButton.setAlpha(0f);
				sentenceView.setAlpha(0f);
				scoreBar.setAlpha(0f);
				scoreTextView.setAlpha(0f);
				totalView.setAlpha(0f);
				barBackgroundView.setAlpha(0f);
				okButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.VISIBLE);
				sentenceView.setVisibility(View.VISIBLE);
				scoreBar.setVisibility(View.VISIBLE);
				scoreTextView.setVisibility(View.VISIBLE);
				totalView.setVisibility(View.VISIBLE);
				barBackgroundView.setVisibility(View.VISIBLE);
				
				okButton.animate().alpha(1f)
			    .setDuration(fadeInDuration)
			    .setListener(null); 
				cancelButton.animate().alpha(1f)
			    .setDuration(fadeInDuration)
			    .setListener(null); 
				sentenceView.animate().alpha(1f)
			    .setDuration(fadeInDuration)
			    .setListener(null);
				scoreBar.animate().alpha(1f)
			    .setDuration(fadeInDuration)
			    .setListener(null); 
				scoreTextView.animate().alpha(1f)
			    .setDuration(fadeInDuration)
			    .setListener(null); 
				totalView.animate().alpha(1f)
			    .setDuration(fadeInDuration)
			    .setListener(null); 
				barBackgroundView.animate().alpha(1f)
			    .setDuration(fadeInDuration)
			    .setListener(null); 

				
				// All ten buttons are revealed here; nextQuestion, called right after, hides the
				// ones beyond wordCount again.
				for (int i = 0; i < buttonIds.length; i++) {
					wordButtons[i].setAlpha(0f);
					wordButtons[i].setVisibility(View.VISIBLE);
					wordButtons[i].animate().alpha(1f)
				    .setDuration(fadeInDuration)
				    .setListener(null); 
				}
				nextQuestion();  // Get the next (actually the first) question
			}
			break;
			
		case R.id.bOk:  // Submit an answer
			
			// Every input is locked while the answer dialog is pending; nextQuestion unlocks them
			// for the next question.
			okButton.setEnabled(false);
			cancelButton.setEnabled(false);
			for (int i = 0; i < buttonIds.length; i++) {
				wordButtons[i].setEnabled(false);
			}
			// This is an exact string match, so a sentence with a word missing ends in a space and
			// counts as wrong.
			if (typedAnswer.equals(correctAnswer)) {
				recordAnswer(typedAnswer, true);
			} else {
				recordAnswer(typedAnswer, false);
			}
			break;
			
		case R.id.bCancel: 

			clearAnswer();
			break;
			
		case R.id.button1: case R.id.button2: case R.id.button3: case R.id.button4: case R.id.button5: 
		case R.id.button6: case R.id.button7: case R.id.button8: case R.id.button9: case R.id.button10: 
			
			pickWord((Button) v);
			break;						

		}
	}

	
	/**
	 * Example for "Je,suis,ici" with spaces: tapping "suis" gives "suis ", then "Je" gives "suis
	 * Je ". Tapping "ici" then gives "suis Je ici" with no trailing space, because pickedCount now
	 * equals wordCount.
	 */
	private void pickWord(Button b) {
		pickedCount++;
		b.setBackgroundResource(R.drawable.xbox_g6);
		// A tapped button is disabled, so each word is used at most once until clearAnswer
		// re-enables it.
		b.setEnabled(false);
		
		// Here we add the word to the sentence the user is constructing
		
		lastTapped = b.getText().toString();
		typedAnswer += lastTapped;
		if (!usesPhonetics) {
			if (pickedCount < wordCount) {
				typedAnswer += " ";				
			}
		}
		
		sentenceView.setText(typedAnswer);
	}

	
	/**
	 * Scoring checks the answer again here; isCorrect from the caller only picks the dialog image.
	 */
	private void recordAnswer(String answer, boolean isCorrect) {

		String loggedAnswer;
		if (answer.equals(correctAnswer)) {
			loggedAnswer = correctAnswer;
			score+=10;
		} else {
			// A wrong answer is logged with one extra space appended after it.
			loggedAnswer = typedAnswer + " ";			
		}
		allAnswersLog += loggedAnswer + ",,";
		
		showAnswerDialog(isCorrect);
		
		// The index advances before the user taps Next, so advanceOrFinish sees how many answers
		// are done.
		questionIndex++;	
		progressWidth +=unitWidth;
		updateScoreBar();
	}
	

	/**
	 * Only the first wordCount buttons are reset, matching the ones nextQuestion showed; the OK
	 * and Cancel states are left alone.
	 */
	private void clearAnswer() {
		pickedCount = 0;
		typedAnswer = "";
		sentenceView.setText(typedAnswer);
		for(int i=0; i<wordCount; i++) {
			wordButtons[i].setBackgroundResource(R.drawable.xbox_o6);
			wordButtons[i].setEnabled(true);
		}
	}	

	
	/**
	 * The dialog shows a happy or sad image and always the correct sentence. It cannot be
	 * cancelled, so its Next button is the only way forward.
	 */
	private void showAnswerDialog(boolean isCorrect) {

	    final View d_answerView = getLayoutInflater().inflate(R.layout.d_answer2, null);
		final ImageView iBunny = (ImageView) d_answerView.findViewById(R.id.iBunny);
		final TextView tAnswer = (TextView) d_answerView.findViewById(R.id.tAnswer);
		final ImageView bNext = (ImageView) d_answerView.findViewById(R.id.bNext);

		if (!largeText) {
			tAnswer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28); 
		} else {
			tAnswer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		}
		
		if (isCorrect) {
			
			iBunny.setImageResource(R.drawable.i_bunnysml);
		} else {
			iBunny.setImageResource(R.drawable.i_bunnysad);
		}
		tAnswer.setText(correctAnswer);

		bNext.requestLayout();
		bNext.getLayoutParams().height = buttonSize;
		bNext.getLayoutParams().width = buttonSize;

		// Setup and open pop-up dialog
		
		answerDialog = new android.support.v7.app.AlertDialog.Builder(this).create();
		answerDialog.setCancelable(false);
		answerDialog.setView(d_answerView);
		answerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
		  @Override
		  public void run() {
			  // Skips showing the dialog if the activity began finishing during the answerDelay
			  // wait.
			  if (isFinishing()) return;
			  answerDialog.show(); 
		  }   
		},  answerDelay);

		bNext.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) { 

				// The next question is set up before the dialog closes, so the screen is ready
				// when it disappears.
				advanceOrFinish();
				answerDialog.dismiss();					
			}
		});
	}
	

	private void advanceOrFinish() {
		// Each set has two questions: after the first answer the index is 1 and a new question
		// loads; after the second it is 2 and the quiz ends.
		if (questionIndex < 2) {
			nextQuestion();					
		} else {
			okButton.setEnabled(false);
			cancelButton.setEnabled(false);
			for (int i = 0; i < buttonIds.length; i++) {
				wordButtons[i].setEnabled(false);
			}
			finishQuiz();
		}		
	}
	
	
	private void finishQuiz() {

		// With a score of 0 nothing is saved and percentScore stays 0. With 10 it becomes
		// 10*100/20 = 50, and with 20 it becomes 100.
		if (score > 0) {
			percentScore = score * 100 / 20;
			prefs = this.getSharedPreferences("prefs_string", Context.MODE_PRIVATE); 
			String scores = prefs.getString(scoreKey, "0"); 
			// The stored string is replaced with whatever updateHighScores returns for this set
			// and percentage.
			scores = LanguageHelper.updateHighScores(scores, percentScore, setIndex);
	    	SharedPreferences.Editor edit = prefs.edit();
	    	edit.putString(scoreKey, scores);    	
			edit.commit();

		}

		// Setting finishing with exitNow false makes onBackPressed open the answer screen.
		finishing = true;
		onBackPressed();
	}

	/**
	 * Saves 100 for a set with no questions, then leaves directly without the answer screen.
	 */
	private void finishEmptySet() {

		percentScore = 100;
			prefs = this.getSharedPreferences("prefs_string", Context.MODE_PRIVATE); 
			String scores = prefs.getString(scoreKey, "0"); 
			scores = LanguageHelper.updateHighScores(scores, percentScore, setIndex);
	    	SharedPreferences.Editor edit = prefs.edit();
	    	edit.putString(scoreKey, scores);
			edit.commit();

		finishing = true;
		exitNow = true;	
		onBackPressed();
	}
	
	
	@Override
	public void onBackPressed() {
		// During the quiz, Back asks for confirmation in a cancelable dialog instead of leaving at
		// once.
		if (finishing == false) {
			final View d_quickView = getLayoutInflater().inflate(R.layout.d_goback, null);
			final ImageView byes = (ImageView) d_quickView.findViewById(R.id.byes);
			final ImageView bno = (ImageView) d_quickView.findViewById(R.id.bno);

			byes.requestLayout();
			byes.getLayoutParams().height = buttonSize;
			byes.getLayoutParams().width = buttonSize;
			bno.requestLayout();
			bno.getLayoutParams().height = buttonSize;
			bno.getLayoutParams().width = buttonSize;
			backDialog = new android.support.v7.app.AlertDialog.Builder(this).create();
			backDialog.setCancelable(true);
			backDialog.setView(d_quickView);
			backDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			backDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;   
			backDialog.show();

			byes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) { 
					backDialog.dismiss();
					// Calling the superclass directly avoids re-entering this override, which
					// would open the dialog again.
					ZGrammar1Quiz.super.onBackPressed();
					overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);						
				}
			});
			bno.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) { 
					backDialog.dismiss();
				}
			});
		} else {
			if (exitNow) {  // Return to the previous screen
				super.onBackPressed();
				overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);	
			} else {   // Show the answer screen
				launchAnswerScreen();				
			}
		}
	}
	
	
	/**
	 * Waits exitDelay, then opens the answer screen with the score, the three logs and the set
	 * index.
	 */
	private void launchAnswerScreen() {
		// A second Back during exitDelay must not open the answer screen twice.
		if (answerScreenLaunched) return;
		answerScreenLaunched = true;
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
		  @Override
		  public void run() {
			  Intent intent = new Intent(ZGrammar1Quiz.this, ZGrammar1Ans.class); 
				intent.putExtra("SCORE", percentScore); 
				intent.putExtra("ALL_QUESTIONS", allQuestionsLog);
				intent.putExtra("ALL_CORRECTS", allCorrectsLog); 
				intent.putExtra("ALL_ANSWERS", allAnswersLog); 
				intent.putExtra(setNumberKey, setIndex);
				intent.putExtra("GRAMMAR_TYPE", "grammar_phrases");
				startActivity(intent);
				overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
				// Finishing this activity means Back from the answer screen does not come back to
				// a finished quiz.
				finish();			  
		  }   
		},  exitDelay);
	}
	
	
	@Override
	protected void onPause() {
		// The toast and back dialogs are dismissed on pause, so they do not stay attached to the
		// window while the activity is paused or finishing. The answer dialog, whose Next button is
		// the only way on, stays until onDestroy.
		if ((toastDialog != null) && (toastDialog.isShowing())){
			toastDialog.dismiss();
	    }
		if ((backDialog != null) && (backDialog.isShowing())){
			backDialog.dismiss();
	    }				
		super.onPause();
	}
	
	
	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// closed first.
		if ((answerDialog != null) && (answerDialog.isShowing())){
			answerDialog.dismiss();
	    }		
		super.onDestroy();
	}
	
	
}
