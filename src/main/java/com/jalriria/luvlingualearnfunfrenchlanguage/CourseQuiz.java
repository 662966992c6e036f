/*
 * Runs one lesson of a language course on a single screen that moves through stages: reviewing six
 * words with pictures and audio, matching words to pictures in two rounds, picking the word for a
 * picture, picking translations in both directions and, for some app languages, building a
 * sentence from shuffled parts. onCreate first builds every question list from preferences and
 * course data (loadSettings), then sizes and hides all views (computeLayout), then starts stage 1
 * through showStageTitle. The stage field decides which views and click cases are live. Each
 * answer goes through onChoiceSelected, which scores it, records review text and reaches
 * advanceStage either after a delay or from the answer dialog. At the end finishCourse saves a
 * percentage, may show an interstitial ad, and hands the collected questions, right answers and
 * given answers to CourseAnswers.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * One Activity holds every stage's views at once in the quiz_course layout, and stages are
 * switched by fading groups of views in and out rather than by changing layouts. The class is its
 * own click listener, so every tap lands in onClick, which dispatches on the view id and in most
 * cases acts only when the stage field matches.
 */
public class CourseQuiz extends Activity implements View.OnClickListener{
	
	/**
	 * Intent extra keys taken from string resources; setNumberKey is read in loadSettings to get
	 * the lesson number and is reused in openAnswers to pass that same number on to the results
	 * screen.
	 */
	private String scoreExtraKey;
	private String setNumberKey;
	/**
	 * Stage 6 answer assembled from the tapped parts; onClick compares it as a whole string with
	 * correctAnswer when OK is pressed, and resetAnswerButtons empties it.
	 */
	private String typedAnswer;
	private String englishWord;
	/**
	 * What the current question counts as right: a drawable name in stage 2, a word in stages 3 to
	 * 5 (with its phonetic line in stage 3 when phonetics are on), and the joined sentence in
	 * stage 6; the stage-2 picture handlers compare option1 to option4 against it.
	 */
	private String correctAnswer;
	/**
	 * Text the answer dialog shows, rebuilt by each setup method; showAnswerDialog swaps in
	 * correctAnswer for stage 6.
	 */
	private String questionText;
	private String appLang;
	private String courseName;
	SharedPreferences prefs;
	private String langCode;
	private String premium;
	/**
	 * Index of the learner's language code as returned by LanguageHelper; loadSettings appends it
	 * after an underscore to the course data name.
	 */
	private int langIndex = 1;
	private boolean largeText;
	private boolean hasPhonetics;
	/**
	 * Persisted flag tied to display mode 2; when it is true at load, loadSettings forces
	 * modeIndex to 2 whatever mode was stored.
	 */
	private boolean phoneticMode;
	/**
	 * Set by showAd; finishCourse and loadSettings test it, so once the ad path has started it is
	 * not taken again.
	 */
	private boolean finishing;
	/**
	 * In stage 2 replaces the word with a question mark until text2 is tapped; setupStage2 sets it
	 * again for every question of the second round (retries 1).
	 */
	private boolean hideWord;
	/**
	 * Set when a stage 3 to 5 option is chosen and cleared by the next setup, so further taps on
	 * the option or listen buttons before the next question loads are ignored.
	 */
	private boolean answered;
	/**
	 * When true, onBackPressed finishes at once without the confirmation dialog; it is set on each
	 * path that leaves because course data or stored scores are missing.
	 */
	private boolean exiting;
	/**
	 * Becomes true once onSoundLoaded has counted six load callbacks; playSound and the
	 * listen-button backgrounds depend on it.
	 */
	private boolean soundReady;
	private int level;
	private int mainTextSize;
	private int subTextSize;
	private int index;
	/**
	 * modeCount is 4 with phonetics and 2 without; modeIndex is the stage-1 display mode, cycled
	 * by toggleLanguageMode and wrapped back to 0 when it reaches modeCount.
	 */
	private int modeCount;
	private int modeIndex;
	private int picSize;
	private int smallIconSize;
	private int mediumIconSize;
	private int panelHeight;
	private int instrSize;
	private int barWidth;
	private int stepWidth;
	/**
	 * Extra pixels added to the drawn score bar to cover the rounding left over when stepWidth was
	 * derived from barWidth; set in computeLayout.
	 */
	private int scoreOffset = 0;
	/**
	 * 1 shows the phonetic spelling in stages 2 to 6 and 0 shows the target script; the stored
	 * default is 1.
	 */
	private int phoneticChoice;
	/**
	 * Last stage-1 mode other than 2, kept so that switching phonetics back on in a later stage
	 * restores it.
	 */
	private int savedMode;
	private int score;
	private int scoreWidth;
	/**
	 * stage picks the live screen: 1 word review, 2 picture match, 3 picture to word, 4 word to
	 * translation, 5 translation to word, 6 sentence building. stageNumber is only the number
	 * drawn on the title label, and it becomes 4 when stage 6 starts because stages 4 and 5 get no
	 * title.
	 */
	private int stage = 1;
	private int stageNumber = 1;
	/**
	 * Completed rounds of stage 2: 0 during the first round, 1 during the hidden-word round, and
	 * reaching 2 moves on to stage 3.
	 */
	private int retries;
	/**
	 * Per-stage question counters, incremented in onChoiceSelected and compared in advanceStage;
	 * note that stage4Index walks stage5Questions and stage5Index walks stage6Questions.
	 */
	private int stage2Index;
	/**
	 * 1-based position of the right option: drawn at random in stage 2, read from the QuizItem in
	 * stages 3 to 5, and fixed at 1 in stage 6 so that OK can report 1 or 0.
	 */
	private int correctChoice;
	/**
	 * Number of course words whose clips are loaded and whose English text is searched: 8, or 6
	 * for levels 0 and 1.
	 */
	private int wordCount;
	/**
	 * Stage 6 counts of parts tapped so far and parts in the sentence; onAnswerTapped compares
	 * them to decide whether a separating space follows a part.
	 */
	private int blanksFilled;
	private int blankCount;
	private int stage3Index;
	private int stage4Index;
	private int stage5Index;
	private int stage6Index;
	/**
	 * Counts SoundPool load callbacks since the last loadSounds; set back to 0 on every resume.
	 */
	private int soundsLoaded;
	/**
	 * Drawable for the answer dialog's picture, set to a happy or a sad image by onChoiceSelected.
	 */
	private int bunnyImage;
	/**
	 * Percentage score computed in finishCourse and sent to CourseAnswers.
	 */
	private int finalScore;
	private boolean favorited;
	/**
	 * adShown is set once the last question is answered and adPending while an ad is due or
	 * showing; either one makes onBackPressed ignore the back key.
	 */
	private	boolean adShown;
	private	boolean adPending;
	InterstitialAd interstitialAd;
	/**
	 * Lesson rows keyed by column name (en, the app language, the learner language, ph, pc, dp,
	 * sf); the code reads at least eight rows.
	 */
	private ArrayList<HashMap<String, String>> courseWords;
	/**
	 * stage2Items is the shuffled stage-2 order of the first four words; stage2Copy keeps their
	 * original order and feeds the stage-3 question builder.
	 */
	private ArrayList<HashMap<String, String>> stage2Items;
	private ArrayList<HashMap<String, String>> stage2Copy;
	/**
	 * Course words 4 to 7, the source of the questions used in stages 4 and 5.
	 */
	private ArrayList<HashMap<String, String>> stage4Source;
	/**
	 * Sentence rows, loaded only for the eight app languages listed in loadSettings; stage 6 uses
	 * the first row.
	 */
	private ArrayList<HashMap<String, String>> extraWords;
	/**
	 * Question lists: stage3Questions serves stage 3, stage5Questions serves stage 4 and
	 * stage6Questions serves stage 5; stage4Questions is only the source the last two are filled
	 * from.
	 */
	private ArrayList<QuizItem> stage3Questions;
	private ArrayList<QuizItem> stage4Questions;
	private ArrayList<QuizItem> stage5Questions;
	private ArrayList<QuizItem> stage6Questions;
	private ArrayList<FavoriteEntry> favoriteList;
	/**
	 * Question on screen in stage 3, and in stages 4 and 5 (stage4Current); appendAnswer and
	 * updateOptionLabels read the phonetic options from these.
	 */
	private QuizItem stage3Current;
	private QuizItem stage4Current;
	/**
	 * English text of the first wordCount course words; its positions match soundIds, so playSound
	 * finds a clip from englishWord.
	 */
	private ArrayList<String> englishList;
	private SoundPool soundPool;
	private AlertDialog answerDialog, backDialog, toastDialog, instDialog;
	private String picName;
	private TextView text2, text4, text6;
	private TextView stageText;
	private TextView scoreText;
	private TextView topText;
	private TextView bottomText, totalBar, barBkgd;
	private RelativeLayout romPanel,popPanel;
	private String phoneticText, targetText, translatedText, scoreLabel;
	private String sentenceText, scrambleSource;
	private ImageView romButton, listenButton, favButton, nextButton, backButton, popupButton, okButton, cancelButton, instrImage;
	private ImageView listen2, romButton2, listen3, listen4, choicePic1, choicePic2, choicePic3, choicePic4;
	private ImageView stage3Pic, wordPic;
	private String option1, option2, option3, option4, distractor;
	private Button stage3Btn1, stage3Btn2, stage3Btn3, stage4Btn1, stage4Btn2, stage4Btn3;
	/**
	 * Ten stage-6 part buttons; answerButtonIds lists their ids in the same order, so index i
	 * means the same button in both and onClick maps button6A to button6J onto indexes 0 to 9.
	 */
	private Button[] answerButtons = new Button[10];
	private int[] answerButtonIds = {R.id.button6A, R.id.button6B, R.id.button6C, R.id.button6D,
			R.id.button6E, R.id.button6F, R.id.button6G, R.id.button6H, R.id.button6I, R.id.button6J};
	private String modeKey, phoneticKey, savedModeKey;
	private RelativeLayout wordPanel, scoreBar;
	private ImageView answerMark1, answerMark2, answerMark3, answerMark4;
	/**
	 * Number of words matched in stage 2, which are also the words stage 3 asks about.
	 */
	private final int minTranslations = 4;
	/**
	 * Wait before answer dialogs, auto-advance and stage hand-offs; showAd lowers it to 300 ms so
	 * the results screen follows the ad quickly.
	 */
	private long transitionDelay = 1200;
	/**
	 * Animation timings in ms; a stage title stays for labelDelayMs (2200) before fading out while
	 * the stage's own views fade in.
	 */
	private long fadeOutMs = 500, fadeInMs = 500, stageFadeOutMs = 500, labelFadeMs = 500, labelDelayMs = 2200;
	/**
	 * stepDelayMs separates hiding one stage from showing the next, so the new views start fading
	 * in 200 ms into the 500 ms fade-out; nextDelayMs is the pause after the last stage-1 word.
	 */
	private long stepDelayMs = 200, nextDelayMs = 500;
	/**
	 * The three all strings gain one entry per question, each ended by two commas and in the same
	 * order, for CourseAnswers to pair up; bulletPrefix starts every option label.
	 */
	private String allCorrects = "", allAnswers = "", allQuestions = "", favTable = "favorites", bulletPrefix = " \u2022   ";
	private String tappedText;
	private SeekBar volumeSeek = null;
	private AudioManager audioManager = null;
	/**
	 * Clip ids indexed like courseWords and englishList; 0 means no clip was loaded for that word.
	 */
	private int soundIds[];
	private boolean showAnswersBool;
	private String showAnswersKey, phoneticOnKey;
	/**
	 * Times the stage-1 and stage-2 tip panels have been shown, stored as ROM_CT and POP_CT; a tip
	 * is shown only while its count is under 2.
	 */
	private int romShownInt, popShownInt;
	private int sdkInt;
	private String courseKey;
	/**
	 * Times the text-only instruction dialog has been shown, stored as POL_CAS; onClick offers the
	 * dialogs only while it is under 4.
	 */
	private int polCasInt;
	/**
	 * Time of the last accepted Next tap, used to drop taps that come within 200 ms of it.
	 */
	private long lastClickTime;

	/**
	 * loadSettings runs first because computeLayout reads largeText, level and hasPhonetics;
	 * computeLayout must precede showStageTitle because it calls setContentView and finds every
	 * view the stages use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);   
		// The no-title feature has to be requested before setContentView, which computeLayout
		// calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		sdkInt = Build.VERSION.SDK_INT;
		loadSettings();
		computeLayout();
		showStageTitle();
	}	 

	/**
	 * Reads preferences and resources, picks the course data by level and builds all question
	 * lists for stages 2 to 5 before any view exists; if the data is missing or no scores are
	 * stored yet, it sets exiting and leaves through onBackPressed.
	 */
	private void loadSettings(){

		scoreExtraKey = getString(R.string.i_score);
		setNumberKey = getString(R.string.i_set_no);
		showAnswersKey = getString(R.string.sp_keypo);
		courseKey = getString(R.string.sp_key_course);
		phoneticOnKey=getString(R.string.sp_keyro);
		prefs=getSharedPreferences("prefs_string", MODE_PRIVATE);
		langCode = prefs.getString(getString(R.string.sp_keylang),"en");
		langIndex=LanguageHelper.getLanguageIndex(langCode);
		largeText=prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		// Stored score string for the course; the default 0 means nothing is stored, and both here
		// and in finishCourse that sends the user back out.
		String savedScores = prefs.getString(courseKey, "0");

		showAnswersBool=prefs.getBoolean(showAnswersKey, false);
		
		romShownInt = prefs.getInt("ROM_CT", 0);
		popShownInt = prefs.getInt("POP_CT", 0);
		polCasInt = prefs.getInt("POL_CAS", 0);
		
		// The resource value decides unless it is no, in which case the purchase flag stored in
		// preferences decides.
		premium = getString(R.string.is_premium);
		if (premium.equals("no")) {
			premium = prefs.getString(getString(R.string.i_premium), "no");
		}

		appLang = getString(R.string.app_language);

		// Phonetics are on only when the uses_phonetics resource is yes, and only then is the
		// stored phoneticMode read.
		String phoneticCheckString = getString(R.string.uses_phonetics);
		if(phoneticCheckString.equals("yes")){
			hasPhonetics=true;
			phoneticMode=prefs.getBoolean(phoneticOnKey, false);
		}

		modeKey=getString(R.string.sp_keyrs);
		phoneticKey=getString(R.string.sp_keyrs2);
		savedModeKey=getString(R.string.sp_keyrsp);

		// Example: a stored modeIndex of 3 on a build without phonetics (modeCount 2) is reset to
		// 0; with phonetics and phoneticMode true it becomes 2 whatever was stored.
		modeIndex=prefs.getInt(modeKey, 0);
		phoneticChoice=prefs.getInt(phoneticKey, 1);
		savedMode=prefs.getInt(savedModeKey,0);
		if(hasPhonetics){
			modeCount=4;
		}
		else{
			modeCount=2;
		}
		if(modeIndex>=modeCount){
			modeIndex=0;
		}
		if(phoneticMode==true){
			modeIndex=2;
		}

		// The score label string is found by name, score_ followed by the learner's language code.
		scoreLabel = getString(getResources().getIdentifier("score_"+langCode,"string",getPackageName()));

		// Without extras the lesson number defaults to 0, which also selects the beginner
		// behaviour used for levels below 2.
		Bundle b = getIntent().getExtras();
		if(b != null){
			level = b.getInt(setNumberKey);
		}else{
			level = 0;
		}

		// The ad is created here so it can load while the lesson runs; finishCourse repeats the
		// same test before showing it.
		if(premium.equals("no") && level>3 && !finishing) {
			setupAd();
		}

		// Column index handed to QuizLoader, chosen by LanguageHelper from the app language,
		// learner language and phonetics flag.
		int column=LanguageHelper.getExtraAttributeIndex(4, appLang, langCode, phoneticCheckString, langIndex);

		//load the course questions
		courseName="course";
		// Level ranges pick one of six course files: below 28 course1, 28 to 55 course2, 56 to 88
		// course3, 89 to 121 course4, 122 to 155 course5, above that course6; for example level 60
		// with langIndex 5 gives course3_5.
		if(level<28){
			courseName=courseName+"1";
		}
		else if(level<56){
			courseName=courseName+"2";
		}
		else if(level<89){
			courseName=courseName+"3";
		}
		else if(level<122){
			courseName=courseName+"4";
		}
		else if(level<156){
			courseName=courseName+"5";
		}
		else{
			courseName=courseName+"6";
		}
		courseName=courseName+"_"+String.valueOf(langIndex);
		// course_sets holds one entry per level, so level must be a valid index into it.
		String[] set=getResources().getStringArray(getResources().getIdentifier("course_sets", "array", getPackageName()));
		courseWords = QuizLoader.loadQuizItems(this, courseName, set[level], column);

		// The same eight app languages decide, in advanceStage, whether stage 6 runs and, in
		// finishCourse, whether the maximum raw score is 210 or 200.
		if(appLang.equals("en") || appLang.equals("chs") || appLang.equals("fr") || appLang.equals("de") || appLang.equals("it") || appLang.equals("ja") || appLang.equals("ko") || appLang.equals("es")){
			extraWords = CourseDataLoader.loadSentences(this, "a_course", set[level]); 
		}

		// Question lists are built only when the data loaded and scores exist; otherwise the
		// activity leaves straight away.
		if (courseWords!=null && !savedScores.equals("0")){
			englishList = new ArrayList<String>();
			// Levels 0 and 1 use six words and later levels eight; this sets how many clips are
			// loaded and searched.
			wordCount=8;
			if(level<2){
				wordCount=6;
			}
			for (int i = 0 ; i < wordCount ; i++){
				englishList.add(courseWords.get(i).get("en")); 
			}

			stage2Items = new ArrayList<HashMap<String, String>>();  
			stage2Copy = new ArrayList<HashMap<String, String>>();
			// The first four words make up stage 2 and are also copied, unshuffled, for stage 3.
			for (int i = 0 ; i < minTranslations ; i++){			
				stage2Items.add(courseWords.get(i));
				stage2Copy.add(courseWords.get(i));			
			}
			// Only stage2Items is shuffled, so stage2Copy keeps the order the stage-3 builder
			// receives.
			Collections.shuffle(stage2Items); 

			// The last argument of buildQuestions is passed as given: 1 or 2 for stage 3 depending
			// on phonetics, and for the stage-4 source 3 or 4 at levels 0 and 1, 5 or 6 from level
			// 2.
			if(!hasPhonetics){
				stage3Questions = QuizItem.buildQuestions(stage2Copy, appLang, langCode, 1);
			}
			else{
				stage3Questions = QuizItem.buildQuestions(stage2Copy, appLang, langCode, 2);
			}

			// Words 4 to 7 are read here, so the course data needs at least eight rows even when
			// wordCount is 6.
			stage4Source = new ArrayList<HashMap<String, String>>();
			for (int i = 4 ; i < 8 ; i++){			
				stage4Source.add(courseWords.get(i));			
			}
			if(level<2){
				if(!hasPhonetics){
					stage4Questions = QuizItem.buildQuestions(stage4Source, appLang, langCode, 3);				
				}
				else{
					stage4Questions = QuizItem.buildQuestions(stage4Source, appLang, langCode, 4);
				}
			}
			else{
				if(!hasPhonetics){
					stage4Questions = QuizItem.buildQuestions(stage4Source, appLang, langCode, 5);				
				}
				else{
					stage4Questions = QuizItem.buildQuestions(stage4Source, appLang, langCode, 6);
				}
			}

			stage5Questions = new ArrayList<QuizItem>();
			stage6Questions = new ArrayList<QuizItem>();
			// At levels 0 and 1 each later stage mixes two new-word questions with two stage-3
			// questions (stage-3 questions 0 and 1 for stage 4, 2 and 3 for stage 5); from level 2
			// both stages use every stage4Questions entry.
			if(level<2){
				stage5Questions.add(stage4Questions.get(0));
				stage5Questions.add(stage4Questions.get(1));
				stage5Questions.add(stage3Questions.get(0));
				stage5Questions.add(stage3Questions.get(1));
				stage6Questions.add(stage4Questions.get(0));
				stage6Questions.add(stage4Questions.get(1));
				stage6Questions.add(stage3Questions.get(2));
				stage6Questions.add(stage3Questions.get(3)); 
			}
			else{
				for (int i = 0 ; i < stage4Questions.size() ; i++){
					stage5Questions.add(stage4Questions.get(i));
					stage6Questions.add(stage4Questions.get(i));
				}		
			}  
			// The lists are shuffled separately, so stages 4 and 5 ask shared questions in
			// different orders.
			Collections.shuffle(stage5Questions);  
			Collections.shuffle(stage6Questions);
		}
		else{
			// With exiting set, onBackPressed goes straight to the default back handling and skips
			// the confirmation dialog.
			exiting=true;
			onBackPressed();	
		}

	}//end loadSettings

	@Override
	//when transition to another app or screen occurs, close all open dialogs to avoid window leaks.
	protected void onPause() {
		// The pool is released on every pause and rebuilt in onResume, which reloads every clip
		// and restarts the readiness count.
		if (soundPool!=null){
			soundPool.release();
			soundPool=null;
		}
		if (answerDialog != null && answerDialog.isShowing()) 
			answerDialog.dismiss();
		if (backDialog != null && backDialog.isShowing()) 
			backDialog.dismiss();
		if (toastDialog != null && toastDialog.isShowing()) 
			toastDialog.dismiss();
		if (instDialog != null && instDialog.isShowing()) 
			instDialog.dismiss();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();   
		// onResume also runs right after onCreate, so this is where the first SoundPool is built.
		if(courseWords!=null){
			sdkInt = Build.VERSION.SDK_INT;
			if(sdkInt<21){  //deprecated SoundPool constructor for older devices
				initSoundPool();
			}
			else{
				initSoundPoolLollipop();
			}
			// Hardware volume keys then adjust the music stream, the same stream the seek bar
			// controls.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			initVolumeControl();
		}
		else{
			// Without course data there is nothing to play, so the activity leaves.
			exiting=true;
			onBackPressed();	
		}
	}

	/**
	 * Starts the current stage. At levels 0 and 1 it first shows the stage number and an
	 * instruction picture for labelDelayMs, then fades them out and starts the stage; from level 2
	 * the stage starts at once. Only stages 1, 2, 3 and 6 are started through here.
	 */
	private void showStageTitle(){
		if(level<2){
			// In stage 1 the label is still visible from computeLayout, so only later stages fade
			// it back in.
			if(stage!=1){
				stageText.setAlpha(0f);
				instrImage.setAlpha(0f);
				stageText.setVisibility(View.VISIBLE);
				instrImage.setVisibility(View.VISIBLE);  
				stageText.animate().alpha(1f).setDuration(labelFadeMs).setListener(null);
				instrImage.animate().alpha(1f).setDuration(labelFadeMs).setListener(null);
			}

			stageText.setText(String.valueOf(stageNumber));
			if(stage==1){
				instrImage.setBackgroundResource(R.drawable.inst_course_d);
			}
			else if(stage==2){
				instrImage.setBackgroundResource(R.drawable.inst_course_p);
			}
			else if(stage==3){
				instrImage.setBackgroundResource(R.drawable.inst_course_m);
			}
			else if(stage==6){
				instrImage.setBackgroundResource(R.drawable.inst_course_s);
			}

			// The stage is started while the label is still fading out, so the two fades overlap.
			new Handler().postDelayed(new Runnable() { 
				public void run() {
					if (stageText != null){
						stageText.animate().alpha(0f).setDuration(stageFadeOutMs).setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								stageText.setVisibility(View.GONE);
							}
						});
						instrImage.animate().alpha(0f).setDuration(stageFadeOutMs).setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {  
								instrImage.setVisibility(View.GONE);
							}
						});
						if(stage==1){
							showStageOne();
						}
						else if(stage==2){
							showStageTwo();
						}
						else if(stage==3){
							showStageThree();
						}  
						else if(stage==6){
							// Stage 6 has no show-answers or phonetics toggle, so those buttons
							// are hidden before it starts.
							popupButton.setVisibility(View.INVISIBLE);  
							if(hasPhonetics){
								romButton2.setVisibility(View.INVISIBLE);   
							}
							showStageSix();
						}
					}
				}
			}, labelDelayMs); 
		}	

		else{
			// Same dispatch as above, without the title or the delay.
			if(stage==1){
				showStageOne();
			}
			else if(stage==2){
				showStageTwo();
			}
			else if(stage==3){
				showStageThree();
			}  
			else if(stage==6){
				popupButton.setVisibility(View.INVISIBLE);  
				if(hasPhonetics){
					romButton2.setVisibility(View.INVISIBLE);   
				}
				showStageSix();
			}
		}
	}

	private void showStageOne(){

		// Levels 0 and 1 hid these views in computeLayout to make room for the title, so they are
		// faded in here; from level 2 they were never hidden.
		if(level<2){
			volumeSeek.setAlpha(0f);
			romButton.setAlpha(0f);
			wordPic.setAlpha(0f);
			wordPanel.setAlpha(0f);
			topText.setAlpha(0f);
			bottomText.setAlpha(0f);
			listenButton.setAlpha(0f);
			favButton.setAlpha(0f);
			nextButton.setAlpha(0f);
			backButton.setAlpha(0f);

			volumeSeek.setVisibility(View.VISIBLE);
			romButton.setVisibility(View.VISIBLE);
			wordPic.setVisibility(View.VISIBLE);
			wordPanel.setVisibility(View.VISIBLE);
			topText.setVisibility(View.VISIBLE);
			bottomText.setVisibility(View.VISIBLE);
			listenButton.setVisibility(View.VISIBLE);
			favButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);

			volumeSeek.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
			romButton.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
			wordPic.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
			wordPanel.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
			topText.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
			bottomText.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
			listenButton.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
			favButton.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
			nextButton.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
			backButton.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
		}

		// Listeners for every stage's views are attached here; stage 1 always runs first and is
		// shown only once, so this happens once per lesson.
		showWord();  
		bindClickListeners();
	}

	/**
	 * Fades each stage-1 view out and marks it GONE only when its own fade ends, so the view keeps
	 * its place while fading.
	 */
	private void hideStageOne(){        
		volumeSeek.animate().alpha(0f).setDuration(fadeOutMs).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {  
				volumeSeek.setVisibility(View.GONE);
			}
		});
		romButton.animate().alpha(0f).setDuration(fadeOutMs).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				romButton.setVisibility(View.GONE);
			}
		});
		wordPic.animate().alpha(0f).setDuration(fadeOutMs).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) { 
				wordPic.setVisibility(View.GONE);
			}
		});
		wordPanel.animate().alpha(0f).setDuration(fadeOutMs).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {  
				wordPanel.setVisibility(View.GONE);
			}
		});
		topText.animate().alpha(0f).setDuration(fadeOutMs).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {  
				topText.setVisibility(View.GONE);
			}
		});
		bottomText.animate().alpha(0f).setDuration(fadeOutMs).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {  
				bottomText.setVisibility(View.GONE);
			}
		});
		listenButton.animate().alpha(0f).setDuration(fadeOutMs).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {  
				listenButton.setVisibility(View.GONE);
			}
		});
		favButton.animate().alpha(0f).setDuration(fadeOutMs).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {  
				favButton.setVisibility(View.GONE);
			}
		});
		nextButton.animate().alpha(0f).setDuration(fadeOutMs).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {  
				nextButton.setVisibility(View.GONE);
			}
		});
		backButton.animate().alpha(0f).setDuration(fadeOutMs).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {  
				backButton.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Fades in the stage-2 views by making each transparent, then visible, then animating it to
	 * full alpha; the score bar appears here and stays for every later stage.
	 */
	private void showStageTwo(){  
		//animate stage 2 elements in
		scoreBar.setAlpha(0f);
		scoreText.setAlpha(0f);
		totalBar.setAlpha(0f);
		barBkgd.setAlpha(0f);
		popupButton.setAlpha(0f);
		// The phonetics toggle exists only when phonetics are on; computeLayout removed it
		// otherwise.
		if(hasPhonetics){
			romButton2.setAlpha(0f);
		}
		choicePic1.setAlpha(0f);
		choicePic2.setAlpha(0f);
		choicePic3.setAlpha(0f);
		choicePic4.setAlpha(0f);
		listen2.setAlpha(0f);
		text2.setAlpha(0f);

		scoreBar.setVisibility(View.VISIBLE);
		scoreText.setVisibility(View.VISIBLE);
		totalBar.setVisibility(View.VISIBLE);
		barBkgd.setVisibility(View.VISIBLE);
		popupButton.setVisibility(View.VISIBLE);
		if(hasPhonetics){
			romButton2.setVisibility(View.VISIBLE);
		}
		choicePic1.setVisibility(View.VISIBLE);
		choicePic2.setVisibility(View.VISIBLE);
		choicePic3.setVisibility(View.VISIBLE);
		choicePic4.setVisibility(View.VISIBLE);
		listen2.setVisibility(View.VISIBLE);
		text2.setVisibility(View.VISIBLE);

		scoreBar.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
		scoreText.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
		totalBar.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
		barBkgd.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
		popupButton.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
		if(hasPhonetics){
			romButton2.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
		}
		choicePic1.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
		choicePic2.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
		choicePic3.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
		choicePic4.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
		listen2.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
		text2.animate().alpha(1f).setDuration(fadeInMs).setListener(null);

		// The first question is loaded once the views have been made visible.
		setupStage2();  
	}

	/**
	 * Clears the stage-2 pictures, marks, listen button and word when moving to stage 3; the score
	 * bar and the show-answers button stay.
	 */
	private void hideStageTwoAnswers(){  
		answerMark1.animate().alpha(0f).setDuration(fadeOutMs).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {  
				answerMark1.setVisibility(View.GONE);
			}
		});
		answerMark2.animate().alpha(0f).setDuration(fadeOutMs).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {  
				answerMark2.setVisibility(View.GONE);
			}
		});
		answerMark3.animate().alpha(0f).setDuration(fadeOutMs).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {  
				answerMark3.setVisibility(View.GONE);
			}
		});
		answerMark4.animate().alpha(0f).setDuration(fadeOutMs).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {  
				answerMark4.setVisibility(View.GONE);
			}
		});
		choicePic1.animate().alpha(0f).setDuration(fadeOutMs).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {  
				choicePic1.setVisibility(View.GONE);
			}
		});
		choicePic2.animate().alpha(0f).setDuration(fadeOutMs).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {  
				choicePic2.setVisibility(View.GONE);
			}
		});
		choicePic3.animate().alpha(0f).setDuration(fadeOutMs).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {  
				choicePic3.setVisibility(View.GONE);
			}
		});
		choicePic4.animate().alpha(0f).setDuration(fadeOutMs).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {  
				choicePic4.setVisibility(View.GONE);
			}
		});
		listen2.animate().alpha(0f).setDuration(fadeOutMs).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {  
				listen2.setVisibility(View.GONE);
			}
		});
		text2.animate().alpha(0f).setDuration(fadeOutMs).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {  
				text2.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Fades in the stage-3 picture, listen button and three option buttons, then loads the first
	 * stage-3 question.
	 */
	private void showStageThree(){  
		//animate stage 3 elements in 
		stage3Pic.setAlpha(0f);
		listen3.setAlpha(0f);
		stage3Btn1.setAlpha(0f);
		stage3Btn2.setAlpha(0f);
		stage3Btn3.setAlpha(0f);

		stage3Pic.setVisibility(View.VISIBLE);
		listen3.setVisibility(View.VISIBLE);
		stage3Btn1.setVisibility(View.VISIBLE);
		stage3Btn2.setVisibility(View.VISIBLE);
		stage3Btn3.setVisibility(View.VISIBLE);

		stage3Pic.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
		listen3.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
		stage3Btn1.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
		stage3Btn2.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
		stage3Btn3.animate().alpha(1f).setDuration(fadeInMs).setListener(null);

		setupStage3();  
	} 

	/**
	 * Same fade-then-GONE pattern as hideStageOne for the stage-3 views.
	 */
	private void hideStageThree(){        
		stage3Pic.animate().alpha(0f).setDuration(fadeOutMs).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {  
				stage3Pic.setVisibility(View.GONE);
			}
		});
		listen3.animate().alpha(0f).setDuration(fadeOutMs).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				listen3.setVisibility(View.GONE);
			}
		});
		stage3Btn1.animate().alpha(0f).setDuration(fadeOutMs).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) { 
				stage3Btn1.setVisibility(View.GONE);
			}
		});
		stage3Btn2.animate().alpha(0f).setDuration(fadeOutMs).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {  
				stage3Btn2.setVisibility(View.GONE);
			}
		});
		stage3Btn3.animate().alpha(0f).setDuration(fadeOutMs).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {  
				stage3Btn3.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Shared by stages 4 and 5: the views fade in once when stage 4 begins, and stage 5 reuses
	 * them without another transition.
	 */
	private void showStageFour(){  
		//animate stage 4 elements in 
		text4.setAlpha(0f);
		listen4.setAlpha(0f);
		stage4Btn1.setAlpha(0f);
		stage4Btn2.setAlpha(0f);
		stage4Btn3.setAlpha(0f);

		text4.setVisibility(View.VISIBLE);
		listen4.setVisibility(View.VISIBLE);
		stage4Btn1.setVisibility(View.VISIBLE);
		stage4Btn2.setVisibility(View.VISIBLE);
		stage4Btn3.setVisibility(View.VISIBLE);

		text4.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
		listen4.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
		stage4Btn1.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
		stage4Btn2.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
		stage4Btn3.animate().alpha(1f).setDuration(fadeInMs).setListener(null);

		setupStage4();  
	}

	private void hideStageFour(){  
		// The toggles are hidden at once rather than faded, as stage 6 has no use for them.
		if(hasPhonetics){
			romButton2.setVisibility(View.INVISIBLE);
		}
		popupButton.setVisibility(View.INVISIBLE);

		text4.animate().alpha(0f).setDuration(fadeOutMs).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {  
				text4.setVisibility(View.GONE);
			}
		});
		listen4.animate().alpha(0f).setDuration(fadeOutMs).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {  
				listen4.setVisibility(View.GONE);
			}
		});
		stage4Btn1.animate().alpha(0f).setDuration(fadeOutMs).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				stage4Btn1.setVisibility(View.GONE);
			}
		});
		stage4Btn2.animate().alpha(0f).setDuration(fadeOutMs).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {  
				stage4Btn2.setVisibility(View.GONE);
			}
		});
		stage4Btn3.animate().alpha(0f).setDuration(fadeOutMs).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				stage4Btn3.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Fades in the stage-6 views including all ten part buttons; setupStage6 then hides the
	 * buttons beyond the sentence's part count.
	 */
	private void showStageSix(){  
		//animate to next screen elements
		okButton.setAlpha(0f);
		cancelButton.setAlpha(0f);
		text6.setAlpha(0f);

		okButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.VISIBLE);
		text6.setVisibility(View.VISIBLE);

		okButton.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
		cancelButton.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
		text6.animate().alpha(1f).setDuration(fadeInMs).setListener(null);

		for(int i=0; i<answerButtonIds.length; i++) {    // animate buttons
			answerButtons[i].setVisibility(View.VISIBLE);
			answerButtons[i].setAlpha(0f);
			answerButtons[i].animate().alpha(1f).setDuration(fadeInMs).setListener(null);
		}
		setupStage6();
	}

	/**
	 * Ends the lesson: leaves without scoring if no scores are stored, otherwise saves the
	 * percentage and goes to the results, through an ad for non-premium users above level 3.
	 */
	private void finishCourse(){		
		if (prefs.getString(courseKey, "0").equals("0")){
			exiting=true;
			onBackPressed();	
		}
		else{						
			// The divisors assume 10 points per question: 20 questions (200) without stage 6 and
			// 21 (210) with it. Example: a raw 180 of 210 gives 18000/210 = 85 after integer
			// division.
			if(!appLang.equals("en") && !appLang.equals("chs") && !appLang.equals("fr") && !appLang.equals("de") && !appLang.equals("it") && !appLang.equals("ja") && !appLang.equals("ko") && !appLang.equals("es")){
				finalScore=score*100/200;  //max possible
			}
			else{
				finalScore=score*100/210;
			}
			
			// A zero score leaves the stored scores untouched.
			if(finalScore>0){
				// LanguageHelper merges the new percentage into the stored score string for this
				// level; commit writes it synchronously before the lesson moves on.
				String updatedScores = LanguageHelper.updateHighScores(prefs.getString(courseKey, "0"), finalScore, level);
				prefs=getSharedPreferences("prefs_string", MODE_PRIVATE);
				SharedPreferences.Editor editor=prefs.edit();
				editor.putString(courseKey, updatedScores);
				editor.commit();	
			}
			// finishing is set only by showAd, so on the first call the ad path is taken just for
			// non-premium lessons above level 3 and every other case goes straight to the results.
			if(premium.equals("no") && level>3 && !finishing) {
				showAd();
			}
			else{
				openAnswers();
			}
		}	
	}

	/**
	 * Opens CourseAnswers after transitionDelay with the percentage, the level and the three
	 * collected strings, then finishes this activity so back does not return to the quiz.
	 */
	private void openAnswers(){
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent finished = new Intent(CourseQuiz.this, CourseAnswers.class);
				finished.putExtra(scoreExtraKey,finalScore);
				finished.putExtra(setNumberKey,level);
				finished.putExtra(getString(R.string.i_all_questions),allQuestions);
				finished.putExtra(getString(R.string.i_all_corrects),allCorrects);
				finished.putExtra(getString(R.string.i_all_answers),allAnswers);
				startActivity(finished);
				overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
				finish();  

			}
		}, transitionDelay);
	}

	/**
	 * Requests a new interstitial; called once at setup and again after each close.
	 */
	private void loadAd(){
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Builds the interstitial for non-premium lessons above level 3; dev_mode selects which
	 * ad-unit resource is appended to the id prefix. Closing the ad reloads one, clears adPending
	 * and opens the results.
	 */
	private void setupAd() {
		if(premium.equals("no") && level>3) { 
			String devMode=getString(R.string.dev_mode);
			interstitialAd = new InterstitialAd(this);
			if(devMode.equals("no")) {
				interstitialAd.setAdUnitId("ca-app-pub-" + getString(R.string.inter_course));
			}
			else if(devMode.equals("yes")){
				interstitialAd.setAdUnitId("ca-app-pub-" + getString(R.string.inter_test));
			}
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					loadAd();
					adPending=false;  
					openAnswers();
				}
			});
			loadAd();
		}
	}

	/**
	 * Marks the ad as pending, shortens transitionDelay to 300 ms and marks the lesson finishing;
	 * if no ad has loaded yet it goes to the results at once.
	 */
	private void showAd(){
		adPending=true;
		transitionDelay=300;
		finishing=true;
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
		else {
			adPending=false;
			openAnswers();

		}
	} 

	/**
	 * Loads stage-2 question stage2Index: the word (and phonetic line) in text2 and four pictures,
	 * one of them right, at a random position; it appends one entry each to allQuestions and
	 * allCorrects.
	 */
	private void setupStage2(){
		// Marks are reset to a blank image and hidden, so showAnswerMarks only has to set the
		// right and wrong ones.
		answerMark1.setBackgroundResource(R.drawable.a_temp);
		answerMark2.setBackgroundResource(R.drawable.a_temp);   
		answerMark3.setBackgroundResource(R.drawable.a_temp);
		answerMark4.setBackgroundResource(R.drawable.a_temp);   
		answerMark1.setVisibility(View.INVISIBLE);
		answerMark2.setVisibility(View.INVISIBLE);
		answerMark3.setVisibility(View.INVISIBLE);
		answerMark4.setVisibility(View.INVISIBLE);

		targetText = stage2Items.get(stage2Index).get(appLang);
		translatedText = stage2Items.get(stage2Index).get(langCode);
		if(!hasPhonetics){
			questionText = targetText + "\n" + translatedText;
			// The review entry lists the translation first, then the target word.
			allQuestions = allQuestions + translatedText + "\n" + targetText + ",,";
		}
		else{
			phoneticText = stage2Items.get(stage2Index).get("ph");
			questionText = targetText + "\n" + phoneticText + "\n" + translatedText;
			allQuestions = allQuestions + translatedText + "\n" + targetText + "\n" + phoneticText + ",,";
		}

		//pictures of the four words plus one distractor, minus the correct one
		ArrayList<String> picSet = new ArrayList<String>();
		// Example: words A to D with current word B and distractor X give A, B, C, D, X; removing
		// B leaves four, and after shuffling the first three become the wrong choices, so one of
		// them is left out each time.
		for (int i = 0 ; i < 4 ; i++){
			picSet.add(stage2Items.get(i).get("pc"));
		}
		distractor = stage2Items.get(stage2Index).get("dp");
		picSet.add(distractor);
		String correctPic = stage2Items.get(stage2Index).get("pc");
		englishWord = stage2Items.get(stage2Index).get("en");
		picSet.remove(correctPic);
		Collections.shuffle(picSet); 
		correctAnswer = correctPic;
		allCorrects = allCorrects + correctAnswer + ",,";
		String wrong1 = picSet.get(0);
		String wrong2 = picSet.get(1);
		String wrong3 = picSet.get(2);
		// position 1 to 4 is where the right picture goes; each branch places the three wrong
		// pictures around it, and correctChoice keeps it for the tap handlers and marks.
		int position = new Random().nextInt(4) + 1;
		if(position==1){
			setChoiceImages(correctAnswer, wrong1, wrong2, wrong3);
		}
		else if(position==2){
			setChoiceImages(wrong3, correctAnswer, wrong1, wrong2);
		}
		else if(position==3){
			setChoiceImages(wrong2, wrong3, correctAnswer, wrong1);
		}
		else{
			setChoiceImages(wrong1, wrong2, wrong3, correctAnswer);
		}
		correctChoice = position;
		// In the second round every question starts with the word hidden.
		if(retries==1){
			hideWord=true;
		}
		updateStage2Text();
		// The listen button is enabled only once enough clips have loaded; before that it only
		// gets the grey background.
		if(soundReady){
			listen2.setEnabled(true);
			listen2.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
		}
		else{
			listen2.setBackgroundResource(R.drawable.xcircle_g3);
		}
		choicePic1.setEnabled(true);
		choicePic2.setEnabled(true);
		choicePic3.setEnabled(true);
		choicePic4.setEnabled(true);
		popupButton.setEnabled(true);
		if(hasPhonetics){
			romButton2.setEnabled(true);
		}
		// Level-0 tip: the show-answers panel appears on the second question of the first round if
		// it has been shown fewer than twice before, and is removed on the fourth.
		if(level==0 && retries==0){
			if(stage2Index==1){
				if(popShownInt<2){
					showPopPopup();
				}
			}
			else if(stage2Index==3){
				popPanel.setVisibility(View.GONE);
			}
		}
	} 

	/**
	 * Loads stage-3 question stage3Index: the picture is the question and the three buttons offer
	 * target words, so the picture name is what gets recorded as the question.
	 */
	private void setupStage3(){  
		stage3Current = stage3Questions.get(stage3Index);
		targetText = stage3Current.getTarget();
		String translation = stage3Current.getTranslation();
		if(!hasPhonetics){
			questionText = targetText + "\n" + translation;
		}
		else{
			phoneticText = stage3Current.getPhonetic();
			questionText = targetText + "\n" + phoneticText + "\n" + translation;
		}
		englishWord = stage3Current.getEnglish();
		// The QuizItem stores the right position as text; it is parsed into the 1 to 3 value the
		// buttons are compared with.
		correctChoice = Integer.parseInt(stage3Current.getCorrectIndex());
		picName = stage3Current.getPicture();
		stage3Pic.setBackgroundResource(getResources().getIdentifier(picName, "drawable", getPackageName()));
		allQuestions = allQuestions + picName + ",,";
		if(!hasPhonetics){
			correctAnswer = stage3Current.getTarget();
		}
		else{
			// With phonetics the recorded right answer carries the phonetic line, matching what
			// appendAnswer records for the chosen option.
			correctAnswer = stage3Current.getTarget() + "\n" + stage3Current.getPhonetic();
		}
		allCorrects = allCorrects + correctAnswer + ",,";
		option1 = stage3Current.getOption1();
		option2 = stage3Current.getOption2();
		option3 = stage3Current.getOption3();
		updateOptionLabels();
		stage3Btn1.setBackgroundResource(R.drawable.xbox_o6);
		stage3Btn2.setBackgroundResource(R.drawable.xbox_o6);
		stage3Btn3.setBackgroundResource(R.drawable.xbox_o6);
		if(soundReady){
			listen3.setEnabled(true);
			listen3.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
		}
		else{
			listen3.setBackgroundResource(R.drawable.xcircle_g3);
		}
		popupButton.setEnabled(true);
		if(hasPhonetics){
			romButton2.setEnabled(true);
		}
		answered=false;
	}

	private void setupStage4(){
		// Stage 4 takes questions from stage5Questions and stage 5 from stage6Questions; both
		// share the stage4Current slot and the stage-4 views.
		if(stage==4){
			stage4Current = stage5Questions.get(stage4Index);
		}
		else if(stage==5){
			stage4Current = stage6Questions.get(stage5Index);
		}
		if(stage==4){
			// Stage 4 shows the target word and offers translations, and the review entry is the
			// target word (with its phonetic line).
			option1 = trimLabel(stage4Current.getTranslationOption1());
			option2 = trimLabel(stage4Current.getTranslationOption2());
			option3 = trimLabel(stage4Current.getTranslationOption3());
			targetText = trimLabel(stage4Current.getTarget());
			correctAnswer = trimLabel(stage4Current.getTranslation());
			if(hasPhonetics){
				phoneticText = trimLabel(stage4Current.getPhonetic());
				questionText = targetText + "\n" + phoneticText + "\n" + correctAnswer;
				allQuestions = allQuestions + targetText + "\n" + phoneticText + ",,";
			}
			else{
				questionText = targetText + "\n" + correctAnswer;
				allQuestions = allQuestions + targetText + ",,";
			}
			allCorrects = allCorrects + correctAnswer + ",,";
		}
		else if(stage==5){
			// Stage 5 reverses the direction: the translation is shown and the options are target
			// words, so targetText here holds the translation and the phonetic line goes with the
			// right answer.
			option1 = trimLabel(stage4Current.getOption1());
			option2 = trimLabel(stage4Current.getOption2());
			option3 = trimLabel(stage4Current.getOption3());
			targetText = trimLabel(stage4Current.getTranslation());
			correctAnswer = trimLabel(stage4Current.getTarget());
			if(hasPhonetics){
				phoneticText = trimLabel(stage4Current.getPhonetic());
				questionText = correctAnswer + "\n" + phoneticText + "\n" + targetText;
				allCorrects = allCorrects + correctAnswer + "\n" + phoneticText + ",,";
			}
			else{
				questionText = correctAnswer + "\n" + targetText;
				allCorrects = allCorrects + correctAnswer + ",,";
			}
			allQuestions = allQuestions + targetText + ",,";
		}
		englishWord = stage4Current.getEnglish();
		// The stored right position is parsed the same way as in stage 3.
		correctChoice = Integer.parseInt(stage4Current.getCorrectIndex());
		updateOptionLabels();
		if(stage>3){
			updateStage4Text();
			stage4Btn1.setBackgroundResource(R.drawable.xbox_o6);
			stage4Btn2.setBackgroundResource(R.drawable.xbox_o6);
			stage4Btn3.setBackgroundResource(R.drawable.xbox_o6);
			if(soundReady){
				listen4.setEnabled(true);
				listen4.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
			}
			else{
				listen4.setBackgroundResource(R.drawable.xcircle_g3);
			}
		}
		popupButton.setEnabled(true);
		if(hasPhonetics){
			romButton2.setEnabled(true);
		}
		answered=false;
	}

	//sentence is split at commas and the parts are shuffled onto the answer buttons
	private void setupStage6(){
		// Takes the sentence from the first extra row: the phonetic column when phonetics are
		// shown, otherwise the st column.
		String column;
		if(hasPhonetics && phoneticChoice==1){
			column = "ph";
		}
		else{
			column = "st";
		}
		sentenceText = extraWords.get(0).get(column);
		// The right answer joins the parts with spaces, except in target-script mode with
		// phonetics where they join with nothing, matching how onAnswerTapped appends parts.
		// Example: a,b,c gives a b c, or abc in that mode.
		if(hasPhonetics && phoneticChoice==0){
			correctAnswer = sentenceText.replace(",", "");
		}
		else{
			correctAnswer = sentenceText.replace(",", " ");
		}
		scrambleSource = extraWords.get(0).get(column);
		typedAnswer = "";
		blanksFilled = 0;
		// OK reports choice 1 for an exact match and 0 otherwise, so a fixed correctChoice of 1
		// makes the usual comparison work.
		correctChoice = 1;
		allQuestions = allQuestions + sentenceText + ",,";
		allCorrects = allCorrects + correctAnswer + ",,";
		// Each comma-separated part becomes one button label in shuffled order; buttons past
		// blankCount are made invisible.
		String[] parts = scrambleSource.split(",");
		ArrayList<String> buttonToDo = new ArrayList<String>(Arrays.asList(parts));
		Collections.shuffle(buttonToDo); 
		blankCount = parts.length;
		for (int i = 0 ; i < answerButtonIds.length ; i++){     
			if(i<blankCount){
				answerButtons[i].setVisibility(View.VISIBLE);
				answerButtons[i].setEnabled(true);
				answerButtons[i].setText(buttonToDo.get(i));
				answerButtons[i].setBackgroundResource(R.drawable.xbox_o6);
			}
			else{
				answerButtons[i].setVisibility(View.INVISIBLE);
			}
		}
		text6.setText(typedAnswer);
		okButton.setEnabled(true);
		cancelButton.setEnabled(true);
	}

	/**
	 * Older-device constructor with one stream on the music stream, so at most one clip plays at a
	 * time.
	 */
	private void initSoundPool(){		
		soundPool = new SoundPool(1,AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {	
				// Every load callback is counted, whatever its status.
				onSoundLoaded(); 
			}
		});	
		loadSounds();
	}

	/**
	 * API 21 and later: a builder with the same single stream, tagged as speech with media usage
	 * so clips follow the media volume.
	 */
	@TargetApi(21)
	private void initSoundPoolLollipop(){	
		AudioAttributes audAttrib = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
		soundPool = new SoundPool.Builder().setAudioAttributes(audAttrib).setMaxStreams(1).build();
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) { 
				onSoundLoaded(); 
			}
		});	
		loadSounds();
	}

	/**
	 * Loads the clip named in each word's sf column into the new pool and stores its id at the
	 * word's index.
	 */
	private void loadSounds(){
		// A new pool starts with no clip loaded, so readiness is counted again.
		soundsLoaded=0;
		soundReady=false;
		soundIds=new int[wordCount];
		for(int count=0;count<wordCount;count++){			
			// Words with no sf entry or no matching raw resource are skipped and keep id 0, which
			// playSound treats as having no clip.
			if(courseWords.get(count).get("sf") == null || getResources().getIdentifier(courseWords.get(count).get("sf"), "raw", getPackageName())==0 ){
				//skip this one.
			}
			else{
				soundIds[count] = soundPool.load(this, getResources().getIdentifier(courseWords.get(count).get("sf"), "raw", getPackageName()), 1);
			}
		}  
	}

	/**
	 * The seek bar's range is the music stream's maximum and its start the current level; moving
	 * it sets the stream volume directly. Any exception leaves the bar without a listener.
	 */
	private void initVolumeControl() {
		try {
			audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			volumeSeek.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeSeek.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

			volumeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);				 
				}
			});
		} catch (Exception e) {

		}
	}

	/**
	 * Audio counts as ready at the sixth callback, for example six of the eight clips at later
	 * levels; the stage-1 listen button is lit when that happens.
	 */
	private void onSoundLoaded(){ 
		soundsLoaded++;
		if(soundsLoaded>5){
			soundReady=true;
			listenButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
		}
	}

	/**
	 * Finds the clip through the position of englishWord in englishList and shows the contact_dev
	 * message when that word has no clip.
	 */
	private void playSound(){
		if (soundReady && soundPool!=null){
			int index=englishList.indexOf(englishWord);  
			if(soundIds[index]!=0){
				soundPool.play(soundIds[index], 1.0f, 1.0f,0,0,1.0f);
			}
			else{
				Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
			}
		}
	}  

	/**
	 * Sizes text4 by length: under 32 characters gets 36 dp (42 with large text), longer gets 30
	 * (36). In stage 4 with the phonetic view the phonetic text's length decides instead and that
	 * text is shown. Example: a 40-character word at normal size gives 30 dp.
	 */
	private void updateStage4Text(){
		int questionLength=targetText.length();
		if(largeText==false){
			if(questionLength<32){
				mainTextSize=36;
			}
			else{
				mainTextSize=30;
			}
		}  
		else{
			if(questionLength<32){
				mainTextSize=42;
			}
			else{
				mainTextSize=36;
			}
		}
		if(hasPhonetics && stage==4 && phoneticChoice==1){
			int length=phoneticText.length();
			if(largeText==false){
				if(length<32){
					mainTextSize=36;
				}
				else{
					mainTextSize=30;
				}
			}  
			else{
				if(length<32){
					mainTextSize=42;
				}
				else{
					mainTextSize=36;
				}
			}
		}

		text4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mainTextSize);

		// Stage 5 always shows targetText, which there holds the translation.
		if(hasPhonetics && stage!=5){
			if(phoneticChoice==0){
				text4.setText(targetText);	
			}
			else{
				text4.setText(phoneticText);	
			}
		}
		else {
			text4.setText(targetText);				
		}

	}

	//load the four picture choices
	private void setChoiceImages(String item1, String item2, String item3, String item4){
		// The drawable names are kept in option1 to option4 so the tap handlers can compare them
		// with correctAnswer.
		choicePic1.setBackgroundResource(getResources().getIdentifier(item1, "drawable", getPackageName()));
		choicePic2.setBackgroundResource(getResources().getIdentifier(item2, "drawable", getPackageName()));
		choicePic3.setBackgroundResource(getResources().getIdentifier(item3, "drawable", getPackageName()));
		choicePic4.setBackgroundResource(getResources().getIdentifier(item4, "drawable", getPackageName()));
		option1=item1;
		option2=item2;
		option3=item3;
		option4=item4;
	}

	/**
	 * Sizes and fills text2: the phonetic text's length decides when phonetics are shown (under 8
	 * gets the larger size), else the word's length (under 14). Example: a 10-letter word at
	 * normal size gives 42 dp. When hideWord is set a question mark on the other background is
	 * shown instead.
	 */
	private void updateStage2Text(){   
		int questionLength=targetText.length();
		if(hasPhonetics && phoneticChoice==1){
			int length2=phoneticText.length();
			if(largeText==false){
				if (length2<8){
					mainTextSize=42;
				}
				else{
					mainTextSize=36;
				}
			}
			else{
				if(length2<8){
					mainTextSize=54;
				}
				else{
					mainTextSize=48;
				}
			}
		}
		else{
			if(largeText==false){
				if (questionLength<14){
					mainTextSize=42;
				}
				else{
					mainTextSize=36;
				}
			}
			else{
				if(questionLength<14){
					mainTextSize=54;
				}
				else{
					mainTextSize=48;
				}
			}
		}
		text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mainTextSize);
		if(hideWord==false){
			text2.setBackgroundResource(R.drawable.xbox_w4p);
			text2.setTextColor(Color.rgb(68, 68, 68));  
			if(!hasPhonetics){
				text2.setText(targetText);
			}
			else{
				if(phoneticChoice==0){
					text2.setText(targetText);
				}
				else if(phoneticChoice==1){
					text2.setText(phoneticText);
				}
			}
		}
		else{
			text2.setBackgroundResource(R.drawable.xbox_o3);
			text2.setTextColor(Color.WHITE);
			text2.setText("?");
		}	
	}

	/**
	 * Writes the three option labels for the current stage; stages 3 and 5 switch to the phonetic
	 * options when phonetics are shown, while stage 4 shows option1 to option3 as they are.
	 */
	private void updateOptionLabels(){
		if(stage==3){
			if(hasPhonetics && phoneticChoice!=0){   
				stage3Btn1.setText(bulletPrefix+stage3Current.getPhoneticOption1());
				stage3Btn2.setText(bulletPrefix+stage3Current.getPhoneticOption2());
				stage3Btn3.setText(bulletPrefix+stage3Current.getPhoneticOption3());
			}	
			else{
				stage3Btn1.setText(bulletPrefix+option1);
				stage3Btn2.setText(bulletPrefix+option2);
				stage3Btn3.setText(bulletPrefix+option3);
			}
		}
		else if(stage==4){
			stage4Btn1.setText(bulletPrefix+option1);
			stage4Btn2.setText(bulletPrefix+option2);
			stage4Btn3.setText(bulletPrefix+option3);	
		}  
		else if(stage==5){
			if(hasPhonetics && phoneticChoice!=0){   
				stage4Btn1.setText(bulletPrefix+trimLabel(stage4Current.getPhoneticOption1()));
				stage4Btn2.setText(bulletPrefix+trimLabel(stage4Current.getPhoneticOption2()));
				stage4Btn3.setText(bulletPrefix+trimLabel(stage4Current.getPhoneticOption3()));
			}
			else{
				stage4Btn1.setText(bulletPrefix+option1);
				stage4Btn2.setText(bulletPrefix+option2);
				stage4Btn3.setText(bulletPrefix+option3);
			}

		}
	}

	/**
	 * Registers this activity as listener for every stage's views, including ones still hidden.
	 */
	private void bindClickListeners(){
		romButton.setOnClickListener(this);
		listenButton.setOnClickListener(this);
		favButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		popupButton.setOnClickListener(this);
		if(hasPhonetics){
			romButton2.setOnClickListener(this);
		}
		choicePic1.setOnClickListener(this);
		choicePic2.setOnClickListener(this);
		choicePic3.setOnClickListener(this);
		choicePic4.setOnClickListener(this);
		listen2.setOnClickListener(this);
		text2.setOnClickListener(this);
		listen3.setOnClickListener(this);
		stage3Btn1.setOnClickListener(this);
		stage3Btn2.setOnClickListener(this);
		stage3Btn3.setOnClickListener(this);
		listen4.setOnClickListener(this);
		stage4Btn1.setOnClickListener(this);
		stage4Btn2.setOnClickListener(this);
		stage4Btn3.setOnClickListener(this);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		for(int i=0; i<answerButtonIds.length; i++) {
			answerButtons[i].setOnClickListener(this);
		}
	}

	//make answer buttons full size and not dimmed
	private void resetAnswerButtons(){
		blanksFilled=0;
		typedAnswer="";
		text6.setText(typedAnswer);
		// Only the first blankCount buttons hold parts, so only those are re-enabled.
		for(int i=0; i<blankCount; i++) {      
			answerButtons[i].setBackgroundResource(R.drawable.xbox_o6);
			answerButtons[i].setEnabled(true);	
		}
	}

	/**
	 * Shows an instruction dialog: a picture at three times smallIconSize when pic is true,
	 * otherwise the pol_cas text for the learner's language. Only the text version increments the
	 * persisted POL_CAS count that limits how often onClick offers these dialogs.
	 */
	private void showInstructionDialog(boolean pic, String picName){   
		View dialogView = getLayoutInflater().inflate(R.layout.d_inst, null);     
		ImageView picLayout = (ImageView)dialogView.findViewById(R.id.iPic);
		TextView instLayout = (TextView)dialogView.findViewById(R.id.tInst);
		ImageView backBtnLayout = (ImageView)dialogView.findViewById(R.id.iButton);
		instLayout.setText(getString(getResources().getIdentifier("pol_cas_"+langCode,"string",getPackageName())));
		if(pic){
			picLayout.requestLayout();
			picLayout.getLayoutParams().height = smallIconSize*3;
			picLayout.getLayoutParams().width = smallIconSize*3;
			picLayout.setBackgroundResource(getResources().getIdentifier(picName, "drawable", getPackageName()));	
			instLayout.setVisibility(View.GONE);
		}
		else{
			picLayout.setVisibility(View.GONE);
		}
		backBtnLayout.requestLayout();
		backBtnLayout.getLayoutParams().height = smallIconSize;
		backBtnLayout.getLayoutParams().width = smallIconSize;
		instDialog = new AlertDialog.Builder(CourseQuiz.this).create();
		// Not cancelable, so only its own button closes it.
		instDialog.setCancelable(false);
		instDialog.setView(dialogView);
		instDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		instDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		instDialog.show();
		backBtnLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick (View v) {
				instDialog.dismiss();	
			}
		});
		if(!pic){
			polCasInt = prefs.getInt("POL_CAS", 0);
			polCasInt++;
			prefs=getSharedPreferences("prefs_string", MODE_PRIVATE);   
			SharedPreferences.Editor editor=prefs.edit();
			editor.putInt("POL_CAS", polCasInt);
			editor.commit();	
		}
	}

	//fetches image and English and translation word/phrase
	private void showWord(){  
		// The back button is greyed on the first word, where back leaves the lesson instead.
		if(index==0){  
			backButton.setBackgroundResource(R.drawable.xcircle_g3);
		}
		else{
			backButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);  
		}

		// From the fifth word on the picture is halved and the panel grows by that half. Example
		// on a 1920-pixel-high screen: mediumIconSize is 480, giving a 240-pixel picture and an
		// 864 + 240 = 1104-pixel panel.
		if(index>=4){
			wordPic.requestLayout();
			wordPic.getLayoutParams().height = mediumIconSize/2;
			wordPic.getLayoutParams().width = mediumIconSize/2;
			wordPanel.getLayoutParams().height = panelHeight+(mediumIconSize/2);
		}  
		else{
			wordPic.requestLayout();
			wordPic.getLayoutParams().height = mediumIconSize;
			wordPic.getLayoutParams().width = mediumIconSize;
			wordPanel.getLayoutParams().height = panelHeight;
		}

		if(courseWords!=null) {		
			String picName = courseWords.get(index).get("pc");   
			// Picture names are lowercased before the drawable lookup.
			wordPic.setBackgroundResource(getResources().getIdentifier(picName.toLowerCase(), "drawable", getPackageName()));
			englishWord = courseWords.get(index).get("en");
			String targetWord = courseWords.get(index).get(appLang);
			updateQuestionText();
			if(soundReady){
				listenButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
			}
			else{ 	
				listenButton.setBackgroundResource(R.drawable.xcircle_g3);
			}
			// checkFavorite sets the favourite button to match the stored favourites for this
			// word.
			checkFavorite(targetWord);
		}
		else{
			exiting=true;
			onBackPressed();	
		}
	}

	/**
	 * Fills the stage-1 panel for modeIndex. With phonetics: 0 target over phonetic and
	 * translation, 1 target over phonetic, 2 target only, 3 phonetic only. Without: 0 target over
	 * translation, 1 target only, 2 translation only. Text sizes step down as the shown text
	 * grows.
	 */
	private void updateQuestionText(){
		bottomText.setVisibility(View.VISIBLE);
		String topWord = courseWords.get(index).get(appLang); 
		String bottomWord = courseWords.get(index).get(langCode);  
		String phoneticWord="";
		int length=topWord.length();
		int length2=bottomWord.length();
		if(hasPhonetics){
			phoneticWord = courseWords.get(index).get("ph");
			int length3=phoneticWord.length();
			if(largeText==false){
				if(modeIndex==0 || modeIndex==1){
					if (length<8){
						mainTextSize=42;
					}
					else if(length<25){
						mainTextSize=36;
					}
					else{
						mainTextSize=30;
					}
					if(length3>30){
						subTextSize=24;  
					}
					else{
						subTextSize=30;
					}

				}
				else if(modeIndex==2){
					if (length<8){
						mainTextSize=42;
					}  	
					else if(length<25){
						mainTextSize=36;
					}  
					else{
						mainTextSize=30;
					}
				}      
				else if(modeIndex==3){
					if (length3<12){
						mainTextSize=48;
					}
					else if(length3<18){
						mainTextSize=42;
					}
					else{
						mainTextSize=36;
					}
				}
			}
			else{
				if(modeIndex==0 || modeIndex==1){
					if (length<8){
						mainTextSize=50;
					}
					else if(length<25){
						mainTextSize=44;
					}
					else{
						mainTextSize=38;
					}
					if(length3>30){
						subTextSize=32;  
					}
					else{
						subTextSize=38;
					}
				}
				else if(modeIndex==2){
					if (length<8){
						mainTextSize=50;
					}  
					else if(length<25){
						mainTextSize=44;
					}  
					else{
						mainTextSize=38;
					}
				}      
				else if(modeIndex==3){
					if (length3<12){
						mainTextSize=56;
					}
					else if(length3<18){
						mainTextSize=50;
					}
					else{
						mainTextSize=44;
					}
				}
			}
		} 
		else{
			// Without phonetics the steps are under 8, under 16 and longer; mode 0 sizes the
			// bottom line by the translation's length.
			if(largeText==false){
				if(modeIndex==0){
					if (length<8){
						mainTextSize=46;
					}
					else if(length<16){
						mainTextSize=40;
					}
					else{
						mainTextSize=34;
					}
					if(length2>30){
						subTextSize=22;  
					}
					else{
						subTextSize=30;
					}
				}
				else if(modeIndex==1){
					if (length<8){
						mainTextSize=48;
					}
					else if(length<16){
						mainTextSize=42;
					}
					else{
						mainTextSize=36;
					}
				}
				else if(modeIndex==2){
					if (length2<8){
						mainTextSize=48;
					}
					else if(length2<16){
						mainTextSize=42;
					}
					else{
						mainTextSize=36;
					}
				}
			}  
			else{
				if(modeIndex==0){
					if (length<8){
						mainTextSize=58;
					}
					else if(length<16){
						mainTextSize=50;
					}
					else{
						mainTextSize=46;
					}
					if(length2>30){
						subTextSize=26;
					}
					else{
						subTextSize=36;
					}
				}
				else if(modeIndex==1){
					if (length<8){
						mainTextSize=60;
					}
					else if(length<16){
						mainTextSize=52;
					}
					else{
						mainTextSize=48;
					}
				}
				else if(modeIndex==2){
					if (length2<8){
						mainTextSize=60;
					}
					else if(length2<16){
						mainTextSize=52;
					}
					else{
						mainTextSize=48;
					}
				}
			}
		}

		if(langCode.equals("th") || langCode.equals("fa") || langCode.equals("ar")){    // make text bigger as these scripts are slightly small
			subTextSize=subTextSize+2;	
		}

		topText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mainTextSize);
		bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, subTextSize);

		// Modes that show only one line remove the bottom text so the top line can use the panel.
		if(hasPhonetics){
			if(modeIndex==0){
				topText.setText(topWord);
				bottomText.setText(phoneticWord + "\n\n" + bottomWord);
			}
			else if(modeIndex==1){
				topText.setText(topWord);
				bottomText.setText(phoneticWord);
			}
			else if(modeIndex==2){
				hideBottomText();
				topText.setText(topWord);
			}
			else{
				hideBottomText();
				topText.setText(phoneticWord);
			}
		}
		else{
			if(modeIndex==0){
				topText.setText(topWord);
				bottomText.setText(bottomWord);
			}
			else if(modeIndex==1){
				hideBottomText();
				topText.setText(topWord);
			}
			else{
				hideBottomText();
				topText.setText(bottomWord);
			}
		}
	}

	/**
	 * Empties and removes the bottom line so it takes no space.
	 */
	private void hideBottomText(){
		bottomText.setText("");
		bottomText.setVisibility(View.GONE);
	}

	/**
	 * Stage 1 cycles modeIndex and, with phonetics, derives phoneticChoice from it; later stages
	 * flip phoneticChoice and set the mode to match. All four values are saved, so loadSettings
	 * restores them in the next lesson.
	 */
	private void toggleLanguageMode(){
		if(stage==1){
			modeIndex++;   
			if(modeIndex>=modeCount){	
				modeIndex=0;
			}
			if(hasPhonetics){
				// Mode 2 means target script, so phoneticChoice 0; any other mode shows phonetics
				// and is kept in savedMode. Example: going from mode 1 to 2 sets phoneticChoice 0;
				// from 2 to 3 sets it to 1 and savedMode to 3.
				if(modeIndex==2){   
					phoneticChoice=0;
					phoneticMode=true;
				}
				else{
					savedMode=modeIndex;  
					phoneticChoice=1;
					phoneticMode=false;
				}
			}
		}
		else{
			// Outside stage 1, turning phonetics on restores savedMode and turning them off forces
			// mode 2.
			if(phoneticChoice==0){
				phoneticChoice=1;

				modeIndex=savedMode;
				phoneticMode=false;
			}
			else{
				phoneticChoice=0;

				modeIndex=2;
				phoneticMode=true;
			}
		}

		prefs=getSharedPreferences("prefs_string", MODE_PRIVATE);
		SharedPreferences.Editor editor=prefs.edit();
		editor.putBoolean(phoneticOnKey, phoneticMode);
		editor.putInt(modeKey, modeIndex);
		editor.putInt(phoneticKey, phoneticChoice);
		editor.putInt(savedModeKey, savedMode);   
		editor.commit();
	}

	/**
	 * Flips whether stages 2 to 5 skip the answer dialog, saves the flag, and shows a message for
	 * one second. The label starts as the show_answers_off string and is switched to
	 * show_answers_on when the flag turns false.
	 */
	private void toggleShowAnswers(){  
		String labelText = getString(getResources().getIdentifier("show_answers_off_"+langCode, "string", getPackageName()));
		if(showAnswersBool==true){
			showAnswersBool=false;
			popupButton.setBackgroundResource(R.drawable.xcircle_p_sel_sml);
			labelText =getString(getResources().getIdentifier("show_answers_on_"+langCode, "string", getPackageName()));
		}
		else{
			showAnswersBool=true;
			popupButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
		}
		prefs=getSharedPreferences("prefs_string", MODE_PRIVATE);
		SharedPreferences.Editor editor=prefs.edit();
		editor.putBoolean(showAnswersKey, showAnswersBool);
		editor.commit();

		View dialogView = getLayoutInflater().inflate(R.layout.d_toast, null);
		TextView toastText = (TextView)dialogView.findViewById(R.id.toast_text);
		if(largeText==false){
			toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		}  
		else{
			toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		}  
		toastText.setText(labelText); 

		toastDialog = new AlertDialog.Builder(CourseQuiz.this).create();
		toastDialog.setCancelable(false);
		toastDialog.setView(dialogView);
		toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		toastDialog.show(); 
		// The message closes itself after one second if it is still showing.
		new Handler().postDelayed(new Runnable() { 
			public void run() {
				if (toastDialog != null && toastDialog.isShowing()) 
					toastDialog.dismiss();			
			}
		}, 1000);
	}

	/**
	 * Derives every size from the screen in pixels, inflates the layout, sizes the views and hides
	 * each stage's views for showStageTitle to reveal. Example at 1080x1920: picSize 384, buttons
	 * 216, listen 288, small buttons 192, smallIconSize 270, panel 864, bar 475x134.
	 */
	private void computeLayout(){
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		picSize=height/5;	
		int buttonSize=width/5;
		int listenSize=height*15/100;
		int smallButtonSize=height/10;
		smallIconSize=width/4;
		mediumIconSize=height/4;
		panelHeight=height*45/100;
		instrSize=height*35/100;
		int barHeight=height*7/100;
		barWidth=width*44/100;
		// 22 steps span the bar. Example: barWidth 475 gives stepWidth 21 and scoreOffset 475 -
		// 462 = 13; with large text the offset is 475 - 441 = 34.
		stepWidth=barWidth/22;   
		//offset so that a full score fills the bar
		scoreOffset=barWidth-(stepWidth*22);
		if(largeText==true){
			scoreOffset=barWidth-(stepWidth*21);
		}

		setContentView(R.layout.quiz_course);
		stageText = (TextView)findViewById(R.id.tStage); 
		instrImage = (ImageView)findViewById(R.id.iInst); 
		volumeSeek=(SeekBar)findViewById(R.id.seekBar);

		romButton=(ImageView)findViewById(R.id.iRom1);
		romPanel=(RelativeLayout)findViewById(R.id.rInst1);
		wordPic=(ImageView)findViewById(R.id.iPic1);
		wordPanel=(RelativeLayout)findViewById(R.id.rText1);
		topText=(TextView)wordPanel.findViewById(R.id.tTop);
		bottomText=(TextView)wordPanel.findViewById(R.id.tBottom);
		listenButton=(ImageView)findViewById(R.id.iListen1);
		favButton=(ImageView)findViewById(R.id.iFavorites);
		nextButton=(ImageView)findViewById(R.id.iNext);
		backButton=(ImageView)findViewById(R.id.iBack);

		popupButton=(ImageView)findViewById(R.id.iPopup);
		romButton2=(ImageView)findViewById(R.id.iRom2);
		popPanel=(RelativeLayout)findViewById(R.id.rInst2);
		choicePic1=(ImageView)findViewById(R.id.iPic2A);
		choicePic2=(ImageView)findViewById(R.id.iPic2B);
		choicePic3=(ImageView)findViewById(R.id.iPic2C);
		choicePic4=(ImageView)findViewById(R.id.iPic2D);
		answerMark1=(ImageView)findViewById(R.id.iAns2A);
		answerMark2=(ImageView)findViewById(R.id.iAns2B);
		answerMark3=(ImageView)findViewById(R.id.iAns2C);
		answerMark4=(ImageView)findViewById(R.id.iAns2D);   
		listen2=(ImageView)findViewById(R.id.iListen2);
		text2=(TextView)findViewById(R.id.tText2);

		scoreBar=(RelativeLayout)findViewById(R.id.rScoreBar);
		scoreText=(TextView)scoreBar.findViewById(R.id.tScoreText);
		totalBar=(TextView)scoreBar.findViewById(R.id.tTotal);
		barBkgd=(TextView)scoreBar.findViewById(R.id.tBkgd);
		// The frame is 4 pixels wider and taller than the bar inside it.
		scoreBar.getLayoutParams().width=barWidth+4;
		scoreBar.getLayoutParams().height=barHeight+4;
		scoreText.setHeight(barHeight);  
		totalBar.setHeight(barHeight);  
		barBkgd.setHeight(barHeight);  

		stage3Pic=(ImageView)findViewById(R.id.iPic3);
		listen3=(ImageView)findViewById(R.id.iListen3);
		stage3Btn1=(Button)findViewById(R.id.button3A);
		stage3Btn2=(Button)findViewById(R.id.button3B);
		stage3Btn3=(Button)findViewById(R.id.button3C);

		text4=(TextView)findViewById(R.id.tText4);    
		listen4=(ImageView)findViewById(R.id.iListen4);
		stage4Btn1=(Button)findViewById(R.id.button4A);
		stage4Btn2=(Button)findViewById(R.id.button4B);
		stage4Btn3=(Button)findViewById(R.id.button4C);

		okButton=(ImageView)findViewById(R.id.bOk);
		cancelButton=(ImageView)findViewById(R.id.bCancel);
		text6=(TextView)findViewById(R.id.tText6);

		for(int i=0; i < answerButtonIds.length; i++) {   
			answerButtons[i] = (Button)findViewById(answerButtonIds[i]);

		}

		stageText.requestLayout();
		stageText.getLayoutParams().height = smallIconSize;
		stageText.getLayoutParams().width = smallIconSize;	
		instrImage.requestLayout();
		instrImage.getLayoutParams().height = instrSize;
		instrImage.getLayoutParams().width = instrSize;						

		// Only levels 0 and 1 show a stage title, so later levels hide it now.
		if(level>1){  
			stageText.setVisibility(View.GONE);  
			instrImage.setVisibility(View.GONE);  
		}

		romButton.requestLayout();
		romButton.getLayoutParams().height = smallButtonSize;
		romButton.getLayoutParams().width = smallButtonSize;
		romPanel.setVisibility(View.INVISIBLE);	
		listenButton.requestLayout();
		listenButton.getLayoutParams().height = buttonSize;
		listenButton.getLayoutParams().width = buttonSize;
		favButton.requestLayout();
		favButton.getLayoutParams().height = buttonSize;
		favButton.getLayoutParams().width = buttonSize;
		nextButton.requestLayout();
		nextButton.getLayoutParams().height = buttonSize;
		nextButton.getLayoutParams().width = buttonSize;
		backButton.requestLayout();
		backButton.getLayoutParams().height = buttonSize;
		backButton.getLayoutParams().width = buttonSize;

		if(level<2){  
			volumeSeek.setVisibility(View.GONE);
			romButton.setVisibility(View.GONE);  
			wordPic.setVisibility(View.GONE);
			wordPanel.setVisibility(View.GONE);
			topText.setVisibility(View.GONE);
			bottomText.setVisibility(View.GONE);
			listenButton.setVisibility(View.GONE);
			favButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
			backButton.setVisibility(View.GONE);
		}

		// updateScore needs barWidth and the bar views, so it runs after both are set.
		updateScore();
		if(showAnswersBool==true){
			popupButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);		
		}
		popupButton.requestLayout();
		popupButton.getLayoutParams().height = smallButtonSize;
		popupButton.getLayoutParams().width = smallButtonSize;
		popPanel.setVisibility(View.INVISIBLE);		
		// With phonetics the language-switch icon is chosen by app language; otherwise a fixed
		// icon is used and the stage-2 toggle is removed.
		if(hasPhonetics){
			romButton.setImageResource(getResources().getIdentifier("mi_changelanguage_"+appLang, "drawable", getPackageName()));
			romButton2.setImageResource(getResources().getIdentifier("mi_changelanguage_"+appLang, "drawable", getPackageName()));
			romButton2.requestLayout();
			romButton2.getLayoutParams().height = smallButtonSize;
			romButton2.getLayoutParams().width = smallButtonSize;
		}
		else{
			romButton.setImageResource(getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));
			romButton2.setVisibility(View.GONE);
		}

		if(largeText==false){
			scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		}  
		else{
			scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);  
		}   
		choicePic1.requestLayout();
		choicePic1.getLayoutParams().height = picSize;
		choicePic1.getLayoutParams().width = picSize;
		choicePic2.requestLayout();
		choicePic2.getLayoutParams().height = picSize;
		choicePic2.getLayoutParams().width = picSize;
		choicePic3.requestLayout();
		choicePic3.getLayoutParams().height = picSize;
		choicePic3.getLayoutParams().width = picSize;
		choicePic4.requestLayout();
		choicePic4.getLayoutParams().height = picSize;
		choicePic4.getLayoutParams().width = picSize;
		answerMark1.requestLayout();
		answerMark1.getLayoutParams().height = picSize;
		answerMark1.getLayoutParams().width = picSize;
		answerMark2.requestLayout();
		answerMark2.getLayoutParams().height = picSize;
		answerMark2.getLayoutParams().width = picSize;
		answerMark3.requestLayout();
		answerMark3.getLayoutParams().height = picSize;
		answerMark3.getLayoutParams().width = picSize;
		answerMark4.requestLayout();
		answerMark4.getLayoutParams().height = picSize;
		answerMark4.getLayoutParams().width = picSize;

		listen2.requestLayout();
		listen2.getLayoutParams().height = listenSize;
		listen2.getLayoutParams().width = listenSize;  

		text2.getLayoutParams().height = mediumIconSize;	

		scoreBar.setVisibility(View.GONE);	
		scoreText.setVisibility(View.GONE);
		totalBar.setVisibility(View.GONE);
		barBkgd.setVisibility(View.GONE);
		popupButton.setVisibility(View.GONE);	
		romButton2.setVisibility(View.GONE);
		choicePic1.setVisibility(View.GONE);
		choicePic2.setVisibility(View.GONE);
		choicePic3.setVisibility(View.GONE);
		choicePic4.setVisibility(View.GONE);
		answerMark1.setVisibility(View.GONE);
		answerMark2.setVisibility(View.GONE);
		answerMark3.setVisibility(View.GONE);
		answerMark4.setVisibility(View.GONE);
		listen2.setVisibility(View.GONE);
		text2.setVisibility(View.GONE);    

		stage3Pic.requestLayout();
		stage3Pic.getLayoutParams().height = picSize;
		stage3Pic.getLayoutParams().width = picSize;
		listen3.requestLayout();
		listen3.getLayoutParams().height = listenSize;
		listen3.getLayoutParams().width = listenSize;
		if(largeText==false){
			stage3Btn1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
			stage3Btn2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
			stage3Btn3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
		}  
		else{
			stage3Btn1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36); 
			stage3Btn2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			stage3Btn3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		}   
		stage3Pic.setVisibility(View.GONE);
		listen3.setVisibility(View.GONE);
		stage3Btn1.setVisibility(View.GONE);
		stage3Btn2.setVisibility(View.GONE);
		stage3Btn3.setVisibility(View.GONE);

		listen4.requestLayout();
		listen4.getLayoutParams().height = smallButtonSize;
		listen4.getLayoutParams().width = smallButtonSize;

		if(largeText==false){
			stage4Btn1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);  
			stage4Btn2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30); 
			stage4Btn3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		}  
		else{
			stage4Btn1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36); 
			stage4Btn2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			stage4Btn3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		}

		// Right-aligns stage-4 option text for the ar and fa learner languages.
		if(langCode.equals("ar") || langCode.equals("fa")){
			stage4Btn1.setGravity(Gravity.RIGHT);    
			stage4Btn2.setGravity(Gravity.RIGHT);   
			stage4Btn3.setGravity(Gravity.RIGHT);   
		}
		text4.setVisibility(View.GONE);
		listen4.setVisibility(View.GONE);
		stage4Btn1.setVisibility(View.GONE);
		stage4Btn2.setVisibility(View.GONE);
		stage4Btn3.setVisibility(View.GONE);

		okButton.requestLayout();
		okButton.getLayoutParams().height = smallButtonSize;
		okButton.getLayoutParams().width = smallButtonSize;
		cancelButton.requestLayout();
		cancelButton.getLayoutParams().height = smallButtonSize;
		cancelButton.getLayoutParams().width = smallButtonSize;
		if(largeText==false){
			text6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		}  
		else{
			text6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		}  
		okButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		text6.setVisibility(View.GONE);	
		for(int i=0; i<answerButtonIds.length; i++) {    
			if(largeText==false){
				answerButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
			}  
			else{
				answerButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
			}  
			answerButtons[i].setVisibility(View.GONE);
		}
	}

	/**
	 * Draws the score bar: zero width before any answer, exactly barWidth when scoreWidth equals
	 * it, otherwise scoreWidth plus scoreOffset. Example: 5 answers with stepWidth 21 and offset
	 * 13 give 118 pixels.
	 */
	private void updateScore(){
		barBkgd.setWidth(barWidth);		
		if(scoreWidth==0){
			totalBar.setWidth(0);
		}
		else if(scoreWidth==barWidth){
			totalBar.setWidth(barWidth);
		}
		else{
			totalBar.setWidth(scoreWidth+scoreOffset); 
		}
		scoreText.setText(scoreLabel+String.valueOf(score));
	}

	/**
	 * Builds the feedback dialog: d_answer with the right picture for stages 2 and 3, d_answer2
	 * for later stages, plus the happy or sad picture chosen in onChoiceSelected. It appears after
	 * transitionDelay and its next button advances the lesson.
	 */
	private void showAnswerDialog(){
		int layoutId = R.layout.d_answer;
		if(stage>3){
			layoutId = R.layout.d_answer2;
			// Stage 6 has no separate question text, so the dialog shows the right sentence.
			if(stage==6){
				questionText = correctAnswer;
			}
		}

		View dialogView = getLayoutInflater().inflate(layoutId, null);
		ImageView picLayout = (ImageView)dialogView.findViewById(R.id.iBunny); 
		TextView answerText = (TextView)dialogView.findViewById(R.id.tAnswer);
		ImageView nextButton = (ImageView)dialogView.findViewById(R.id.bNext);
		if(stage<4){
			ImageView choicePicCorrect = (ImageView)dialogView.findViewById(R.id.iPic);
			choicePicCorrect.requestLayout();
			choicePicCorrect.getLayoutParams().height = picSize;
			choicePicCorrect.getLayoutParams().width = picSize;
			if(stage==2){
				choicePicCorrect.setBackgroundResource(getResources().getIdentifier(correctAnswer, "drawable", getPackageName()));
			}
			else{
				choicePicCorrect.setBackgroundResource(getResources().getIdentifier(picName, "drawable", getPackageName()));
			}
		}
		picLayout.setImageResource(bunnyImage);
		if(largeText==false){
			answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		}  
		else{
			answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);  
		}  	
		answerText.setText(questionText);  
		nextButton.requestLayout();
		nextButton.getLayoutParams().height = smallIconSize;
		nextButton.getLayoutParams().width = smallIconSize;

		answerDialog = new AlertDialog.Builder(CourseQuiz.this).create();
		answerDialog.setCancelable(false);
		answerDialog.setView(dialogView);
		answerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Delaying the dialog leaves the marks or highlights visible first.
				answerDialog.show();
			}
		}, transitionDelay);

		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick (View v) {
				// advanceStage runs before dismiss, so the next question loads behind the closing
				// dialog.
				advanceStage();
				answerDialog.dismiss();
			}
		});

	}

	//first line only, without a trailing " (+)" or " (-)" marker
	private String trimLabel(String s){
		// Example: chat (+) gives chat, and a two-line label gives its first line; when the first
		// line is under 5 characters the whole string is returned unchanged, later lines included.
		String firstLine = s.split("\n")[0];
		if(firstLine.length()>=5){
			if(!firstLine.substring(firstLine.length()-4,firstLine.length()).equals(" (+)") && !firstLine.substring(firstLine.length()-4,firstLine.length()).equals(" (-)")){
				s = firstLine;
			}
			else{
				s = firstLine.substring(0,firstLine.length()-4);
			}
		}
		return s;
	}

	/**
	 * Moves to the next question or stage after an answer, called from the dialog's next button or
	 * the auto-advance timer.
	 */
	private void advanceStage(){ 
		if(stage == 2){
			// stage2Index has already been incremented, so reaching 4 means the round of four is
			// done.
			if(stage2Index<4){
				showNextQuestion();
			}
			else{
				retries++;
				// After the second round stage 2 fades out and stage 3 starts stepDelayMs later
				// with its title.
				if(retries ==2){
					new Handler().postDelayed(new Runnable() {
						public void run() {
							hideStageTwoAnswers();
						}
					}, transitionDelay);

					new Handler().postDelayed(new Runnable() {
						public void run() {
							stage=3;
							stageNumber=3;
							showStageTitle();         
						}
					}, transitionDelay+stepDelayMs); 	

				}	
				else if(retries ==1){
					//second round with the word hidden
					stage2Index=0;  
					// The same four words return in a new order.
					hideWord=true;
					Collections.shuffle(stage2Items); 
					showNextQuestion();
				}
			}
		}
		else if(stage == 3){
			// Four stage-3 questions are asked before stage 4.
			if(stage3Index<4){
				showNextQuestion();
			}
			else{
				new Handler().postDelayed(new Runnable() {
					public void run() {
						hideStageThree();
					}
				}, transitionDelay);  

				// Stage 4 starts without a title.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						stage=4;
						showStageFour();
					}
				}, transitionDelay+stepDelayMs); 	
			}
		}
		else if(stage == 4){
			// When stage 4 runs out of questions, stage 5 begins on the same views with no
			// transition.
			if(stage4Index < stage5Questions.size()) {
				showNextQuestion();
			}
			else{
				stage=5;
				showNextQuestion();
			}
		}
		else if(stage == 5){
			if(stage5Index < stage6Questions.size()) {
				showNextQuestion();
			}
			else{   // finished all questions
				// Options are disabled so no further answer is taken while the lesson ends.
				listen4.setEnabled(false);
				stage4Btn1.setEnabled(false);
				stage4Btn2.setEnabled(false);
				stage4Btn3.setEnabled(false);

				// App languages without sentence data end after stage 5; the others fade to stage
				// 6, titled 4.
				if(!appLang.equals("en") && !appLang.equals("chs") && !appLang.equals("fr") && !appLang.equals("de") && !appLang.equals("it") && !appLang.equals("ja") && !appLang.equals("ko") && !appLang.equals("es")){
					adShown=true;
					finishCourse();
				}
				else{
					new Handler().postDelayed(new Runnable() {
						public void run() {
							hideStageFour();
						}
					}, transitionDelay);  

					new Handler().postDelayed(new Runnable() {
						public void run() {
							stageNumber=4;
							stage=6;
							showStageTitle();          
						}
					}, transitionDelay+stepDelayMs); 	
				}
			}
		}
		else if(stage == 6){
			// Stage 6 has one sentence, so its answer ends the lesson.
			adShown=true;
			finishCourse();
		}
	}

	/**
	 * Stages 4 and 5 share setupStage4.
	 */
	private void showNextQuestion(){
		if(stage==2){
			setupStage2();
		}
		else if(stage==3){
			setupStage3();
		}
		else{  
			setupStage4();
		}		
	}

	/**
	 * choice is the 1-based choice compared with correctChoice; answer is the text recorded for
	 * review.
	 */
	private void onChoiceSelected(String answer, int choice){
		// The toggles are disabled until the next setup enables them again.
		popupButton.setEnabled(false);
		if(hasPhonetics){
			romButton2.setEnabled(false);
		}
		if(stage==2){
			// Stage 2 and stage 6 only advance their counters; stages 3 to 5 also set answered to
			// lock their buttons.
			stage2Index++;
			listen2.setBackgroundResource(R.drawable.xcircle_g3);
			listen2.setEnabled(false);
			choicePic1.setEnabled(false);
			choicePic2.setEnabled(false);
			choicePic3.setEnabled(false);
			choicePic4.setEnabled(false);
		}     
		else if(stage==3){
			listen3.setBackgroundResource(R.drawable.xcircle_g3);
			listen3.setEnabled(false);
			answered = true;
			stage3Index++;  
		}
		else if(stage==4){
			listen4.setBackgroundResource(R.drawable.xcircle_g3);
			listen4.setEnabled(false);
			answered = true;
			stage4Index++;
		}
		else if(stage==5){
			answered = true;
			stage5Index++;
		}  
		else if(stage==6){
			stage6Index++;
		}
		// Each right answer is worth 10 points; every answer, right or wrong, grows the bar by one
		// step.
		if(choice==correctChoice){
			bunnyImage=R.drawable.i_bunnysml;
			score+=10;
		}
		else{
			bunnyImage=R.drawable.i_bunnysad;
		}
		scoreWidth+=stepWidth; 
		updateScore();
		// appendAnswer may replace answer with a fuller form before recording it.
		appendAnswer(answer,choice);
		// With the flag on, stages 2 to 5 skip the dialog and move on after transitionDelay; stage
		// 6 always shows it.
		if(showAnswersBool && stage!=6){
			new Handler().postDelayed(new Runnable() { 
				public void run() {
					advanceStage();			
				}
			}, transitionDelay);   
		}   
		else{	
			showAnswerDialog();   
		}
	}

	/**
	 * Adds the given answer to allAnswers: in stages 3 and 5 with phonetics the chosen option plus
	 * its phonetic line, to line up with allCorrects; in stage 6 the typed sentence, with a
	 * trailing space when it is wrong.
	 */
	private void appendAnswer(String answer, int choice){
		if(stage==3){  
			if(hasPhonetics){
				if(choice==1){
					answer= stage3Current.getOption1()+"\n"+stage3Current.getPhoneticOption1();
				}
				else if(choice==2){
					answer= stage3Current.getOption2()+"\n"+stage3Current.getPhoneticOption2();
				}
				else{
					answer= stage3Current.getOption3()+"\n"+stage3Current.getPhoneticOption3();
				}
			}
		}
		else if(stage==5){
			if(hasPhonetics){
				if(choice==1){
					answer= trimLabel(stage4Current.getOption1())+"\n"+trimLabel(stage4Current.getPhoneticOption1());
				}
				else if(choice==2){
					answer= trimLabel(stage4Current.getOption2())+"\n"+trimLabel(stage4Current.getPhoneticOption2());
				}
				else{
					answer= trimLabel(stage4Current.getOption3())+"\n"+trimLabel(stage4Current.getPhoneticOption3());
				}	
			}
		}
		else if(stage==6){
			if(answer.equals(correctAnswer)){
				answer = correctAnswer;
			}
			else{		
				answer = typedAnswer+" "; 	
			}
		}
		allAnswers += answer + ",,";
	}

	/**
	 * Sets the favourite button by searching all stored favourites for targetWord; a database
	 * error leaves the not-favourite state set at the start.
	 */
	private void checkFavorite(String targetWord){
		favoriteList = new ArrayList<FavoriteEntry>();
		favButton.setBackgroundResource(R.drawable.xcircle_o3);
		favorited=false;
		try {
			FavoritesDb source = new FavoritesDb(this);
			source.open();
			favoriteList = source.getAllFavorites();
			source.close();
			if (favoriteList != null && favoriteList.size() > 0) {
				for(int i=0; i < favoriteList.size(); i++) {
					if(targetWord.equals(favoriteList.get(i).getTargetText())) {
						//fav found
						favButton.setBackgroundResource(R.drawable.xcircle_g3);
						favorited=true;
						return;
					}
				}  
				return;
			}
		}						
		catch (SQLiteException ex) {
			//do nothing
		}
	}

	/**
	 * One handler for every view; most cases check stage so taps on views of other stages do
	 * nothing.
	 */
	@Override 
	public void onClick(View row) {
		switch(row.getId()){  
		case R.id.bOk:
			// OK locks every stage-6 input, then scores 1 for an exact match with correctAnswer
			// and 0 otherwise.
			okButton.setEnabled(false);
			cancelButton.setEnabled(false);
			for(int i=0; i<answerButtonIds.length; i++) {  
				answerButtons[i].setEnabled(false);
			}
			if(typedAnswer.equals(correctAnswer)){
				onChoiceSelected(typedAnswer, 1);	
			}
			else{
				onChoiceSelected(typedAnswer, 0);	
			}
			break;
		// Stage-1 language switch: cycle the mode and redraw the panel.
		case R.id.iRom1:  
			if(stage==1){
				toggleLanguageMode();
				updateQuestionText();	
			}
			break;
		case R.id.iListen1:
			if(stage==1){
				playSound();
			}
			break;
		case R.id.iFavorites:
			if(stage==1){
				// Favourites are keyed by the target-language text: removing deletes by it, adding
				// stores the word's columns with fixed placeholder strings for fields this screen
				// has no data for.
				if(favorited){
					try {
						FavoritesDb source = new FavoritesDb(this);
						source.open();
						source.removeFavorite(favTable, courseWords.get(index).get(appLang));          	
						source.close();
					}
					catch (SQLiteException ex) {
						//do nothing
					}
					favorited=false;
					favButton.setBackgroundResource(R.drawable.xcircle_o3);
				}
				else{			
					String fakeExtra="no_extra";
					String fakeId="no_id";
					String fakeEmpty="no";     //arbitrary is empty 
					String englishText = courseWords.get(index).get("en");
					String targetWord = courseWords.get(index).get(appLang);
					String translatedWord = courseWords.get(index).get(langCode);
					String pictureWord = "no_image";
					String audioWord = courseWords.get(index).get("sf");
					try {
						FavoritesDb source = new FavoritesDb(this);
						source.open();
						// ja stores the target word twice plus the phonetic column; chs stores the
						// phonetic column with placeholders for the second fields; other languages
						// store the phonetic column only when phonetics are on.
						if(appLang.equals("ja")){
							source.addFavorite(favTable, fakeId, fakeEmpty, fakeExtra, englishText, targetWord, courseWords.get(index).get(appLang), "applang3", courseWords.get(index).get("ph"), translatedWord, pictureWord, audioWord);
						}  
						else if(appLang.equals("chs")){
							source.addFavorite(favTable, fakeId, fakeEmpty, fakeExtra, englishText, targetWord, "no_applang2", "no_applang3", courseWords.get(index).get("ph"), translatedWord, pictureWord, audioWord);
						}
						else{
							if(!hasPhonetics){
								source.addFavorite(favTable, fakeId, fakeEmpty, fakeExtra, englishText, targetWord, "no_appLang2", "no_applang3", "no_romlang", translatedWord, pictureWord, audioWord);	
							}
							else if(hasPhonetics){
								source.addFavorite(favTable, fakeId, fakeEmpty, fakeExtra, englishText, targetWord, "no_appLang2", "no_applang3", courseWords.get(index).get("ph"), translatedWord, pictureWord, audioWord);
							}
						}
						source.close();
					}
					catch (SQLiteException ex) {
						//do nothing
					}
					favorited=true;
					favButton.setBackgroundResource(R.drawable.xcircle_g3);
				}
			}	   
			break;
		case R.id.iNext:
			
			long clickTime = SystemClock.elapsedRealtime();
			// Taps within 200 ms of the last accepted one are dropped.
			if(lastClickTime != 0 &&  (clickTime - lastClickTime <= 200) ) {
				//ignore taps that come too fast
			} 
			else {

				lastClickTime = clickTime;

				if(stage==1){
					// Next walks words 0 to 5; on the sixth word it locks the stage-1 buttons and
					// hands over to stage 2 after nextDelayMs.
					if(index<6 ){ 		
						if(index<5){  
							index=index+1;
							showWord();	
							// Level-0 tip for the language switch on the second word, removed
							// again on the sixth.
							if(level==0){
								if(index==1){
									if (romShownInt<2){
										showRomPopup();
									}
								}
								else if (index==5){
									romPanel.setVisibility(View.GONE);
								}
							}
							// Instruction dialogs tied to a given app language, level and word,
							// offered while shown fewer than four times; ko at level 15 shows a
							// picture instead of text.
							if(polCasInt<4){
								if(appLang.equals("ja") && level==2 && index==5){
									showInstructionDialog(false, "");
								}
								else if(appLang.equals("ko") && ((level==0 && index==4) || (level==15 && index==5))){
									if(level==15 && index==5){
										showInstructionDialog(true, "inst_ko1");
									}
									else{
										showInstructionDialog(false, "");
									}
								}
								else if(appLang.equals("chs") && level==2 && index==4){
									showInstructionDialog(false, "");
								}
								else if(appLang.equals("es") && level==10 && index==4){  
									showInstructionDialog(false, "");
								}
								else if(appLang.equals("en") && level==15 && index==4){  
									showInstructionDialog(false, "");
								}
								else if(appLang.equals("fr") && level==10 && index==4){  
									showInstructionDialog(false, "");
								}
								else if(appLang.equals("it") && level==13 && index==4){  
									showInstructionDialog(false, "");
								}
								else if(appLang.equals("de") && level==13 && index==4){
									showInstructionDialog(false, "");
								}
							}
						}
						else if(index==5) {	
							nextButton.setEnabled(false);
							backButton.setEnabled(false);
							favButton.setEnabled(false);
							listenButton.setEnabled(false);
							romButton.setEnabled(false);  
							new Handler().postDelayed(new Runnable() {
								public void run() {
									hideStageOne();
								}
							}, nextDelayMs); 
							new Handler().postDelayed(new Runnable() { 
								public void run() {
									stage=2;
									stageNumber=2;
									showStageTitle();	
								}
							}, nextDelayMs+stepDelayMs); 
						}
					}
				}
			}
			break;
		case R.id.iBack:
			if(stage==1){
				// Back on the first word leaves the lesson through the confirmation dialog.
				if(index>0){
					index=index-1;
					showWord();
				}
				else{
					onBackPressed();
				}
			}
			break;
		case R.id.iPopup:
			toggleShowAnswers();		     
			break;
		case R.id.iRom2:   
			// The stage 2 to 5 toggle redraws only what depends on phoneticChoice in the current
			// stage.
			if(hasPhonetics){
				if(stage==2){
					toggleLanguageMode();
					updateStage2Text();
				}
				else if(stage==3){
					toggleLanguageMode();
					updateOptionLabels();
				}
				else if(stage==4){
					toggleLanguageMode();
					updateOptionLabels();
					updateStage4Text();
				}  
				else if(stage==5){
					toggleLanguageMode();
					updateOptionLabels();
				}
			}	
			break;
		case R.id.iPic2A:  
			// onChoiceSelected runs first; the marks are set right after, while the dialog or
			// auto-advance is still waiting.
			if(stage==2){
				onChoiceSelected(option1,1);	
				if(option1.equals(correctAnswer)){
					answerMark1.setVisibility(View.VISIBLE);
					answerMark1.setBackgroundResource(R.drawable.inst_correct);
				} 
				else{
					showAnswerMarks(1);	
				}
			}
			break;
		case R.id.iPic2B:  
			if(stage==2){
				onChoiceSelected(option2,2);	
				if(option2.equals(correctAnswer)){
					answerMark2.setVisibility(View.VISIBLE);
					answerMark2.setBackgroundResource(R.drawable.inst_correct);
				}
				else{
					showAnswerMarks(2);
				}
			}
			break;  
		case R.id.iPic2C:
			if(stage==2){
				onChoiceSelected(option3,3);		
				if(option3.equals(correctAnswer)){
					answerMark3.setVisibility(View.VISIBLE);
					answerMark3.setBackgroundResource(R.drawable.inst_correct);
				}
				else{
					showAnswerMarks(3);	
				}
			}
			break;
		case R.id.iPic2D:
			if(stage==2){
				onChoiceSelected(option4,4);	
				if(option4.equals(correctAnswer)){
					answerMark4.setVisibility(View.VISIBLE);
					answerMark4.setBackgroundResource(R.drawable.inst_correct);
				}
				else{
					showAnswerMarks(4);	
				}
			}
			break;
		case R.id.iListen2:
			if(stage==2){
				playSound();
			}
			break;
		// Tapping the hidden word reveals it for the current question.
		case R.id.tText2:  
			if(stage==2){
				hideWord=false;   
				updateStage2Text();
			}
			break;
		case R.id.iListen3:
			if(stage==3){
				if(answered==false){
					playSound();
				}
			}
			break;	    
		case R.id.button3A:
			if(stage==3){
				if(answered==false){
					highlightStage3Choice(1); 
					onChoiceSelected(option1,1);
				}
			}
			break;
		case R.id.button3B:
			if(stage==3){
				if(answered==false){
					highlightStage3Choice(2); 
					onChoiceSelected(option2,2);
				}
			}
			break;
		case R.id.button3C:
			if(stage==3){
				if(answered==false){
					highlightStage3Choice(3); 
					onChoiceSelected(option3,3);
				}
			}    
			break;
		// The stage 4 and 5 handlers rely on answered instead of a stage check, as only those
		// stages show these views.
		case R.id.iListen4:
			if(answered==false){
				playSound();
			}
			break;	    
		case R.id.button4A:
			if(answered==false){
				highlightStage4Choice(1); 
				onChoiceSelected(option1,1);
			}
			break;
		case R.id.button4B:
			if(answered==false){
				highlightStage4Choice(2); 
				onChoiceSelected(option2,2);
			}
			break;
		case R.id.button4C:
			if(answered==false){
				highlightStage4Choice(3); 
				onChoiceSelected(option3,3);
			}    
			break;
		// Cancel clears the typed sentence and re-enables the parts.
		case R.id.bCancel:  
			resetAnswerButtons();	
			break;
		// Each part button passes its own view from answerButtons.
		case R.id.button6A:
			onAnswerTapped(answerButtons[0]);
			break;
		case R.id.button6B:
			onAnswerTapped(answerButtons[1]);
			break;
		case R.id.button6C:
			onAnswerTapped(answerButtons[2]);
			break;
		case R.id.button6D:
			onAnswerTapped(answerButtons[3]);
			break;
		case R.id.button6E:
			onAnswerTapped(answerButtons[4]);
			break;
		case R.id.button6F:
			onAnswerTapped(answerButtons[5]);
			break;
		case R.id.button6G:
			onAnswerTapped(answerButtons[6]);
			break;
		case R.id.button6H:
			onAnswerTapped(answerButtons[7]);
			break;
		case R.id.button6I:
			onAnswerTapped(answerButtons[8]);
			break;
		case R.id.button6J:
			onAnswerTapped(answerButtons[9]);
			break;
		default:
			break;
		}
	}

	/**
	 * Highlights the right option and, if the tap was wrong, the tapped one in the other colour.
	 */
	private void highlightStage3Choice(int choice){
		if(correctChoice==1){
			stage3Btn1.setBackgroundResource(R.drawable.xbox_o7);
		} 
		else if(correctChoice==2){
			stage3Btn2.setBackgroundResource(R.drawable.xbox_o7);
		} 
		else if(correctChoice==3){
			stage3Btn3.setBackgroundResource(R.drawable.xbox_o7);
		}	 
		if(choice != correctChoice){
			if(choice==1){
				stage3Btn1.setBackgroundResource(R.drawable.xbox_p7);
			}	
			else if(choice==2){
				stage3Btn2.setBackgroundResource(R.drawable.xbox_p7);
			}
			else if(choice==3){
				stage3Btn3.setBackgroundResource(R.drawable.xbox_p7);
			}
		}
	}

	/**
	 * Same highlighting for the buttons shared by stages 4 and 5.
	 */
	private void highlightStage4Choice(int choice){
		if(correctChoice==1){
			stage4Btn1.setBackgroundResource(R.drawable.xbox_o7);
		} 
		else if(correctChoice==2){
			stage4Btn2.setBackgroundResource(R.drawable.xbox_o7);
		} 
		else if(correctChoice==3){
			stage4Btn3.setBackgroundResource(R.drawable.xbox_o7);
		}	 
		if(choice != correctChoice){
			if(choice==1){
				stage4Btn1.setBackgroundResource(R.drawable.xbox_p7);
			}	
			else if(choice==2){
				stage4Btn2.setBackgroundResource(R.drawable.xbox_p7);
			}
			else if(choice==3){
				stage4Btn3.setBackgroundResource(R.drawable.xbox_p7);
			}
		}
	}

	/**
	 * Wrong-tap feedback: all four marks show, the right picture gets the correct mark and the
	 * tapped one the wrong mark; the other two keep the blank image from setupStage2.
	 */
	private void showAnswerMarks(int choice){
		answerMark1.setVisibility(View.VISIBLE);   
		answerMark2.setVisibility(View.VISIBLE);  
		answerMark3.setVisibility(View.VISIBLE);   
		answerMark4.setVisibility(View.VISIBLE);  
		if(correctChoice==1){
			answerMark1.setBackgroundResource(R.drawable.inst_correct);
		}
		else if(correctChoice==2){
			answerMark2.setBackgroundResource(R.drawable.inst_correct);
		}
		else if(correctChoice==3){
			answerMark3.setBackgroundResource(R.drawable.inst_correct);
		}
		else{
			answerMark4.setBackgroundResource(R.drawable.inst_correct);
		}
		if(choice==1){
			answerMark1.setBackgroundResource(R.drawable.inst_wrong);
		}
		else if(choice==2){
			answerMark2.setBackgroundResource(R.drawable.inst_wrong);
		}  
		else if(choice==3){
			answerMark3.setBackgroundResource(R.drawable.inst_wrong);
		}
		else if(choice==4){
			answerMark4.setBackgroundResource(R.drawable.inst_wrong);
		}
	}   

	/**
	 * Fades in the stage-1 tip about the language switch and counts the showing in ROM_CT; its
	 * close button only hides the panel.
	 */
	private void showRomPopup(){
		romPanel.setAlpha(0f);
		romPanel.setVisibility(View.VISIBLE);
		TextView instText = (TextView)romPanel.findViewById(R.id.tInst);		
		instText.setText(getString(getResources().getIdentifier("rom_text_"+langCode,"string",getPackageName())));
		ImageView backBtnLayout = (ImageView)romPanel.findViewById(R.id.bExit);	
		romPanel.bringToFront();
		romPanel.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
		backBtnLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick (View v) {
				romPanel.setVisibility(View.GONE);					
			}
		});
		romShownInt = prefs.getInt("ROM_CT", 0);
		romShownInt++;
		prefs=getSharedPreferences("prefs_string", MODE_PRIVATE);   
		SharedPreferences.Editor editor=prefs.edit();
		editor.putInt("ROM_CT", romShownInt);
		editor.commit();	

	} 

	/**
	 * Same as showRomPopup for the stage-2 show-answers tip, counted in POP_CT.
	 */
	private void showPopPopup(){
		popPanel.setAlpha(0f);
		popPanel.setVisibility(View.VISIBLE);
		TextView instText = (TextView)popPanel.findViewById(R.id.tInst);
		instText.setText(getString(getResources().getIdentifier("pop_text_"+langCode,"string",getPackageName())));
		ImageView backBtnLayout = (ImageView)popPanel.findViewById(R.id.bExit);	
		popPanel.bringToFront();
		popPanel.animate().alpha(1f).setDuration(fadeInMs).setListener(null);
		backBtnLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick (View v) {
				popPanel.setVisibility(View.GONE);				
			}
		});
		popShownInt = prefs.getInt("POP_CT", 0);
		popShownInt++;
		prefs=getSharedPreferences("prefs_string", MODE_PRIVATE);   
		SharedPreferences.Editor editor=prefs.edit();
		editor.putInt("POP_CT", popShownInt);
		editor.commit();	
	} 

	/**
	 * Appends the tapped part to typedAnswer and locks that button; a space follows every part but
	 * the last, except with phonetics in target-script mode. Example: tapping Je, suis, la gives
	 * Je , then Je suis , then Je suis la.
	 */
	private void onAnswerTapped(Button button){
		blanksFilled++;
		button.setBackgroundResource(R.drawable.xbox_g6);
		button.setEnabled(false);
		tappedText = button.getText().toString(); 
		typedAnswer+=tappedText;
		if(!hasPhonetics || phoneticChoice!=0){
			if(blanksFilled<blankCount){
				typedAnswer+=" ";  
			}
		}
		text6.setText(typedAnswer);
	}

	/**
	 * Three cases: exiting finishes at once, a shown or pending ad blocks the key, and otherwise a
	 * dialog asks before leaving.
	 */
	@Override
	public void onBackPressed() {
		if (exiting){
			super.onBackPressed();
		}
		else if (adShown || adPending){ 
			//ignore

		}	  
		else{		
			View dialogView = getLayoutInflater().inflate(R.layout.d_goback, null);
			ImageView yesButton = (ImageView)dialogView.findViewById(R.id.byes);
			ImageView noButton = (ImageView)dialogView.findViewById(R.id.bno);
			yesButton.requestLayout();
			yesButton.getLayoutParams().height = smallIconSize;
			yesButton.getLayoutParams().width = smallIconSize;
			noButton.requestLayout();
			noButton.getLayoutParams().height = smallIconSize;
			noButton.getLayoutParams().width = smallIconSize;

			// This dialog is cancelable, so the back key or an outside touch closes it and the
			// lesson goes on.
			backDialog = new AlertDialog.Builder(CourseQuiz.this).create();
			backDialog.setCancelable(true);
			backDialog.setView(dialogView);
			backDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			backDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			backDialog.show();
			yesButton.setOnClickListener(new View.OnClickListener() {
				public void onClick (View v) {
					backDialog.dismiss();
					// Calls the default back handling directly so the confirmation is not shown
					// again.
					CourseQuiz.super.onBackPressed();
					overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);  							
				}
			});
			noButton.setOnClickListener(new View.OnClickListener() {
				public void onClick (View v) {
					if (backDialog != null && backDialog.isShowing()) 
						backDialog.dismiss();						
				}
			});
		}

	}
}
