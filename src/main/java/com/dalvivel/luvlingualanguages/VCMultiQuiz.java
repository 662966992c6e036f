/*
 * Runs a multiple-choice vocabulary quiz as an Android activity, in a question mode or a
 * listen-only mode picked from a stored preference. onCreate loads a phrasebook group, turns each
 * word into a QuizItem with three shuffled wrong choices, trims or pads the list to exactly 16,
 * sizes the views from the screen metrics and may show an instruction dialog. Taps reach onClick,
 * which hands answers to checkAnswer; that method scores by button number, colours the buttons,
 * grows the progress bar, advances questionIndex and schedules ActionRunnable callbacks, while
 * showChoices fills the buttons for the current index and unlocks them. onResume builds a
 * SoundPool with one clip per question, indexed like questions, and onPause releases it.
 */
package com.dalvivel.luvlingualanguages;

import a2.SoundPoolHelper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogBuilder;

import com.jalriria.luvlingualearnfunfrenchlanguage.R;

import d.CustomDialog;

import ui.ActionClickListener;
import common.ActionRunnable;
import i2.CourseLoader;
import common.QuizItem;
import i2.SoundLoadListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import l2.ResourceHelper;

/**
 * Receives all its clicks itself through View.OnClickListener, so onClick tells the views apart by
 * their ids.
 */
public class VCMultiQuiz extends Activity implements View.OnClickListener {

	/**
	 * Opened on the "prefs_string" file in onCreate and opened again on that file in savePref, so
	 * every toggle is read and written through the same store.
	 */
	public SharedPreferences prefs;
	
	public boolean audioAvailable;

	public String appLanguage;
		
	public String setName;
	public String scoreLabel;
	public String setNameKey;
	public String questionType;
	public String setNumberKey;
	
	/**
	 * Built in onCreate from the final 16 questions, with "xz" appended after each entry; the two
	 * columns trade base and user texts at question index 8.
	 */
	public String leftColumnText = "";		
	public String rightColumnText = "";
	
	public String keyLanguage;
	public String feedbackImageName;
	
	/**
	 * Holds the answerText of the question just answered, filled only when the answer dialog is
	 * built.
	 */
	public String currentAnswerText = "";
	
	/**
	 * Used both as the delay before the post-answer callback and as the delay before posting the
	 * finished result.
	 */
	public final long feedbackDelayMs = 1200; 
	
	/**
	 * Allows one overlay at a time. showToast and the back-menu branch of onBackPressed do nothing
	 * while it is true.
	 */
	public boolean dialogShowing;
	
	/**
	 * Makes the hint one-shot per question; it is reset in onCreate, and the hint button then
	 * shows the first character of the user text.
	 */
	public boolean hintShown;
	
	/**
	 * Indexes both questions and itemSoundIds. checkAnswer increments it right after an answer, so
	 * during feedback it already points at the next question.
	 */
	public int questionIndex;
	/**
	 * A raw count of correct answers until the finished quiz's back press scales it to a
	 * percentage.
	 */
	public int score;
	
	
	public boolean largeLayout;
	
	public ScrollView scrollView;
	public TextView topText;
	public TextView questionText;
	
	public Button hintButton;
	
	public ImageView listenIcon;	
	
	public Button buttonA;
	public Button buttonB;
	public Button buttonC;
	public Button buttonD;
	
	public int topHeightLarge;
	public int topHeightSmall;
	
	/**
	 * Set by checkAnswer and cleared only by showChoices, so repeated taps, hints and listening
	 * are ignored between an answer and the next question.
	 */
	public boolean answerLocked;
	
	
	public TextView barBackground;	
	public TextView totalText;	
	public TextView scoreText;
	/**
	 * Starts at 0 and grows by barStepWidth on each answer; ResourceHelper.scoreBarWidth turns it
	 * into the filled width of the bar.
	 */
	public int progressWidth;	
	
	/**
	 * Equals (screenWidth / 3) / 16 after onCreate. For example, 1080 px gives 360 / 16 = 22 px
	 * per answer.
	 */
	public int barStepWidth;
	public int barPadding;
	public int barTotalWidth;
	public int barHeightSmall;
	public int barHeightLarge;
	
	public ImageView answersIcon;
	public ImageView soundsIcon;	
	public ImageView textFormatIcon;
	public ImageView goBackIcon;
	
	
	// DIALOGS, ALERTS AND TOASTS
	
	public CustomDialog feedbackDialog;
	public CustomDialog instructionDialog;
	public CustomDialog toastDialog;
	public CustomDialog backMenuDialog;

	public int buttonHeight;
	public int questionHeight;

	public int menuIconSize;
	public int bigButtonSize;
	
	public int dialogImageSize;
	public int	buttonHeightSmall;
	
	
	/**
	 * Receives each selected choice followed by "xz", in the order of answering.
	 */
	public String answerLog = "";
	
	public boolean questionMode;
	public boolean listenOnly;
		
	/**
	 * Holds QuizItem objects. After onCreate it has exactly 16 entries whenever the course gave
	 * any words at all.
	 */
	public ArrayList questions;
	
	public boolean usesPhonetics;
	
	// Sounds
	
	public SoundPool soundPool;
	public boolean soundsOff;
	public boolean answersOff;
	public int correctSoundId;
	public int wrongSoundId;
	/**
	 * Sound ids from soundPool, one per question and in the same order, so
	 * itemSoundIds[questionIndex] is the clip for the current item.
	 */
	public int[] itemSoundIds;
    /**
     * The stored launch count as read before this launch's increment; together with the license
     * check it decides whether the controls get click listeners.
     */
    public int checkCount;

    public boolean romanOff;

    public boolean darkMode;

    public boolean quizFinished;

    /**
     * Set when the finished quiz has scaled its score and posted the result, so a later back press
     * does neither again.
     */
    public boolean resultPosted;

    /**
     * Chooses which side of the item is the prompt in showChoices; while false, the user text is
     * the prompt and the base texts are the choices.
     */
    public boolean secondHalf;

    /**
     * Reads the language and layout settings, builds and sizes the quiz, binds views, and wires
     * the listeners and the optional instruction dialog. The questions must exist before onResume,
     * which sizes itemSoundIds from them.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        appLanguage = getString(R.string.app_language);
        scoreLabel = getString(R.string.score);
        setNameKey = getString(R.string.setname);	
        setNumberKey = getString(R.string.set_no);
        
        usesPhonetics = ResourceHelper.isTrue(getString(R.string.uses_phonetics));
        
        // Each stored toggle has its own default: sounds start off, while answers, large layout,
        // romanization and dark mode start false.
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        answersOff = prefs.getBoolean(getString(R.string.answers_off), false);
        
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        soundsOff = prefs.getBoolean(getString(R.string.sounds_off), true);
        keyLanguage = prefs.getString(getString(R.string.sp_keylang), "en");
		romanOff = prefs.getBoolean(getString(R.string.roman_off), false);
		
		darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);

        prefs.getBoolean("DALVIVEL", false);

        prefs.getString(getString(R.string.key_ct), "MultiQuiz");
        // Adds one to the stored counter on every creation; the value read before the increment is
        // what the listener check compares with 6.
        checkCount=prefs.getInt("CHECK_COUNT3", 0);
        prefs.edit().putInt("CHECK_COUNT3", checkCount + 1).apply();
        
		// Only the exact value "LQ" turns on listen-only mode. Every other value, including the
		// default "0", turns on question mode, so exactly one of the two flags is true.
		questionType = prefs.getString(getString(R.string.key_qt), "0");
		
		if (questionType.equals("LQ"))
			listenOnly = true;
		else
			questionMode = true;
        
        Bundle extras = getIntent().getExtras();
        // Without extras, setName stays null and setNumber stays 0, so the instruction
        // dialog is shown.
        if(extras != null)
        {
            extras.getString(getString(R.string.filename));
            setName = extras.getString(setNameKey, "greetings1");
            setNumber = extras.getInt(setNumberKey,  0);
        }

		// The group file depends on the app language: "ma" uses one file, pl/ru/tr/uk a second,
		// cs/pt/sv a third, and every other language uses "z_phrasebook".
		ArrayList phrasebook = new ArrayList();			
		String phrasebookFileName = "z_phrasebook";
		
		if (appLanguage.equals("ma")) {
			phrasebookFileName = "z_phrasebook3b";
		}						
		else if (appLanguage.equals("pl") || appLanguage.equals("ru") || appLanguage.equals("tr")|| appLanguage.equals("uk"))
				phrasebookFileName = "z_phrasebook_v1a";
		else if (appLanguage.equals("cs") || appLanguage.equals("pt") || appLanguage.equals("sv"))					
				phrasebookFileName = "z_phrasebook_v3a";
			
			
		// Loads the entries of the group named by setName; with no extras setName is null and that
		// value is passed as it is.
		phrasebook = CourseLoader.loadGroup(this, phrasebookFileName, setName);
        // Each course word is a HashMap read by the keys "b", "r", "u" and "a" below, and
        // keyLanguage is passed along with the group.
        ArrayList courseWords = CourseLoader.loadCourseWords(this, phrasebook, keyLanguage);
        
    
		// randomize and get number of items for each set
		
		Collections.shuffle(courseWords);

		// One QuizItem per course word, built before any trimming, so every word gets distractors
		// drawn from the whole course.
		ArrayList allQuestions = new ArrayList();
				
		// add correct answer to wrong multiple choice options in random index
		for (int q = 0; q < courseWords.size(); q++) {
			
			// The course needs at least four words, because three distractors are read from
			// positions 0 to 2 of the other words.
			ArrayList answerChoices = new ArrayList();							
			// Removing by equality drops only one matching map. A word listed twice can therefore
			// still appear as a distractor of itself.
			ArrayList candidateAnswers = new ArrayList(courseWords);
				
				// Get wrong multiple choice options and correct answer
				// and put them in answerChoices ArrayList
			candidateAnswers.remove(courseWords.get(q));
			Collections.shuffle(candidateAnswers);
			
			answerChoices.add(candidateAnswers.get(0));
			answerChoices.add(candidateAnswers.get(1));				
			answerChoices.add(candidateAnswers.get(2));									
			answerChoices.add(courseWords.get(q));					
			// Shuffling after the correct word is appended at the end places it at a random
			// position from 1 to 4.
			Collections.shuffle(answerChoices);
					
			QuizItem newItem = new QuizItem();
			newItem.word = (String) ((HashMap) courseWords.get(q)).get("b");
			
			// With phonetics the prompt and the choices get the "r" line under the "b" text, and
			// answerText stacks "b", "r" and "u".
			if (usesPhonetics) {
				newItem.baseWithRoman = (String) ((HashMap) courseWords.get(q)).get("b") + "\n" + (String) ((HashMap) courseWords.get(q)).get("r");
				newItem.answerText = (String) ((HashMap) courseWords.get(q)).get("b") + "\n" + (String) ((HashMap) courseWords.get(q)).get("r") + "\n" + (String) ((HashMap) courseWords.get(q)).get("u");
				newItem.romanized = (String) ((HashMap) courseWords.get(q)).get("r");
				
				newItem.displayChoice1 = (String) ((HashMap) answerChoices.get(0)).get("b") + "\n" + (String) ((HashMap) answerChoices.get(0)).get("r");
				newItem.displayChoice2 = (String) ((HashMap) answerChoices.get(1)).get("b") + "\n" + (String) ((HashMap) answerChoices.get(1)).get("r");
				newItem.displayChoice3 = (String) ((HashMap) answerChoices.get(2)).get("b") + "\n" + (String) ((HashMap) answerChoices.get(2)).get("r");
				newItem.displayChoice4 = (String) ((HashMap) answerChoices.get(3)).get("b") + "\n" + (String) ((HashMap) answerChoices.get(3)).get("r");
			} else {
				newItem.baseWithRoman = (String) ((HashMap) courseWords.get(q)).get("b");
				newItem.answerText  = (String) ((HashMap) courseWords.get(q)).get("b") + "\n" + (String) ((HashMap) courseWords.get(q)).get("u");
				
				newItem.displayChoice1 = (String) ((HashMap) answerChoices.get(0)).get("b");
				newItem.displayChoice2 = (String) ((HashMap) answerChoices.get(1)).get("b");
				newItem.displayChoice3 = (String) ((HashMap) answerChoices.get(2)).get("b");
				newItem.displayChoice4 = (String) ((HashMap) answerChoices.get(3)).get("b");
			
			}
							
			// Takes the first character of "u", so that string must not be empty or substring
			// throws.
			newItem.hint = ((String) ((HashMap) courseWords.get(q)).get("u")).substring(0,1);			
			newItem.userText = (String) ((HashMap) courseWords.get(q)).get("u");
			
			newItem.baseText = (String) ((HashMap) courseWords.get(q)).get("b");
			newItem.audioName = (String) ((HashMap) courseWords.get(q)).get("a");
			
			newItem.userChoice1 = (String) ((HashMap) answerChoices.get(0)).get("u");
			newItem.userChoice2 = (String) ((HashMap) answerChoices.get(1)).get("u");					
			newItem.userChoice3 = (String) ((HashMap) answerChoices.get(2)).get("u");					
			newItem.userChoice4 = (String) ((HashMap) answerChoices.get(3)).get("u");
					
			newItem.baseChoice1 = (String) ((HashMap) answerChoices.get(0)).get("b");
			newItem.baseChoice2 = (String) ((HashMap) answerChoices.get(1)).get("b");					
			newItem.baseChoice3 = (String) ((HashMap) answerChoices.get(2)).get("b");					
			newItem.baseChoice4 = (String) ((HashMap) answerChoices.get(3)).get("b");
							
			// figure out correct answer number
			int correctAnswer = 0;
					
			// The first choice whose base text equals the word wins. For example, if the word
			// landed in slot 3 after the shuffle, baseChoice1 and baseChoice2 differ and
			// correctAnswer becomes 3. Only when no earlier slot matches is 4 assumed.
			if (newItem.baseText.equals(newItem.baseChoice1))
					correctAnswer = 1;
			else if (newItem.baseText.equals(newItem.baseChoice2))
					correctAnswer = 2;
			else if (newItem.baseText.equals(newItem.baseChoice3))
					correctAnswer = 3;
			else
					correctAnswer = 4;
					
			newItem.correctAnswer = correctAnswer;
			allQuestions.add(newItem);
		}
			

		// A second shuffle mixes the order of questions, separately from the order of choices
		// inside each question.
		Collections.shuffle(allQuestions);
		
		// Forces exactly 16 questions. Extra items are dropped from the end, and a short list is
		// padded by re-adding items from the front.
		if (allQuestions.size() > 16) {
			int excessQuestions = allQuestions.size() - 16;
			for(int i=0; i<excessQuestions; i++)
				allQuestions.remove(allQuestions.size() - 1);
		} else if (allQuestions.size() < 16) {
			// The padding loop reads indexes that may point at items it already added, so short
			// lists repeat in order. With 5 items it adds indexes 0 to 10, giving three passes
			// over the five words plus one more. An empty list fails at get(0).
			int neededQuestions = 16 - allQuestions.size();
			for (int i=0; i<neededQuestions; i++)
				allQuestions.add(allQuestions.get(i));		
		}
			
	
		questions = allQuestions;
				
		// Items 0 to 7 put the user text on the right and the base text on the left, while items 8
		// to 15 swap the sides, so each column mixes both kinds of text.
		for(int i=0; i<questions.size(); i++)
		{
			if(i<8) {
				rightColumnText += ((QuizItem) questions.get(i)).userText + "xz";
				if (usesPhonetics)
					leftColumnText += ((QuizItem) questions.get(i)).baseText + "\n"  + ((QuizItem) questions.get(i)).romanized + "xz";
				else
					leftColumnText += ((QuizItem) questions.get(i)).baseText  + "xz";
			} else {
				leftColumnText += ((QuizItem) questions.get(i)).userText + "xz";
				if (usesPhonetics)
					rightColumnText += ((QuizItem) questions.get(i)).baseText + "\n" + ((QuizItem) questions.get(i)).romanized + "xz";
				else
					rightColumnText += ((QuizItem) questions.get(i)).baseText + "xz";							
			}
		}
			
		
		// Every size below derives from the raw pixel metrics. On a 1080 x 1920 screen: icons 270,
		// big buttons 216, question height 384, dialog images 192, small choice buttons 240, small
		// top 160, small bar 135, large bar 128, large top 96.
		DisplayMetrics metrics = getResources().getDisplayMetrics();	

		int screenHeight = metrics.heightPixels;
		int screenWidth = metrics.widthPixels;
		
		menuIconSize = screenWidth/4;
		bigButtonSize = screenWidth/5;
		
		questionHeight = screenHeight/5;
		
		dialogImageSize = screenHeight/10;
		buttonHeightSmall = screenHeight/8;	
		
		topHeightSmall = screenHeight/12;
		
		barHeightSmall = screenWidth/8;
		barHeightLarge = screenHeight/15;

		topHeightLarge = screenHeight/20;
		// Integer division by questions.size(), which is 16 here, so the bar's filled part is a
		// whole multiple of the step.
		barStepWidth = (screenWidth/3) / questions.size();		
		barPadding = ResourceHelper.scoreBarPadding(screenWidth);
		// The step total plus padding. For example, 22 * 16 + barPadding = 352 + barPadding.
		barTotalWidth = barStepWidth * questions.size() + barPadding;
		
		// Large layout uses the smaller big-button size, a fifth of the width instead of a
		// quarter, for the back-menu icons.
		if (largeLayout)
			menuIconSize = bigButtonSize;
		
		// The two layouts share the ids looked up below; tQuestion and bHint are looked up only in
		// question mode.
		if (questionMode)		
			setContentView(R.layout.vc_multi_quiz);			
			
			else
				setContentView(R.layout.vc_listen);			
		
    	goBackIcon = (ImageView) findViewById(R.id.iGoBack);
		soundsIcon = (ImageView) findViewById(R.id.iSounds);
		textFormatIcon = (ImageView) findViewById(R.id.iTextFormat);	
		answersIcon = (ImageView) findViewById(R.id.iAnswers);
		



		topText = (TextView) findViewById(R.id.tTop);							
		scrollView = (ScrollView) findViewById(R.id.scrollView);		
		listenIcon = (ImageView) findViewById(R.id.bListen);											
		
		buttonA = (Button) findViewById(R.id.buttonA);
		buttonB = (Button) findViewById(R.id.buttonB);
		buttonC = (Button) findViewById(R.id.buttonC);
		buttonD = (Button) findViewById(R.id.buttonD);

		if (questionMode) {
								
			questionText = (TextView) findViewById(R.id.tQuestion);	
			hintButton = (Button) findViewById(R.id.bHint);
			
		}
	
		// Dark mode sets the bars and background to grey_75; otherwise the bars are grey_20 and
		// the background grey_6.
		if (darkMode) {

			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
			scrollView.setBackgroundColor(getResources().getColor(R.color.grey_75));
		}
		else {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
			scrollView.setBackgroundColor(getResources().getColor(R.color.grey_6));

		}
		
		// Each toggle icon's background comes from ResourceHelper.toggleDrawableName for its
		// current flag, looked up by name in the app's drawables.
		if (answersOff)
			answersIcon.setBackgroundResource(getResources().getIdentifier(ResourceHelper.toggleDrawableName(true), "drawable", getPackageName()));		
		else
			answersIcon.setBackgroundResource(getResources().getIdentifier(ResourceHelper.toggleDrawableName(false), "drawable", getPackageName()));
			
		if (soundsOff)
			soundsIcon.setBackgroundResource(getResources().getIdentifier(ResourceHelper.toggleDrawableName(true), "drawable", getPackageName()));		
		else
			soundsIcon.setBackgroundResource(getResources().getIdentifier(ResourceHelper.toggleDrawableName(false), "drawable", getPackageName()));
		
		// The romanization toggle is hidden unless the course uses phonetics, and also when the
		// question type is "lq1".
		if (!usesPhonetics || questionType.equals("lq1"))
			textFormatIcon.setVisibility(View.INVISIBLE);
		else	{	
			textFormatIcon.setImageResource(getResources().getIdentifier("mi_changelanguage_" + appLanguage, "drawable", this.getPackageName()));
			textFormatIcon.setBackgroundResource(getResources().getIdentifier(ResourceHelper.toggleDrawableName(romanOff), "drawable", getPackageName()));
		}

        // The score-bar views are found inside rScoreBar, not in the whole layout.
        View scoreView = findViewById(R.id.rScoreBar);
        scoreText = (TextView) scoreView.findViewById(R.id.tScoreText);
        totalText = (TextView) scoreView.findViewById(R.id.tTotal);
        barBackground = (TextView) scoreView.findViewById(R.id.tBkgd);

		// The inner texts are 4 px shorter than the bar, and the bar is made 4 px wider than
		// barTotalWidth, leaving room around the fill.
		if (largeLayout) {
			scoreView.getLayoutParams().height = barHeightLarge;	
			totalText.setHeight(barHeightLarge - 4);	
	        barBackground.setHeight(barHeightLarge - 4);
			}
		else {
			scoreView.getLayoutParams().height = barHeightSmall;				
			totalText.setHeight(barHeightSmall - 4);
	        barBackground.setHeight(barHeightSmall - 4);
		}
		scoreView.getLayoutParams().width = barTotalWidth + 4;
									
		scoreText.setVisibility(View.INVISIBLE);			

		barBackground.setWidth(barTotalWidth);
		
		// progressWidth is still 0 at this point, so this sets the starting fill.
		totalText.setWidth(ResourceHelper.scoreBarWidth(progressWidth, barTotalWidth, barPadding));
				
		
		// Large layout raises the question, hint, choice and score text sizes; the hint and
		// question views are touched only in question mode.
		if (largeLayout) {
		if (questionMode) {
			questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
			hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
		}
			buttonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			buttonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			buttonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			buttonD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		} else {
			if (questionMode) {
				questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
				hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
				
			}
			buttonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
			buttonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
			buttonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
			buttonD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
			scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		}
		
		// In question mode the top text is collapsed to height 0 and the question text gets a
		// fifth of the screen height. In listen mode the top text gets a height and the listen
		// icon takes the question height.
		if (questionMode) {

			topText.requestLayout();
			topText.getLayoutParams().height = 0;

			questionText.requestLayout();
			questionText.getLayoutParams().height = questionHeight;
			
			setViewSize(listenIcon, bigButtonSize, bigButtonSize);
					
			hintButton.requestLayout();
			hintButton.getLayoutParams().height = bigButtonSize;
			hintButton.getLayoutParams().width = bigButtonSize;
			
			// In large layout the choice buttons use screenHeight/10, which is shorter than the
			// screenHeight/8 used otherwise (192 vs 240 on a 1920-high screen).
			buttonHeight = largeLayout ? dialogImageSize : buttonHeightSmall;			
		} else {
			if (largeLayout) {
				topText.requestLayout();
				topText.getLayoutParams().height = topHeightLarge;
				buttonHeight = buttonHeightSmall;
			} else {
				topText.requestLayout();
				topText.getLayoutParams().height = topHeightSmall;
				buttonHeight = buttonHeightSmall;
			}	
			setViewSize(listenIcon, questionHeight, questionHeight);
		}		
		
		// The four choice buttons share one height: buttonHeightSmall, or dialogImageSize for
		// question mode in large layout.
		buttonA.requestLayout();
		buttonA.getLayoutParams().height = buttonHeight;
		buttonB.requestLayout();
		buttonB.getLayoutParams().height = buttonHeight;
		buttonC.requestLayout();
		buttonC.getLayoutParams().height = buttonHeight;
		buttonD.requestLayout();
		buttonD.getLayoutParams().height = buttonHeight;

		
		buttonA.setGravity(Gravity.CENTER);
		buttonB.setGravity(Gravity.CENTER);
		buttonC.setGravity(Gravity.CENTER);
		buttonD.setGravity(Gravity.CENTER);	
			
		if (questionIndex == 8)
			secondHalf = true;
		
		// The first question is shown before the listeners are attached, and showChoices also
		// clears answerLocked.
		showChoices();
		
		// user can click hint button to see first letter		
			if (questionMode) {
				hintButton.setText("?");		
				hintShown = false;
		}
				
	// Java precedence groups this as (not restricted and licensed) or checkCount < 6. Because
	// checkCount is read before the increment, the first six creations attach listeners either
	// way; otherwise no control responds to taps.
	if (!(CourseLoader.isRestrictedBuild()) && CourseLoader.isLicensed(this) || checkCount < 6) {

		goBackIcon.setOnClickListener(this);
		soundsIcon.setOnClickListener(this);
		answersIcon.setOnClickListener(this);
		textFormatIcon.setOnClickListener(this);

		// Listen mode never looks up hintButton, so its listener is attached only in question
		// mode.
		if (!listenOnly)
			hintButton.setOnClickListener(this);
		
		listenIcon.setOnClickListener(this);		
		
		buttonA.setOnClickListener(this);
		buttonB.setOnClickListener(this);
		buttonC.setOnClickListener(this);
		buttonD.setOnClickListener(this);
	}
			// Shown only for set numbers 0 and 1. The image name is fixed, and the text key is
			// built from the mode and keyLanguage.
			if (setNumber < 2) {
	

				instructionImageName = "a_inst_course_m";	

		if (questionMode)	
			instructionTextKey = "is_c3_" + keyLanguage;
			
			else
				instructionTextKey = "is_lq_" + keyLanguage;


		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.d_inst_image_text, null);

		RelativeLayout rLayout = (RelativeLayout) layout.findViewById(R.id.rLayoutI);
		ImageView instructionImage = (ImageView) layout.findViewById(R.id.iInst);
		TextView instructionText = (TextView) layout.findViewById(R.id.tInst);
		
		ImageView dismissButton = (ImageView) layout.findViewById(R.id.bDismissI);		
		
		if(darkMode)
		{
			rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
			instructionText.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
			instructionText.setTextColor(getResources().getColor(R.color.grey_3));		
		}
			
		if (largeLayout)
			instructionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

		
		instructionImage.setBackgroundResource(this.getResources().getIdentifier(instructionImageName, "drawable", this.getPackageName()));
		
		// getIdentifier returns 0 when no such resource exists, and getString(0) then throws, so
		// "is_c3_" or "is_lq_" plus keyLanguage must exist as a string resource.
		instructionText.setText(getString(this.getResources().getIdentifier(instructionTextKey, "string", this.getPackageName())));
		
		setViewSize(dismissButton, dialogImageSize, dialogImageSize);
		
		// Not cancelable, so the instruction dialog is closed only through its dismiss button,
		// which passes code 1 to ActionClickListener.
		instructionDialog = new DialogBuilder (this).build();
		instructionDialog.setCancelable(false);		
		instructionDialog.setView(layout);
		instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		instructionDialog.show();	
		
		dismissButton.setOnClickListener(new ActionClickListener(this, 1));
		
	}	
    }
	
	/**
	 * Set only in onCreate's instruction branch and used there to look up the image and text
	 * resources.
	 */
	public String instructionImageName;
	public String instructionTextKey;

    /**
     * Read from the extras in onCreate, and stays 0 without them; values under 2 cause the
     * instruction dialog.
     */
    public int setNumber;
			
	
	/**
	 * Fills the four buttons and the prompt from questions[questionIndex], resets all four
	 * backgrounds to the neutral drawable, and unlocks answering. It reads romanOff each time, so
	 * the text-format toggle can call it again to redraw the current question.
	 */
	public final void showChoices() {
		
		String choice1;
		String choice2;
		String choice3;
		String choice4;
		
		// questionIndex must be below questions.size(); checkAnswer moves it up to 16 after the
		// last answer.
		QuizItem currentQuestion = (QuizItem)questions.get(questionIndex);
		String displayText = null;
		
		if (!secondHalf) {
			displayText = currentQuestion.userText;
			// Romanized lines are shown only when the course uses phonetics and romanOff is
			// false. In the first half they apply to the choices; in the second half they apply to
			// the prompt.
			if (usesPhonetics && !romanOff) {
				choice1 = currentQuestion.displayChoice1;
				choice2 = currentQuestion.displayChoice2;
				choice3 = currentQuestion.displayChoice3;
				choice4 = currentQuestion.displayChoice4;
			} else {
				choice1 = currentQuestion.baseChoice1;
				choice2 = currentQuestion.baseChoice2;
				choice3 = currentQuestion.baseChoice3;
				choice4 = currentQuestion.baseChoice4;				

			}
		} else {
			if (usesPhonetics && !romanOff)
				displayText = currentQuestion.baseWithRoman;
			else
				displayText = currentQuestion.baseText;			
			
			choice1 = currentQuestion.userChoice1;
			choice2 = currentQuestion.userChoice2;
			choice3 = currentQuestion.userChoice3;
			choice4 = currentQuestion.userChoice4;
		}			
			
			buttonA.setText(choice1);
			buttonB.setText(choice2);
			buttonC.setText(choice3);
			buttonD.setText(choice4);
			
			buttonA.setBackgroundResource(R.drawable.a_multi_b4);
			buttonB.setBackgroundResource(R.drawable.a_multi_b4);
			buttonC.setBackgroundResource(R.drawable.a_multi_b4);
			buttonD.setBackgroundResource(R.drawable.a_multi_b4);
		
		// Listen mode has no question text view, so its prompt is only the audio.
		if (questionMode)						
			questionText.setText(displayText);
	
		// Must run last so that answers are accepted only once the new texts are in place.
		answerLocked = false;
		}
				
	
	public int questionWeight;
	public boolean answeredCorrectly;
	
	/**
	 * Handles the toolbar toggles, the listen and hint buttons, and the four choices. The toggles
	 * work even while an answer is locked, but the choices, hint and listen return early while
	 * locked.
	 */
	@Override
	public void onClick(View view) {
		String selectedAnswer;
		
		switch (view.getId()) {
	
		case R.id.iGoBack:
			onBackPressed();			
		break;
		
		case R.id.iSounds:
			// Each toggle flips its flag, saves it under its resource key, swaps the icon
			// background and shows a brief toast with the new state.
			soundsOff = !soundsOff;
			savePref(getString(R.string.sounds_off), soundsOff);
			soundsIcon.setBackgroundResource(getResources().getIdentifier(ResourceHelper.toggleDrawableName(soundsOff), "drawable", getPackageName()));
			showToast(buildFeedbackMessage(getString(getResources().getIdentifier("is_gs_" + keyLanguage, "string", this.getPackageName())), soundsOff));
		break;

		case R.id.iAnswers:
			answersOff = !answersOff;			
			savePref(getString(R.string.answers_off), answersOff);
			answersIcon.setBackgroundResource(getResources().getIdentifier(ResourceHelper.toggleDrawableName(answersOff), "drawable", getPackageName()));
			showToast(buildFeedbackMessage(getString(getResources().getIdentifier("is_sa_" + keyLanguage, "string", this.getPackageName())), answersOff));
		break;
					
		case R.id.iTextFormat:
			romanOff = !romanOff;
			savePref(getString(R.string.roman_off), romanOff);
			textFormatIcon.setBackgroundResource(getResources().getIdentifier(ResourceHelper.toggleDrawableName(romanOff), "drawable", getPackageName()));

			showToast(buildFeedbackMessage(getString(getResources().getIdentifier("is_rom_" + keyLanguage, "string", this.getPackageName())), romanOff));			
			
			// Redraws the buttons so the change in romanization shows at once; it also clears
			// answerLocked.
			showChoices();
		break;
			
		case R.id.bListen:
			// Plays the current item's clip only when no answer is pending, audioAvailable is
			// true, and the pool exists. The pool is null from onPause until the next onResume.
			if (answerLocked) return;
			if (!audioAvailable) return;
			if (soundPool == null) return;
			
			int soundId = itemSoundIds[questionIndex];
			
			// A stored id of 0 shows the contact message instead of playing.
			if(soundId != 0)
			soundPool.play(soundId, 1, 1, 0, 0, 1);
			
			else
			Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
		break;
		
		case R.id.bHint:
			// The hint replaces the "?" on the button with the first character of the user text,
			// once per question.
			if (!questionMode) return;
			if (answerLocked) return;
			if (hintShown) return;
			hintShown = true;
			String hint = ((QuizItem)questions.get(questionIndex)).hint;
			hintButton.setText(hint);
		return;
		
		case R.id.buttonA:
			if (answerLocked) return;
		
			// This text goes only into answerLog. Correctness is decided by button number. In the
			// first half it is the phonetic display text even when romanOff is set.
			selectedAnswer = !secondHalf ? ((QuizItem)questions.get(questionIndex)).displayChoice1 : ((QuizItem)questions.get(questionIndex)).userChoice1;	
			checkAnswer(selectedAnswer, buttonA, 1);
			
		break;

		case R.id.buttonB:
			if (answerLocked) return;

			selectedAnswer = !secondHalf ? ((QuizItem)questions.get(questionIndex)).displayChoice2 : ((QuizItem)questions.get(questionIndex)).userChoice2;
			checkAnswer(selectedAnswer, buttonB, 2);

		break;
			
		case R.id.buttonC:
			if (answerLocked) return;

			selectedAnswer = !secondHalf ? ((QuizItem)questions.get(questionIndex)).displayChoice3 : ((QuizItem)questions.get(questionIndex)).userChoice3;
			checkAnswer(selectedAnswer, buttonC, 3);
		
		break;

		case R.id.buttonD:
			if (answerLocked) return;

			selectedAnswer = !secondHalf ? ((QuizItem)questions.get(questionIndex)).displayChoice4 : ((QuizItem)questions.get(questionIndex)).userChoice4;
			checkAnswer(selectedAnswer, buttonD, 4);
			
		break;

		}
	}	
	
	/**
	 * Scores by comparing the button number with the item's correctAnswer, not the text. It then
	 * records the choice, grows the bar, advances questionIndex and schedules the follow-up
	 * through ActionRunnable. Later taps are ignored until showChoices unlocks.
	 */
	public final void checkAnswer(String selectedAnswer, Button button, int selectedAnswerNumber) {
		answerLocked = true;
		
		answeredCorrectly = false;
				
		int correctAnswerNumber = ((QuizItem)questions.get(questionIndex)).correctAnswer;
		
		// A right answer colours only the chosen button. A wrong one colours the chosen button
		// with the wrong-answer drawable and also marks the correct button, found by its number 1
		// to 4.
		if (correctAnswerNumber == selectedAnswerNumber) {
			score ++;
			feedbackImageName = "a_bunnysml";				
			button.setBackgroundResource(R.drawable.a_multi_o4);								
			answeredCorrectly = true;	
		} else {			
			feedbackImageName = "a_bunnysad";				
			button.setBackgroundResource(R.drawable.a_multi_p4);
			Button correctAnswerButton;
			if (correctAnswerNumber == 1)
				correctAnswerButton = buttonA;
			else if (correctAnswerNumber == 2)
				correctAnswerButton = buttonB;
			else if (correctAnswerNumber == 3)
				correctAnswerButton = buttonC;
			else							
				correctAnswerButton = buttonD;
			
			correctAnswerButton.setBackgroundResource(R.drawable.a_multi_o4);										
		}
		
		// This delay, from ResourceHelper.feedbackDelay, is used only for the sound callback,
		// which is posted only when sounds are on.
		long delayTime = ResourceHelper.feedbackDelay(answersOff);		
		
		if (!soundsOff) {
			Handler delayForSound = new Handler();
			delayForSound.postDelayed(new ActionRunnable(this, 0), delayTime);			
		}
		
		answerLog += selectedAnswer + "xz";
		// After all 16 answers the fill reaches 16 * barStepWidth, which is barTotalWidth minus
		// barPadding.
		progressWidth += barStepWidth;
		
		barBackground.setWidth(barTotalWidth);
		totalText.setWidth(ResourceHelper.scoreBarWidth(progressWidth, barTotalWidth, barPadding));

		// Incremented before the feedback is built, so the code below reads the answered item at
		// questionIndex - 1.
		questionIndex ++;

		
		
		// With answers shown, a dialog with the answer text and a happy or sad image is built and
		// code 3 is posted after feedbackDelayMs. With answers off, code 2 is posted after the
		// same delay and no dialog is built.
		if(!answersOff) {	
			currentAnswerText = ((QuizItem) questions.get(questionIndex - 1)).answerText;
			
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.d_answer_text, null); 

			RelativeLayout rLayout = (RelativeLayout) layout.findViewById(R.id.rLayoutD);
			ImageView answerImage = (ImageView) layout.findViewById(R.id.iDisplayD);
			TextView answerText = (TextView) layout.findViewById(R.id.tTextD);
			ImageView dismissButton = (ImageView) layout.findViewById(R.id.bDismissD);		
			
			if (darkMode) {
				rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
				answerImage.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
				answerText.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
				answerText.setTextColor(getResources().getColor(R.color.grey_3));	
			}
				
			if (largeLayout)
				answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);

			
			answerImage.setImageResource(this.getResources().getIdentifier(feedbackImageName, "drawable", this.getPackageName()));
			answerText.setText(currentAnswerText);
			
			setViewSize(dismissButton, dialogImageSize, dialogImageSize);
		
			// Built but not shown here; like the other dialogs it is not cancelable, so only its
			// dismiss button, with code 2, closes it.
			feedbackDialog = new DialogBuilder (this).build();
			feedbackDialog.setCancelable(false);		
			feedbackDialog.setView(layout);
			feedbackDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);	
		
		Handler delayForAnswer = new Handler();
		delayForAnswer.postDelayed(new ActionRunnable(this, 3), feedbackDelayMs);	
		
		dismissButton.setOnClickListener(new ActionClickListener(this, 2));

			} else {
					
				Handler delayForText = new Handler();
				delayForText.postDelayed(new ActionRunnable(this, 2), feedbackDelayMs);
		
	}
	}	
		
	
	/**
	 * Shows a short message in a non-cancelable dialog and posts ActionRunnable code 1 after 1000
	 * ms. If another overlay has set dialogShowing, the message is dropped.
	 */
	public final void showToast(String title) {		

		if (!dialogShowing) {
			dialogShowing = true;
		} else
			return;
		
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.d_toast, null);

		TextView text = (TextView) layout.findViewById(R.id.toast_text);		
		text.setText(title);
		
		toastDialog = new DialogBuilder (this).build();
		toastDialog.setCancelable(false);		
		toastDialog.setView(layout);
		toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		toastDialog.show();	
		
		Handler delayForDialog = new Handler();
		delayForDialog.postDelayed(new ActionRunnable(this, 1), 1000);
	}	

	/**
	 * Opens the same "prefs_string" file again and uses apply, which writes asynchronously.
	 */
	public final void savePref(String newKey, boolean value) {
	    prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);		
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putBoolean(newKey, value);
	    editor.apply();
	}

	/**
	 * Before the quiz is finished, a back press opens a two-button menu unless another overlay is
	 * showing. After it is finished, the first press scales the score and posts the result, and
	 * any later press does nothing.
	 */
	@Override
	public final void onBackPressed() {
		
		if(!quizFinished) {
		
			if (!dialogShowing) {
				dialogShowing = true;

			LayoutInflater inflater = getLayoutInflater();
			
			View layout = inflater.inflate(R.layout.d_back_menu, null);
			
			RelativeLayout rLayout = (RelativeLayout) layout.findViewById(R.id.rLayoutB);
			ImageView returnToMenuButton = (ImageView) layout.findViewById(R.id.bMenu);

			ImageView dismissButton = (ImageView) layout.findViewById(R.id.bDismissB);				
					
			if(darkMode)
				rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
					
			setViewSize(returnToMenuButton, menuIconSize, menuIconSize);
			setViewSize(dismissButton, menuIconSize, menuIconSize);		
				
			backMenuDialog = new DialogBuilder (this).build();
			backMenuDialog.setCancelable(false);		
			backMenuDialog.setView(layout);
			backMenuDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			backMenuDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			backMenuDialog.show();
			
			// Both menu buttons route through ActionClickListener, with code 3 for the menu button
			// and 0 for dismiss.
			returnToMenuButton.setOnClickListener(new ActionClickListener(this, 3));

			dismissButton.setOnClickListener(new ActionClickListener(this, 0));
			}
		} else if (!resultPosted) {
			resultPosted = true;

			// Integer percent of the question count. For example, 12 right out of 16 gives 1200 /
			// 16 = 75; the division rounds toward zero.
			score = score * 100 / questions.size();
		
			new Handler().postDelayed(new ActionRunnable(this, 4), feedbackDelayMs);
		}
	}

	// Runs Activity.onBackPressed() for the given quiz, bypassing this class's override.
	public static void callSuperBackPressed(VCMultiQuiz quiz) {
		quiz.superBackPressed();
	}

	/**
	 * Private, so other classes can reach Activity.onBackPressed only through the static
	 * callSuperBackPressed.
	 */
	private void superBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Note the argument order, height before width; every call in this class passes equal values.
	 */
	public static void setViewSize(ImageView view, int height, int width) {
	
		view.requestLayout();
		view.getLayoutParams().height = height;
		view.getLayoutParams().width = width;	
	}

    /**
     * Joins the prefix, ": " and a string resource whose name comes from ResourceHelper.onOffKey
     * for the language and flag. That resource must exist, or getString(0) throws.
     */
    public final String buildFeedbackMessage(String prefixText, boolean isEnabled) {
        return prefixText + ": " + getString(getResources().getIdentifier(ResourceHelper.onOffKey(keyLanguage, isEnabled), "string", getPackageName()));
    }

    /**
     * Builds a fresh pool with room for one stream on each resume, since onPause releases it. It
     * loads the two feedback clips and one clip per question, using a_correct for any audioName
     * that has no raw resource.
     */
    @Override
    public final void onResume() {
        super.onResume();

        soundPool = SoundPoolHelper.createSoundPool(SoundPoolHelper.buildAttributes(AudioAttributes.USAGE_MEDIA, AudioAttributes.CONTENT_TYPE_SPEECH), 1);

        // Loading is asynchronous; ids come back at once, and SoundLoadListener is told as each
        // load completes.
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, 10));

        correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
        wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);

        // Sized from questions, which onCreate has filled by this point.
        itemSoundIds = new int[questions.size()];

        for (int i = 0; i < questions.size(); i++) {

            // A rawId of 0 means no raw resource has that name.
            int rawId = this.getResources().getIdentifier(((QuizItem) questions.get(i)).audioName, "raw", this.getPackageName());

            int soundId;

            if (rawId != 0)
                soundId = soundPool.load(this, this.getResources().getIdentifier(((QuizItem) questions.get(i)).audioName, "raw", this.getPackageName()), 1);
            else
                soundId = soundPool.load(this, R.raw.a_correct, 1);

            itemSoundIds[i] = soundId;
        }
    }
	
    @Override
    public final void onPause() {
    	
		// Releasing and nulling the pool frees the audio while paused, and it makes the listen
		// button return early until the next resume.
		if (soundPool != null){
            soundPool.release();
            soundPool = null;
		}
        super.onPause();
    }

	/**
	 * Dismisses any of the four dialogs still showing, so that no dialog window outlives the
	 * activity.
	 */
	@Override
	public final void onDestroy() {

		if (feedbackDialog != null && feedbackDialog.isShowing())
			feedbackDialog.dismissDialog();
		
		if (instructionDialog != null && instructionDialog.isShowing())
			instructionDialog.dismissDialog();
		
		if(toastDialog != null && toastDialog.isShowing())
			toastDialog.dismissDialog();
		
		if (backMenuDialog != null && backMenuDialog.isShowing())
			backMenuDialog.dismissDialog();

		super.onDestroy();
	}

}
