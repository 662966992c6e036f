/*
 * Runs an eight-question vocabulary quiz as an Android activity, in one of six modes chosen by a
 * stored quiz-type letter: A to D show a word and four pictures to pick from, while E and F show
 * one picture and four text buttons. onCreate loads and shuffles the set's items, sizes the views
 * from the screen, shows the first question and wires the clicks, while onResume builds a
 * SoundPool for the spoken hint in modes A, C and D. Each answer goes through a record method that
 * scores it, appends to three ",,"-separated logs and calls advanceAfterAnswer, which either shows
 * an answer dialog or moves on after a delay. After the last question finishQuiz saves the high
 * score and routes through onBackPressed, which may show an interstitial ad before openResults
 * hands the logs and percentage to QuizAnswers. questionIndex, correctOption, correctText and the
 * mode flags are shared by all these steps.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
import java.util.Random;

/**
 * Acts as the single click listener for the popup, hint, picture and answer views; onClick
 * dispatches on the view id.
 */
public class PicQuiz extends Activity implements OnClickListener{
	
	/**
	 * Created only when premiumStatus is "no"; showAd is reached only under the same condition, so
	 * it is never used while null.
	 */
	InterstitialAd interstitialAd;

	
	/**
	 * Rows of the current set, each a map from a column key ("pc" picture label, "sf" sound name,
	 * "ph", appLang, langCode) to its text. It is shuffled once in setUpQuiz, so the first
	 * questionCount rows are both the questions and the pool of wrong options.
	 */
	private ArrayList<HashMap<String, String>> quizItems;
	
	private ImageView popupButton, hearHintButton, questionPic, answerMark1,answerMark2, answerMark3, answerMark4, picOption1, picOption2, picOption3, picOption4;
	private TextView wordText, scoreText, totalBar, barBackground;
	private Button answerButton1, answerButton2, answerButton3, answerButton4;
	
	SharedPreferences prefs;
	
	private SoundPool soundPool;
	
	/**
	 * When showAnswers is true the answer dialog is skipped and the quiz advances by itself; at
	 * most one of typeA to typeF is set, from the stored quiz type in setUpQuiz.
	 */
	private boolean showAnswers, typeA, typeC, typeD, typeB, adShown, usesPhonetics, largeText, soundReady ; 
	/**
	 * adPending is true while an interstitial is up, finished is set by finishQuiz, and answered
	 * blocks further taps on the text buttons until the next text question clears it.
	 */
	private boolean typeE, typeF, adPending, finished, answered;
	
	/**
	 * correctText holds the correct picture's drawable name in modes A to D and the correct answer
	 * text in E and F; each log string grows by one ",,"-terminated entry per answer.
	 */
	private String quizType, langCode, appLang, phoneticsSetting,  premiumStatus , questionWord, questionDetail, correctText, correctLog, answerLog, questionLog , pic1Name , pic2Name , pic3Name ,pic4Name ;
	private String xmlFileKey,  setNameKey , setNoKey , quizTypeKey , scoreKey, hintKey, scorePrefix, scoreExtraKey, answerPrefix;
	
	/**
	 * questionIndex counts answered questions and indexes both quizItems and soundIds;
	 * correctOption is the 1-based slot of the right answer; score grows by 10 per correct answer,
	 * so eight questions give at most 80.
	 */
	private int score, correctOption, soundsLoaded, percent, progress, barPadding, setNo, questionIndex, bunnyRes, picSize, bigPicSize, buttonSize, barSegments,	barWidth,	barStep,	questionCount,sdkVersion;
	/**
	 * Wait before the answer dialog, the automatic advance and the results screen: 1200 ms from
	 * onCreate, cut to 300 ms once showAd runs.
	 */
	private long delayMillis;
	
	private android.support.v7.app.AlertDialog  answerDialog, exitDialog, helpDialog, toastDialog;
	
	/**
	 * Score that maps to 100 percent in finishQuiz; eight questions at 10 points make 80, so a
	 * perfect run gives (80*100)/80 = 100.
	 */
	private int passPercent = 80;	
	
	/**
	 * One SoundPool sample id per question, in load order; an entry stays 0 when the item's sound
	 * resource is not found, and the hint button then shows a toast instead of playing.
	 */
	private int[] soundIds;	
	
	
	/**
	 * Drops every space character, turning a picture label into a drawable name: "ice cream"
	 * becomes "icecream". The result is rebuilt one character at a time by concatenation.
	 */
	private String removeSpaces(String str) {
		String piece = "";
		String thePic = "";		
		for (int i = 0; i < str.length(); i++) {
			piece = str.substring(i, i + 1);
			if (!piece.equals(" ")) {
				thePic = thePic + str.substring(i, i + 1);
			} // end if
		} // end for  			
		return thePic;
	} // end removeSpaces
	
	/**
	 * Reads resource keys and preferences, sets the mode flag, sets up the ad and loads the quiz
	 * items; it must run before layoutViews, which needs the mode flags and scorePrefix.
	 */
	private void setUpQuiz(){

		//retrieve string values
		scoreExtraKey = getString(R.string.i_score);
		quizTypeKey = getString(R.string.i_quiz_type);
		setNoKey = getString(R.string.i_set_no);	
		xmlFileKey = getString(R.string.i_xml_file);
		setNameKey = getString(R.string.i_set_name);
		hintKey = getString(R.string.sp_keypo);

		//shared preferences
		prefs =  getSharedPreferences("prefs_string", MODE_PRIVATE);
		langCode = prefs.getString(getString(R.string.sp_keylang), "en");
		largeText = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		int languageIndex = LanguageHelper.getLanguageIndex(langCode);

		// The stored letter selects the mode; with the "0" default or any other value no mode flag
		// is set.
		quizType = prefs.getString(quizTypeKey, "0");
		if (quizType.equals("A"))
			typeA = true;	
		else if (quizType.equals("C"))
			typeC = true;
		else if (quizType.equals("D"))
			typeD = true;
		else if (quizType.equals("B"))
			typeB = true;
		else if (quizType.equals("E"))
			typeE = true;
		else if (quizType.equals("F"))	
			typeF = true;		

		scoreKey = prefs.getString(getString(R.string.key_qs), "0");	
		// Loaded here, then flipped and saved under the same key by toggleAnswers.
		showAnswers = prefs.getBoolean(hintKey, false);

		//string values for other language
		appLang = getString(R.string.app_language);
		phoneticsSetting = getString(R.string.uses_phonetics);
		if (getString(R.string.uses_phonetics).equals("yes"))
			usesPhonetics = true;		

		// A build marked premium keeps that value; otherwise a purchase stored in preferences can
		// change it. setupAd reads the result, so it has to be settled first.
		premiumStatus =	getString(R.string.is_premium);
		if (premiumStatus.equals("no"))
			premiumStatus = prefs.getString(getString(R.string.i_premium), "no");

		//language translation of score
		scorePrefix = getString(getResources().getIdentifier("score_" + langCode, "string", getPackageName()));

		//set no
		Bundle b = getIntent().getExtras();		
		// Without extras the quiz falls back to set 0.
		if (b != null) {
			setNo = b.getInt(setNoKey);
		} else {
			setNo = 0;
		}

		setupAd();

		String arrQuizFile = QuizLoader.getSetFileName(setNo, languageIndex);
		int column = LanguageHelper.getExtraAttributeIndex(3, appLang, langCode, phoneticsSetting, languageIndex);
		// setNo indexes the quiz_x array directly, so it must lie within that array's bounds.
		String arrQuizSelection = getResources().getStringArray(R.array.quiz_x)[setNo];
		quizItems = QuizLoader.loadQuizItems(PicQuiz.this, arrQuizFile, arrQuizSelection, column);
		// Shuffling once here fixes both the question order and which items feed the options.
		Collections.shuffle(quizItems);	
	}
	
	/**
	 * After a wrong pick in modes A to D, shows all four marks: the correct slot gets the correct
	 * icon and the chosen slot the wrong icon, while the other two keep the a_temp background from
	 * showPicQuestion. Any correctOption other than 1 to 3 marks slot 4.
	 */
	private void showAnswerMarks(int wrongAnswer){
		answerMark1.setVisibility(View.VISIBLE);
		answerMark2.setVisibility(View.VISIBLE);
		answerMark3.setVisibility(View.VISIBLE);
		answerMark4.setVisibility(View.VISIBLE);
		if (correctOption == 1)				
			answerMark1.setBackgroundResource(R.drawable.inst_correct);			
		else if (correctOption == 2)				
			answerMark2.setBackgroundResource(R.drawable.inst_correct);	
		else if (correctOption == 3)				
			answerMark3.setBackgroundResource(R.drawable.inst_correct);	
		else 	answerMark4.setBackgroundResource(R.drawable.inst_correct);	
		
		if (wrongAnswer == 1)				
			answerMark1.setBackgroundResource(R.drawable.inst_wrong);			
		else if (wrongAnswer == 2)				
			answerMark2.setBackgroundResource(R.drawable.inst_wrong);	
		else if (wrongAnswer == 3)				
			answerMark3.setBackgroundResource(R.drawable.inst_wrong);	
		else if (wrongAnswer == 4)				
			answerMark4.setBackgroundResource(R.drawable.inst_wrong);
	} //end showAnswerMarks	

	/**
	 * Locks the four pictures and the hint so a second tap cannot score again, advances
	 * questionIndex, adds 10 for a right pick, logs the entry and hands on to advanceAfterAnswer;
	 * onClick draws the marks after this returns, before any delayed step runs.
	 */
	private void recordPicAnswer(String chosenPicName, int optionNo){
		picOption1.setEnabled(false);
		picOption2.setEnabled(false);
		picOption3.setEnabled(false);
		picOption4.setEnabled(false);	
		if (typeA || typeC || typeD){
			hearHintButton.setEnabled(false);
			hearHintButton.setBackgroundResource(R.drawable.xcircle_g3);
		}	

		// Incremented before the logs are written, but questionWord, questionDetail and
		// correctText still hold the current question until showPicQuestion runs again.
		questionIndex++;

		if (optionNo == correctOption){					
			bunnyRes = R.drawable.i_bunnysml;
			score = score + 10;				
		}else{				
			bunnyRes = R.drawable.i_bunnysad;	
		} //end if else

		// Question entries join the word and its detail with a newline; every entry ends with ",,"
		// so the three logs stay aligned entry for entry.
		questionLog = questionLog + questionWord + "\n"+questionDetail+ ",,";
		correctLog = correctLog + correctText + ",,";
		answerLog = answerLog + chosenPicName + ",,";
		advanceAfterAnswer();	
	}//end recordPicAnswer


	/**
	 * Shows four drawables looked up by name and keeps the names so onClick can compare the tapped
	 * one with correctText.
	 */
	private void setPicOptions(String picA, String picB,  String picC, String picD){
		picOption1.setBackgroundResource(getResources().getIdentifier(picA, "drawable", getPackageName()));
		picOption2.setBackgroundResource(getResources().getIdentifier(picB, "drawable", getPackageName()));
		picOption3.setBackgroundResource(getResources().getIdentifier(picC, "drawable", getPackageName()));
		picOption4.setBackgroundResource(getResources().getIdentifier(picD, "drawable", getPackageName()));
		pic1Name = picA;
		pic2Name = picB;
		pic3Name = picC;
		pic4Name = picD;		
	}

	

	/**
	 * Sizes everything from the screen in pixels; on a 720x1280 screen the pictures are 256, the
	 * hint button 192, the question picture 384, the dialog buttons 180, the popup 128 and the
	 * score bar 85 high.
	 */
	private void layoutViews(){
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		int screenH = metrics.heightPixels;
		int screenW = metrics.widthPixels;

		picSize = screenH/5;	
		int hButtonSize = 15*screenH/100;
		bigPicSize = 30*screenH/100;
		buttonSize = screenW/4;
		int popupSize = screenH/10;
		int scoreHeight = screenH/15;

		// One bar step per question: at 720 wide, 720/3/8 = 30 pixels, and barWidth becomes
		// 30*8+40 = 280.
		barStep = screenW/3/barSegments;        

		if (screenW < 800)
			barPadding = 40;
		else barPadding = 80;

		barWidth = barStep*barSegments + barPadding;

		// Modes A to D use the picture-choice layout and E and F the single-picture layout; the
		// view lookups below follow the same split.
		if (typeA || typeC || typeD || typeB){ 
			setContentView(R.layout.quiz_pic_a);	
		}else if (typeE || typeF){
			setContentView(R.layout.quiz_pic_c);			
		}

		popupButton = (ImageView) findViewById(R.id.bPopup);

		if (typeA || typeC || typeD || typeB){

			hearHintButton = (ImageView) findViewById(R.id.bhearhint);
			wordText = (TextView) findViewById(R.id.tWord);
			picOption1 = (ImageView) findViewById(R.id.bPic1);
			picOption2 = (ImageView) findViewById(R.id.bPic2);			
			picOption3 = (ImageView) findViewById(R.id.bPic3);
			picOption4 = (ImageView) findViewById(R.id.bPic4);
			picOption4 = (ImageView) findViewById(R.id.bPic4);
			answerMark1 = (ImageView) findViewById(R.id.iAns1);
			answerMark2 = (ImageView) findViewById(R.id.iAns2);
			answerMark3 = (ImageView) findViewById(R.id.iAns3);
			answerMark4 = (ImageView) findViewById(R.id.iAns4);
		}else if (typeE || typeF){
			questionPic = (ImageView) findViewById(R.id.iPic);
			answerButton1 = (Button) findViewById(R.id.buttonA);
			answerButton2 = (Button) findViewById(R.id.buttonB);			
			answerButton3 = (Button) findViewById(R.id.buttonC);
			answerButton4 = (Button) findViewById(R.id.buttonD);
		}		

		// The bar is given 4 pixels more than its content each way; updateScoreBar below relies on
		// barWidth and scorePrefix, both set before this point.
		RelativeLayout scoreBar = (RelativeLayout) findViewById(R.id.rScoreBar);
		scoreText = (TextView) scoreBar.findViewById(R.id.tScoreText);
		totalBar = (TextView) scoreBar.findViewById(R.id.tTotal);		
		barBackground = (TextView) scoreBar.findViewById(R.id.tBkgd);

		scoreBar.getLayoutParams().width =  barWidth + 4;
		scoreBar.getLayoutParams().height =  scoreHeight + 4;
		scoreText.setHeight(scoreHeight);
		totalBar.setHeight(scoreHeight);
		barBackground.setHeight(scoreHeight);
		updateScoreBar();



		// When answers are skipped, the popup starts with the icon toggleAnswers uses for that
		// state.
		if (showAnswers)
			popupButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);

		popupButton.requestLayout();
		popupButton.getLayoutParams().height = popupSize;
		popupButton.getLayoutParams().width = popupSize;	


		if (!largeText){
			scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);			
		}else{
			scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		}



		if (typeA || typeC || typeD || typeB){

			if (!largeText){
				wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			}else{
				wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48);
			}

			picOption1.requestLayout();
			picOption1.getLayoutParams().height = picSize;
			picOption1.getLayoutParams().width = picSize;

			picOption2.requestLayout();
			picOption2.getLayoutParams().height = picSize;
			picOption2.getLayoutParams().width = picSize;

			picOption3.requestLayout();
			picOption3.getLayoutParams().height = picSize;
			picOption3.getLayoutParams().width = picSize;

			picOption4.requestLayout();
			picOption4.getLayoutParams().height = picSize;
			picOption4.getLayoutParams().width = picSize;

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
		}

		// The hint starts disabled with the grey icon; onSoundLoaded or showPicQuestion enables it
		// once sounds are ready. Mode B keeps a small invisible hint view that gets no click
		// listener.
		if (typeA || typeC || typeD){
			hearHintButton.requestLayout();
			hearHintButton.getLayoutParams().height = hButtonSize;
			hearHintButton.getLayoutParams().width = hButtonSize;
			hearHintButton.setBackgroundResource(R.drawable.xcircle_g_sel_sml);	
			hearHintButton.setEnabled(false);
		}else if (typeB){
			hearHintButton.requestLayout();
			hearHintButton.getLayoutParams().height = 40;
			hearHintButton.getLayoutParams().width = 40;
			hearHintButton.setVisibility(View.INVISIBLE);					
		}

		if (typeA)			
			wordText.setVisibility(View.INVISIBLE);

		if (typeE || typeF){
			questionPic.requestLayout();
			questionPic.getLayoutParams().height = bigPicSize;
			questionPic.getLayoutParams().width = bigPicSize;			


			if (!largeText){
				answerButton1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
				answerButton2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
				answerButton3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
				answerButton4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
			}else{
				answerButton1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
				answerButton2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
				answerButton3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
				answerButton4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			}
		}

		// Right-aligns the answer text in mode F when the app language code is "fa".
		if (typeF && appLang.equals("fa")){
			answerButton1.setGravity(Gravity.RIGHT);
			answerButton2.setGravity(Gravity.RIGHT);
			answerButton3.setGravity(Gravity.RIGHT);
			answerButton4.setGravity(Gravity.RIGHT);
		}	
	} //end layout views

	/**
	 * Sets answered first so onClick ignores further taps, then gives the correct button one
	 * background and, if the choice was wrong, the chosen button another. Any value outside 1 to 3
	 * falls to button 4 in both chains.
	 */
	private void markButtons(int optionNo){	
		answered = true;	
		if (correctOption == 1){
			answerButton1.setBackgroundResource(R.drawable.xbox_o7);
		}else if (correctOption == 2){
			answerButton2.setBackgroundResource(R.drawable.xbox_o7);
		}else if (correctOption == 3){
			answerButton3.setBackgroundResource(R.drawable.xbox_o7);
		}else{
			answerButton4.setBackgroundResource(R.drawable.xbox_o7);
		}

		if (optionNo != correctOption){
			if (optionNo == 1){
				answerButton1.setBackgroundResource(R.drawable.xbox_p7);
			}else if (optionNo == 2){
				answerButton2.setBackgroundResource(R.drawable.xbox_p7);
			}else if (optionNo == 3){
				answerButton3.setBackgroundResource(R.drawable.xbox_p7);
			}else{
				answerButton4.setBackgroundResource(R.drawable.xbox_p7);
			}
		}		
	}

	/**
	 * Scores a text answer by comparing the button text, minus answerPrefix, with correctText,
	 * then logs it and advances.
	 */
	private void recordTextAnswer(String buttonText){
		
		// answerPrefix is five characters (a space, a bullet and three spaces), so " •   word"
		// becomes "word".
		String chosenAnswer = buttonText.substring(5);
		
		questionIndex++;

		// The comparison is by text, so any option whose text equals the answer scores as correct.
		if (chosenAnswer.equals(correctText)){
			score = score + 10;
			bunnyRes = R.drawable.i_bunnysml;
			// A correct entry logs the answer with its detail; a wrong one logs only the chosen
			// text.
			answerLog = answerLog + correctText + "\n"+questionDetail +",,";
		}
		else{
			bunnyRes = R.drawable.i_bunnysad;	
			answerLog = answerLog + chosenAnswer  +",,";
		}

		correctLog = correctLog + correctText + "\n"+questionDetail+",,";
		questionLog = questionLog + questionWord+",,";			

		advanceAfterAnswer();				
	}

	/**
	 * The filled bar is 0 wide before any answer, otherwise progress plus barPadding: at 720 wide,
	 * three answers give 90+40 = 130 and eight give 240+40 = 280, the full barWidth.
	 */
	private void updateScoreBar(){
		barBackground.setWidth(barWidth);

		if (progress == 0){
			totalBar.setWidth(0);
		}else if (progress == barWidth){
			totalBar.setWidth(barWidth);
		}else{
			totalBar.setWidth(progress + barPadding);
		}
		scoreText.setText(scorePrefix +String.valueOf(score));	
	}

	/**
	 * Pre-Lollipop path: a one-stream pool whose load callbacks feed onSoundLoaded; the listener
	 * is set before loadSounds so no completion is missed.
	 */
	@SuppressWarnings("deprecation")
	private void createSoundPoolLegacy(){
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				onSoundLoaded();

			}
		});	
		loadSounds();
	}	

	/**
	 * Lollipop and later: the same one-stream pool, built with media usage and speech content
	 * attributes.
	 */
	@TargetApi (21)
	private void createSoundPoolModern(){
		AudioAttributes audioAttributes = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_MEDIA)
				.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
				.build();
		soundPool = new SoundPool.Builder()
				.setAudioAttributes(audioAttributes)
				.setMaxStreams(1)
				.build();
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				onSoundLoaded();
			}
		});	
		loadSounds();
	}

	/**
	 * Queues one load per question slot, found by the item's "sf" name among the raw resources; a
	 * name that resolves to 0 leaves that soundIds entry at 0. It relies on quizItems holding at
	 * least questionCount rows.
	 */
	private void loadSounds(){
		for (int i = 0; i < questionCount; i++){
			if ( quizItems.size() > 0 && getResources().getIdentifier(quizItems.get(i).get("sf"), "raw", getPackageName()) != 0)
				soundIds[i] =  soundPool.load(this, getResources().getIdentifier(quizItems.get(i).get("sf"),"raw", getPackageName()), 1);
		} //end for
	}//end loadSounds

	/**
	 * Counts load callbacks whatever their status and enables the hint when the second completes.
	 * The counter is never reset, so this path enables the hint only during the first pool's
	 * loads; soundReady stays true afterwards.
	 */
	private void onSoundLoaded(){
		soundsLoaded++;
		if (soundsLoaded == 2){
			soundReady = true;
			hearHintButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
			hearHintButton.setEnabled(true);		
		} //end if
	} //end onSoundLoaded

	
	/**
	 * Clears the marks and fills questionWord and questionDetail for the mode. It then builds the
	 * options from the "pc" labels of the first questionCount items, removes the current one,
	 * shuffles the rest and takes the first three as wrong pictures.
	 */
	private void showPicQuestion(){	
		answerMark1.setBackgroundResource(R.drawable.a_temp);
		answerMark2.setBackgroundResource(R.drawable.a_temp);
		answerMark3.setBackgroundResource(R.drawable.a_temp);
		answerMark4.setBackgroundResource(R.drawable.a_temp);
		answerMark1.setVisibility(View.INVISIBLE);
		answerMark2.setVisibility(View.INVISIBLE);
		answerMark3.setVisibility(View.INVISIBLE);
		answerMark4.setVisibility(View.INVISIBLE);

		if (typeA || typeC){
			questionWord = quizItems.get(questionIndex).get(appLang);
			if (!usesPhonetics)
				questionDetail = quizItems.get(questionIndex).get(langCode);
			else questionDetail = quizItems.get(questionIndex).get("ph")+"\n"+quizItems.get(questionIndex).get(langCode);

		}else if (typeD){
			// Mode D asks with the phonetic text and moves the app-language word into the detail.
			questionWord = quizItems.get(questionIndex).get("ph");
			questionDetail = quizItems.get(questionIndex).get(appLang)+"\n"+quizItems.get(questionIndex).get(langCode);
		}else if (typeB){
			questionWord = quizItems.get(questionIndex).get(appLang);
			if (!usesPhonetics){
				questionDetail =  quizItems.get(questionIndex).get(langCode);
			}else{
				questionDetail =  quizItems.get(questionIndex).get("ph")+ "\n"+quizItems.get(questionIndex).get(langCode);			
			}
		}

		ArrayList<String> theOptions = new ArrayList<String>();	
		for (int i = 0; i < questionCount; i++) {    			
			theOptions.add(quizItems.get(i).get("pc"));
		} //end for
			
		String wrongPic1,  wrongPic2, wrongPic3, correctPic;	
		correctPic = quizItems.get(questionIndex).get("pc");
		
		// remove drops the first matching label, leaving seven candidates for the three wrong
		// slots.
		theOptions.remove(correctPic);	
		Collections.shuffle(theOptions);
		
		correctText = removeSpaces(correctPic);
		
		wrongPic1 = removeSpaces(theOptions.get(0));
		wrongPic2 = removeSpaces(theOptions.get(1));
		wrongPic3 = removeSpaces(theOptions.get(2));	

		Random generator = new Random();  
		// seqN picks the slot for the right picture, and each branch puts correctText exactly
		// there: seqN 2 gives (wrong3, correct, wrong1, wrong2), so correctOption 2 matches
		// picOption2.
		int seqN = generator.nextInt(4) + 1;

		if (seqN == 1){
			setPicOptions(correctText, wrongPic1, wrongPic2, wrongPic3);
		}else if (seqN == 2){
			setPicOptions(wrongPic3, correctText, wrongPic1, wrongPic2);
		}else if (seqN == 3){
			setPicOptions(wrongPic2, wrongPic3, correctText, wrongPic1);
		}else{
			setPicOptions(wrongPic1, wrongPic2, wrongPic3, correctText);
		}				
		correctOption = seqN;	

		wordText.setText(questionWord);	

		// recordPicAnswer disabled the hint, and it comes back for each new question only once
		// sounds are ready.
		if ((typeA || typeC || typeD) && soundReady){
			hearHintButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
			hearHintButton.setEnabled(true);
		}

		picOption1.setEnabled(true);
		picOption2.setEnabled(true);
		picOption3.setEnabled(true);
		picOption4.setEnabled(true);		

	} //end showPicQuestion

	/**
	 * Shows the current item's picture and four text choices. The wrong texts come from the other
	 * items, and the correct text overwrites the button at a random slot.
	 */
	private void showTextQuestion(){
		String correctPic = quizItems.get(questionIndex).get("pc");
		
		if (typeE){
			if (!usesPhonetics)
				questionDetail = quizItems.get(questionIndex).get(langCode);
			else
				questionDetail = quizItems.get(questionIndex).get(appLang)+"\n"+quizItems.get(questionIndex).get(langCode);
		}else{
			// Mode F detail is the phonetic line followed by the langCode text.
			questionDetail =  quizItems.get(questionIndex).get("ph")+ "\n"+quizItems.get(questionIndex).get(langCode);
		}
		String piece = "";
		questionWord = "";
		// Same space stripping as removeSpaces, giving the drawable name of the question picture.
		for (int i = 0; i < correctPic.length(); i++) {    
		    
			piece = correctPic.substring(i,i+1);
			
			if (!piece.equals(" ")){
				questionWord = questionWord + correctPic.substring(i,i+1); 
			}
		} //end for	

		questionPic.setBackgroundResource(getResources().getIdentifier(questionWord, "drawable", getPackageName()));

		ArrayList<String> theOptions = new ArrayList<String>();
		// In mode E the choices are phonetic when the language uses phonetics, else app-language
		// text; mode F always uses app-language text. correctText comes from the same column, so
		// the removal below finds it.
		if (typeE){
			for (int i = 0; i < questionCount; i++) {
				if (!usesPhonetics)
					theOptions.add(quizItems.get(i).get(appLang));
				else
					theOptions.add(quizItems.get(i).get("ph"));
			} //end for
			if (!usesPhonetics)
				correctText = quizItems.get(questionIndex).get(appLang);
			else
				correctText = quizItems.get(questionIndex).get("ph");
		}		
		else{
			for (int i = 0; i < questionCount; i++) {
				theOptions.add(quizItems.get(i).get(appLang));
			}
			correctText = quizItems.get(questionIndex).get(appLang);
		}

		// After the answer is removed, the first four shuffled entries differ from it unless texts
		// repeat, and one of them is overwritten below; this needs at least five items.
		theOptions.remove(correctText);	
		Collections.shuffle(theOptions);
		answerButton1.setText(answerPrefix+theOptions.get(0));
		answerButton2.setText(answerPrefix+theOptions.get(1));
		answerButton3.setText(answerPrefix+theOptions.get(2));
		answerButton4.setText(answerPrefix+theOptions.get(3));

		Random generator = new Random();  
		// Drawn from 1 to 4, the same numbering markButtons and onClick use for buttonA to
		// buttonD.
		correctOption = generator.nextInt(4) + 1;

		if (correctOption == 1)
			answerButton1.setText(answerPrefix+correctText);
		else if (correctOption == 2)
			answerButton2.setText(answerPrefix+correctText);
		else if (correctOption == 3)
			answerButton3.setText(answerPrefix+correctText);
		else if (correctOption == 4)
			answerButton4.setText(answerPrefix+correctText);

		answerButton1.setBackgroundResource(R.drawable.xbox_o6);
		answerButton2.setBackgroundResource(R.drawable.xbox_o6);
		answerButton3.setBackgroundResource(R.drawable.xbox_o6);
		answerButton4.setBackgroundResource(R.drawable.xbox_o6);	

		// Cleared last, so taps count only once the new question is fully set up.
		answered = false;
	} //end showTextQuestion		

	/**
	 * Shows a non-cancelable instruction picture for the mode; the image for modes A, C and D is
	 * looked up by app language. Only its button closes it, apart from onPause.
	 */
	private void showHelpDialog(){
		View theView = getLayoutInflater().inflate(R.layout.d_1button, null);
		ImageView instImage = (ImageView) theView.findViewById(R.id.iPic);
		ImageView okButton2 = (ImageView) theView.findViewById(R.id.iButton);	

		if (typeA || typeC || typeD){

			instImage.setBackgroundResource(getResources().getIdentifier("inst_bq1_"+appLang, "drawable", getPackageName()));
		}
		else if (typeB){
			instImage.setBackgroundResource(R.drawable.inst_pqb); 
		}
		else if (typeE || typeF){
			instImage.setBackgroundResource(R.drawable.inst_pqc);
		} //end if elseif

		okButton2.requestLayout();
		okButton2.getLayoutParams().height = buttonSize;
		okButton2.getLayoutParams().width = buttonSize;

		helpDialog = new android.support.v7.app.AlertDialog.Builder(this).create();
		helpDialog.setCancelable(false);
		helpDialog.setView(theView);

		helpDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		helpDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		helpDialog.show();
		okButton2.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				helpDialog.dismiss();
			}
		});			
	}	

	/**
	 * Wires only the views that exist in the chosen layout; mode B leaves the hint without a
	 * listener.
	 */
	private void setClickListeners(){
		popupButton.setOnClickListener(this);
		if (typeA || typeC || typeD){
			hearHintButton.setOnClickListener(this);
			picOption1.setOnClickListener(this);
			picOption2.setOnClickListener(this);
			picOption3.setOnClickListener(this);
			picOption4.setOnClickListener(this);
		}else if (typeB){
			picOption1.setOnClickListener(this);
			picOption2.setOnClickListener(this);
			picOption3.setOnClickListener(this);
			picOption4.setOnClickListener(this);
		}else if (typeE || typeF){
			answerButton1.setOnClickListener(this);
			answerButton2.setOnClickListener(this);
			answerButton3.setOnClickListener(this);
			answerButton4.setOnClickListener(this);
		}	
	}

	/**
	 * Flips showAnswers, updates the popup icon, saves the flag with commit and shows a brief
	 * message. The "on" string is shown when the flag becomes false, since a false flag brings the
	 * answer dialog back.
	 */
	private void toggleAnswers(){
		String hintText = getString(getResources().getIdentifier("show_answers_off_" + langCode, "string", getPackageName()));	

		if (showAnswers){
			showAnswers = false;
			popupButton.setBackgroundResource(R.drawable.xcircle_p_sel_sml);
			hintText = getString(getResources().getIdentifier("show_answers_on_" + langCode, "string", getPackageName()));;
		}else{
			showAnswers = true;
			popupButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
		}

		prefs =  getSharedPreferences("prefs_string", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(hintKey, showAnswers);
		editor.commit();

		//Show toast dialog
		View theView = getLayoutInflater().inflate(R.layout.d_toast, null);

		TextView toastText = (TextView) theView.findViewById(R.id.toast_text);
		if (!largeText){
			toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);		
		}else{
			toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		}		
		toastText.setText(hintText );

		toastDialog = new android.support.v7.app.AlertDialog.Builder(this).create();
		toastDialog.setCancelable(false);
		toastDialog.setView(theView);
		toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		toastDialog.show();

		// The message closes itself after 1000 ms unless onPause already dismissed it.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (toastDialog != null && toastDialog.isShowing()){
					toastDialog.dismiss();				
				} //end if
			} //end run
		}, 1000);		
	}

	/**
	 * Moves the bar one step, then either waits for the answer dialog's Next button (showAnswers
	 * false) or moves on by itself after delayMillis (showAnswers true).
	 */
	private void advanceAfterAnswer(){
		progress = progress + barStep;
		updateScoreBar();          


		if (!showAnswers)
			showAnswerDialog();
		else{			
			new Handler().postDelayed(new Runnable() {
				public void run() {
					showNextQuestion();
				} //end run 
			}, delayMillis);
		}
	}

	/**
	 * The record method already incremented questionIndex, so after the eighth answer it equals
	 * questionCount and the quiz ends.
	 */
	private void showNextQuestion(){
		if (typeA || typeB || typeC || typeD  ){
			if (questionIndex < questionCount)  showPicQuestion();	
			else finishQuiz();
		}else{
			if (questionIndex < questionCount)  showTextQuestion();	else finishQuiz();
		}
	}

	/**
	 * Builds the feedback dialog: the happy or sad bunny chosen when the answer was recorded, the
	 * question's picture and its texts, ordered by mode.
	 */
	private void showAnswerDialog(){
		View rootView = getLayoutInflater().inflate(R.layout.d_answer, null);
		ImageView bunnyImage = (ImageView) rootView.findViewById(R.id.iBunny);
		ImageView picImage = (ImageView) rootView.findViewById(R.id.iPic);
		TextView ansText = (TextView) rootView.findViewById(R.id.tAnswer);
		ImageView nextButton = (ImageView) rootView.findViewById(R.id.bNext);


		if (!largeText){
			ansText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		}else{
			ansText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
		}

		picImage.requestLayout();
		picImage.getLayoutParams().height = picSize;
		picImage.getLayoutParams().width = picSize;

		bunnyImage.setImageResource(bunnyRes);

		if (typeA || typeB || typeC || typeD){
			picImage.setBackgroundResource(getResources().getIdentifier(correctText, "drawable", getPackageName()));
			ansText.setText(questionWord+"\n"+questionDetail);
		}else if (typeE || typeF){
			picImage.setBackgroundResource(getResources().getIdentifier(questionWord, "drawable", getPackageName()));
			ansText.setText(questionDetail+"\n"+correctText);
		}

		nextButton.requestLayout();
		nextButton.getLayoutParams().height = buttonSize;
		nextButton.getLayoutParams().width = buttonSize;

		answerDialog = new android.support.v7.app.AlertDialog.Builder(this).create();
		answerDialog.setCancelable(false);
		answerDialog.setView(rootView);
		answerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		// The dialog appears after delayMillis so the marks on the answer are seen first; it
		// cannot be cancelled, so Next is the only way on. It is skipped if the user left the quiz
		// meanwhile.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (isFinishing()) return;
				answerDialog.show();
			}
		}, delayMillis);

		nextButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				answerDialog.dismiss();				
				showNextQuestion();
			}
		});		
	}

	/**
	 * Turns the score into a percentage of passPercent: 6 right answers give 60*100/80 = 75. Only
	 * a percentage above 0 updates the stored high scores; finished then makes onBackPressed lead
	 * to the results instead of the exit dialog.
	 */
	private void finishQuiz(){
		
		// Disabled so the show-answers setting cannot change after the last answer.
		popupButton.setEnabled(false);		
		percent = (score*100)/passPercent;		
		if (percent > 0){
		prefs =  getSharedPreferences("prefs_string", MODE_PRIVATE);
		String highScores = prefs.getString(scoreKey, "0");
		
		String newHS = LanguageHelper.updateHighScores(highScores, percent, setNo);		
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(scoreKey, newHS);
		editor.commit();
		}
		finished = true;		
		onBackPressed();
	}

	/**
	 * After delayMillis, sends the percentage, the three logs, the quiz kind and the set number to
	 * QuizAnswers, then closes this activity.
	 */
	private void openResults(){
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// A Back press during the delay schedules this again; the results open only once.
				if (isFinishing()) return;
				Intent showAnswersIntent = new Intent(PicQuiz.this, QuizAnswers.class);
				showAnswersIntent.putExtra(scoreExtraKey, percent);
				showAnswersIntent.putExtra(getString(R.string.i_all_questions), questionLog);
				showAnswersIntent.putExtra(getString(R.string.i_all_corrects), correctLog);
				showAnswersIntent.putExtra(getString(R.string.i_all_answers), answerLog);	
								
							
				if (typeA || typeB || typeC || typeD){
					showAnswersIntent.putExtra(quizTypeKey, "quiz2");
				}else if (typeE || typeF){
					showAnswersIntent.putExtra(quizTypeKey, "quiz3");
				}								 
				
				showAnswersIntent.putExtra(setNoKey, setNo);
				showAnswersIntent.putExtra(xmlFileKey,  "no_file");
				showAnswersIntent.putExtra(setNameKey, "no_setname");			
				startActivity(showAnswersIntent);
				overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
				finish();
			} //end run
		}, delayMillis);			
	}

	/**
	 * Only non-premium builds get an interstitial; dev_mode picks which unit id resource is used,
	 * and with any other value no unit id is set.
	 */
	private void setupAd(){	
		if (premiumStatus.equals("no")){
			String devMode = getString(R.string.dev_mode);
			interstitialAd = new InterstitialAd(this);
			if (devMode.equals("no"))
				interstitialAd.setAdUnitId("ca-app-pub-" + getString(R.string.inter_quiz));
			else if (devMode.equals("yes"))
				interstitialAd.setAdUnitId("ca-app-pub-" + getString(R.string.inter_test));

			// Closing the ad reloads one, clears adPending and goes on to the results.
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					loadAd();
					adPending = false;
					//Proceed to next activity:
					openResults();
				} //end onAdClosed
			}); //end set an Ad Listener

			loadAd();			
		} //end if
	}//end setupAd

	private void loadAd(){
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	} //end loadAd

	/**
	 * Marks the ad as pending and shown, so a later Back press goes straight to the results, and
	 * shortens the delay; if no ad is loaded yet it goes on at once.
	 */
	private void showAd(){
		adPending = true;
		adShown = true;
		delayMillis = 300;
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
			
		} else {
			adPending = false;
			//Continue to next activity:
			openResults();
		} //end else if
	}





	/**
	 * After the quiz, or while an ad is up, Back leads to the results, showing the ad once at most
	 * and only for non-premium builds. During the quiz it asks for confirmation instead, and only
	 * Yes runs the normal Back.
	 */
	@Override
	public void onBackPressed(){
		if (finished || adPending ){
			if (!adShown	&&	premiumStatus.equals("no")){
				showAd();
			}else {
				openResults();
			}
		}else{
			//Show "Go Back?" dialog
			View goBackView = getLayoutInflater().inflate(R.layout.d_goback, null);
			ImageView yButton = (ImageView) goBackView.findViewById(R.id.byes);
			ImageView nButton = (ImageView) goBackView.findViewById(R.id.bno);
			yButton.requestLayout();
			yButton.getLayoutParams().height = buttonSize;
			yButton.getLayoutParams().width = buttonSize;

			nButton.requestLayout();
			nButton.getLayoutParams().height = buttonSize;
			nButton.getLayoutParams().width = buttonSize;

			exitDialog = new android.support.v7.app.AlertDialog.Builder(this).create();
			exitDialog.setCancelable(true);
			exitDialog.setView(goBackView);      			    

			exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			exitDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			exitDialog.show();

			yButton.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					exitDialog.dismiss();
					PicQuiz.super.onBackPressed();
					overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);	
				} //end onClick
			});

			nButton.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					exitDialog.dismiss();
				}
			});			
		} //end else
	} //end onBackPressed			


	/**
	 * Text answers mark the buttons before recordTextAnswer; picture answers are recorded first
	 * and marked after. In both cases the marks appear before any delayed step runs.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.bPopup:
			toggleAnswers();
			break;
		case R.id.buttonA:
			if (!answered){
				markButtons(1);		
				recordTextAnswer(answerButton1.getText().toString());	
			}
			break;
		case R.id.buttonB:
			if (!answered){
				markButtons(2);			
				recordTextAnswer(answerButton2.getText().toString());
			}
			break;			
		case R.id.buttonC:
			if (!answered){
				markButtons(3);				
				recordTextAnswer(answerButton3.getText().toString());
			}
			break;			
		case R.id.buttonD:
			if (!answered){
				markButtons(4);
				recordTextAnswer(answerButton4.getText().toString());
			}
			break;				
		case R.id.bhearhint:
			// soundPool is null between onPause and onResume; soundIds is indexed by questionIndex
			// because sounds were loaded in question order.
			if ((typeA || typeC || typeD) && soundReady && soundPool != null){
				if (soundIds[questionIndex] != 0){
					soundPool.play(soundIds[questionIndex], 1, 1, 0, 0, 1);
				}else {
					Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
				}
			}
			break;		
		case R.id.bPic1:
			recordPicAnswer(pic1Name, 1);
			// A right pick shows only its own mark; a wrong one shows marks on all four slots.
			if (pic1Name.equals(correctText)){
				answerMark1.setVisibility(View.VISIBLE);
				answerMark1.setBackgroundResource(R.drawable.inst_correct);
			}else{
				showAnswerMarks(1);
			}
			break;		
		case R.id.bPic2:
			recordPicAnswer(pic2Name, 2);
			if (pic2Name.equals(correctText)){
				answerMark2.setVisibility(View.VISIBLE);
				answerMark2.setBackgroundResource(R.drawable.inst_correct);
			}else{
				showAnswerMarks(2);
			}
			break;	
		case R.id.bPic3:
			recordPicAnswer(pic3Name, 3);
			if (pic3Name.equals(correctText)){
				answerMark3.setVisibility(View.VISIBLE);
				answerMark3.setBackgroundResource(R.drawable.inst_correct);
			}else{
				showAnswerMarks(3);
			}
			break;		
		case R.id.bPic4:
			recordPicAnswer(pic4Name, 4);
			if (pic4Name.equals(correctText)){
				answerMark4.setVisibility(View.VISIBLE);
				answerMark4.setBackgroundResource(R.drawable.inst_correct);
			}else{
				showAnswerMarks(4);
			}
			break;		
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// questionCount must be set first, since soundIds and barSegments are sized from it and
		// setUpQuiz and layoutViews read them.
		questionCount = 8;
		answerPrefix = " \u2022   ";
		delayMillis = 1200;
		soundIds = new int[questionCount];
		barSegments = questionCount;
		correctLog = "";
		answerLog = "";
		questionLog = "";
		pic1Name =""; pic2Name =""; pic3Name =""; pic4Name ="";	

		setUpQuiz();		
		layoutViews();		
		
		if (typeA || typeC || typeD || typeB)
			showPicQuestion();
		else showTextQuestion();
		setClickListeners();

		// The help dialog appears only for sets 0 to 2.
		if (setNo < 3)	showHelpDialog();		
	} //end onCreate

	
	/**
	 * Releases the sound pool in the sound modes; onResume builds a new one and reloads every
	 * sound.
	 */
	@Override
	protected void onPause() {
		
		if (typeA || typeC || typeD){
			if (soundPool != null){
			soundPool.release();
			soundPool = null;
			}
		} //end if

		// Dialogs still showing when the activity pauses are dismissed so their windows are not
		// leaked; the answer dialog, the only way to the next question, stays until onDestroy.
		if (exitDialog != null && exitDialog.isShowing()){exitDialog.dismiss();}
		if (toastDialog != null && toastDialog.isShowing()){toastDialog.dismiss();}
		if (helpDialog != null && helpDialog.isShowing()){helpDialog.dismiss();}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (answerDialog != null && answerDialog.isShowing()){answerDialog.dismiss();}
		super.onDestroy();
	}


	
	/**
	 * Also runs right after onCreate, so sounds start loading once the first question is showing;
	 * the SDK level chooses how the pool is built.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		if (typeA || typeC || typeD){
		sdkVersion = android.os.Build.VERSION.SDK_INT;
		if (sdkVersion < android.os.Build.VERSION_CODES.LOLLIPOP){
			createSoundPoolLegacy();
		}else{
			createSoundPoolModern();
		}
		}
	}
}
