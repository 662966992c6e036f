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
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Spelling quiz for questionCount picture questions. The user taps shuffled letter buttons to
 * build the answer. The best percent is saved, then the results open, after an interstitial for
 * free users.
 */
public class WriteQuiz extends Activity implements OnClickListener {

    // quiz number starts from 0

    // load questions
    private int setIndex;
    private ArrayList<HashMap<String, String>> questions;
    SharedPreferences prefs;
    InterstitialAd interstitialAd;
    private String isPremium;

    // set views
    private int dialogButtonSize;
    private int picSize;
    private boolean largeLayout;
    private ImageView popupButton, listenButton, clearButton, skipButton;
    private TextView picView;
    private TextView scoreView;
    private Button[] answerSlots = new Button[18];
    private Button[] letterButtons = new Button[18];
    private int smallButtonSize;
    private int[] answerSlotIds = new int[] {R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7,
             R.id.b8, R.id.b9, R.id.b10, R.id.b11, R.id.b12, R.id.b13, R.id.b14, R.id.b15,
             R.id.b16, R.id.b17, R.id.b18};
    private int[] letterButtonIds = new int[] {R.id.bletter1, R.id.bletter2, R.id.bletter3, R.id.bletter4,
             R.id.bletter5, R.id.bletter6, R.id.bletter7, R.id.bletter8, R.id.bletter9, R.id.bletter10,
             R.id.bletter11, R.id.bletter12, R.id.bletter13, R.id.bletter14, R.id.bletter15,
             R.id.bletter16, R.id.bletter17, R.id.bletter18};
    private int bunnyImage;
    private int answerPicSize;
    private int letterButtonHeight;
    private AlertDialog backDialog, toastDialog, infoDialog, answerDialog;

    // sounds
    private SoundPool soundPool;
    private int[] soundIds = new int[8];
    private int soundsLoaded;

    // keys and play mode
    private String scoreExtraKey;
    private String targetLangKey;
    private String usesPhonetics;
    private String uiLanguage;
    private String setNameKey;
    private String setNoKey;
    private String xmlFileKey;
    private String showAnswersKey;
    private String qsKey; // quiz scores

    // constant integers
    private int maxPoints = 80;
    /**
     * maxPoints must equal questionCount times the 10 points given per correct answer, or the
     * percentage will be off. For example, 6 correct gives 60 points, and 60*100/80 = 75 percent.
     */
    private int questionCount = 8;
    private long delayMillis = 1200; // millis before changing question

    // changing integers
    private int points;
    private int percent;
    private int questionIndex;
    private int wordLength;
    private String answer;
    private String typedText;

    // data
    private String allQuestions ="";
    private String allCorrects ="";
    private String allAnswers ="";
    private String translation;
    private String picName;

    // random letters
    ArrayList<String> letters;

    private boolean finished, adShown, adPending;
    private boolean showAnswers;
    private boolean soundReady;

    private int sdkInt;

    private void loadSettings()
    {
        //keys for quiz extras and settings
        scoreExtraKey = getString(R.string.i_score);
        setNoKey = getString(R.string.i_set_no);
        xmlFileKey = getString(R.string.i_xml_file);
        setNameKey = getString(R.string.i_set_name);
        showAnswersKey = getString(R.string.sp_keypo);

        // load the preferences
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);

        // get key for quiz scores
        qsKey = prefs.getString(getString(R.string.key_qs),"0");

        // get the selected language from the main menu
        uiLanguage = prefs.getString(getString(R.string.sp_keylang), "en");

        // check if the layout is for Large Screen or reg
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);

        // get the correct language index
        int langIndex = LanguageHelper.getLanguageIndex( uiLanguage);

        // are the answers shown already?
        showAnswers = prefs.getBoolean(showAnswersKey, false);

        // language for word to learn
        targetLangKey = getString(R.string.app_language);

        // uses its own phonetics or not
        usesPhonetics = getString(R.string.uses_phonetics);

        // CHECK PREM HERE
        isPremium = getString(R.string.is_premium);
        // Any build value other than "no" counts as premium. Only "no" falls back to the stored
        // purchase flag.
        if(isPremium.equals("no"))
        {
            isPremium = prefs.getString(getString(R.string.i_premium),"no");
        }

        // get the type and number of quiz
        Bundle extras = getIntent().getExtras();

        // if a choice is sent:
        if (extras != null)
        {
            // When the key is missing, getInt returns 0, so setIndex defaults to the first set. It
            // is also used to index quiz_x, so it must stay within that array.
            setIndex = extras.getInt(setNoKey);
        }
        else
        {
            setIndex = 0;
        }

        // setupAds reads isPremium, so it must run after the premium check above.
        setupAds();

        // load the questions
        String xmlFile = QuizLoader.getSetFileName(setIndex,langIndex);
        int column = LanguageHelper.getExtraAttributeIndex(3, targetLangKey, uiLanguage, usesPhonetics, langIndex);

        // load questions
        questions = QuizLoader.loadQuizItems(this,xmlFile,getResources().getStringArray(R.array.quiz_x)[setIndex],column);

        // shuffle the questions
        Collections.shuffle(questions);
    }

    private void typeLetter(Button letterButton)
    {
        typedText += letterButton.getText();
        letterButton.setEnabled(false);
        letterButton.setBackgroundResource(R.drawable.xbox_g5);

        for(int j = 0; j < typedText.length(); j++)
        {
            // typedText never grows past wordLength, because only wordLength letter buttons are
            // visible and each one disables after a single tap.
            answerSlots[j].setText(typedText.substring(j,j+1));
        }

        // A full but wrong answer does nothing. The user has to clear and type again, and no
        // points are lost.
        if(typedText.length() == wordLength )
        {
            // check if the correct letters were typed
            if(typedText.equals(answer)) {
                // questionIndex moves forward before the dialog or the delayed nextQuestion. The
                // score text then shows the next number, and nextQuestion finishes once it reaches
                // questionCount.
                questionIndex++;
                points +=10;
                disableButtons();
                bunnyImage = R.drawable.i_bunnysml;

                // allCorrects gets one entry per shown question, and allAnswers gets one per
                // correct answer or skip ("???"). Both use ",," between entries so QuizAnswers can
                // match them by position.
                allAnswers += answer + "\n" + translation +",,";

                // When showAnswers is true, the answer dialog is skipped and the quiz moves on by
                // itself after delayMillis.
                if(!showAnswers)
                {
                    showAnswerDialog();
                }
                else
                {
                    // delay and show the next question
                    new Handler().postDelayed(new Runnable()
                    {
                        public void run() {
                            nextQuestion();
                        }
                    }, delayMillis);
                }
            }
        }
    }

    private void setupViews()
    {
        // get screen size to create the correct layout
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // size for dialog buttons
        dialogButtonSize = width / 4;

        // size for question pic
        picSize = height / 4;

        // size for small buttons
        smallButtonSize = width / 5;

        // size for answer pic
        answerPicSize = height / 5;

        // size for letter buttons, the text could change size automatically
        letterButtonHeight = height*9/100;

        int answerButtonWidth = width / 10;
        int popupButtonSize = height / 10;

        setContentView(R.layout.quiz_write2);

        // answer slots / boxes
        for(int i = 0; i < answerSlotIds.length; i++)
        {
            answerSlots[i] = (Button) findViewById(answerSlotIds[i]);
            answerSlots[i].requestLayout();
            answerSlots[i].getLayoutParams().height = letterButtonHeight;
            answerSlots[i].getLayoutParams().width = answerButtonWidth;
        }

        // letter buttons
        for(int i = 0; i < letterButtonIds.length; i++)
        {
            letterButtons[i] = (Button) findViewById(letterButtonIds[i]);
            letterButtons[i].requestLayout();
            letterButtons[i].getLayoutParams().height = letterButtonHeight;
        }

        popupButton = (ImageView) findViewById(R.id.bPopup);
        scoreView = (TextView) findViewById(R.id.tScore);
        picView = (TextView) findViewById(R.id.tPic);
        listenButton = (ImageView) findViewById(R.id.bListen);
        clearButton = (ImageView) findViewById(R.id.bClear);
        skipButton = (ImageView) findViewById(R.id.bSkip);

        // if user has selected not to see answers show the popup button
                if(showAnswers) {
                    popupButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
                }

        // resize the icons, text fields and buttons

        popupButton.requestLayout();
        popupButton.getLayoutParams().height = popupButtonSize;
        popupButton.getLayoutParams().width = popupButtonSize;

        picView.setHeight(picSize);
        picView.setWidth(picSize);

        listenButton.requestLayout();
        listenButton.getLayoutParams().height = smallButtonSize;
        listenButton.getLayoutParams().width = smallButtonSize;

        clearButton.requestLayout();
        clearButton.getLayoutParams().height = smallButtonSize;
        clearButton.getLayoutParams().width = smallButtonSize;

        skipButton.requestLayout();
        skipButton.getLayoutParams().height = smallButtonSize;
        skipButton.getLayoutParams().width = smallButtonSize;

        // disable the listen button until the sound is loaded
        listenButton.setBackgroundResource(R.drawable.xcircle_g_sel_sml);
        listenButton.setEnabled(false);
    }

    // API under 21
    private void initSoundPool()
    {
        // With one stream, only one sound plays at a time.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                onSoundLoaded();
            }
        });

        // load the sounds
        loadSounds();
    }

    // API 21 and up
    @TargetApi(21) private void initSoundPoolApi21()
    {
        AudioAttributes audioAttrs = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();

        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttrs)
                .setMaxStreams(1)
                .build();

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                onSoundLoaded();
            }
        });

        // load the sounds
        loadSounds();
    }

    private void loadSounds()
    {
        // make sure not more than the question count
        for(int i = 0; i < questionCount; i++) {
            // Only the first questionCount shuffled questions get a sound, so soundIds[i] lines
            // up with the question at index i. A missing raw resource leaves that slot at 0, and
            // the listen button then shows a toast instead of playing.
            if(questions.size() > 0 && getResources().getIdentifier(questions.get(i).get("sf"), "raw", getPackageName())!= 0) {
                soundIds[i] = soundPool.load(this, getResources().getIdentifier(questions.get(i).get("sf"), "raw", getPackageName()), 1);
            }
        }
    }

    private void onSoundLoaded()
    {
        // enable the listen button once two sounds have loaded
        soundsLoaded++;
        // The listen button is enabled on exactly the second completed load, whatever the load
        // status was.
        if(soundsLoaded == 2)
        {
            soundReady = true;

            // enable the listen button
            listenButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
            listenButton.setEnabled(true);
        }
    }

    private void showQuestion()
    {
        clearButton.setBackgroundResource(R.drawable.xcircle_p_sel_sml);
        skipButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);

        clearButton.setEnabled(true);
        skipButton.setEnabled(true);

        // enable the listen button
        if(soundReady)
        {
            listenButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
            listenButton.setEnabled(true);
        }

        // show the pic
        picName = questions.get(questionIndex).get("pc");
        int pic = getResources().getIdentifier(picName, "drawable", getPackageName());
        picView.setBackgroundResource(pic);

        if(usesPhonetics.equals("no"))
        {
            //if it does not have phonetic letters
            answer = questions.get(questionIndex).get(targetLangKey);

            if(targetLangKey.equals("it"))
            {
                // Italian answers lose their bracketed article and its following space, so only
                // the word itself has to be spelled.
                answer = answer.replace("(il) ","");
                answer = answer.replace("(la) ","");
                answer = answer.replace("(i) ","");
                answer = answer.replace("(l') ","");
                answer = answer.replace("(gli) ","");
                answer = answer.replace("(le) ","");
            }
        }
        else
        {
            answer = questions.get(questionIndex).get("ph");
        }

        // Cannot have more than 18 letters because that is the maximum number of answer slots, if longer the answer may be cut off weirdly!
        if(answer.length() > 18)
        {
            String temp ="";
            for(int i = 0; i < answer.length(); i++)
            {
                if(!answer.substring(i,i+1).equals(" "))
                    temp += answer.substring(i,i+1);
            }

            answer = temp;
            if(answer.length() > 18)
                answer = answer.substring(0,18);
        }

        // translation is in UI selected language
        translation = questions.get(questionIndex).get(uiLanguage);

        // make answer Uppercase
        answer = answer.toUpperCase();

        // save this data to recent with separating tags
        allCorrects += answer + "\n" + translation +",,";
        allQuestions += picName + ",,";

        wordLength = answer.length();

        letters = new ArrayList<String>();

        // add the letters to the list of buttons
        for(int i = 0; i < answer.length(); i++)
        {
            letters.add(answer.substring(i,i+1));
        }

        Collections.shuffle(letters);

        // resize the second row of answer slots
        if(wordLength > 9) {
            // second row is used, give it the normal height
            for(int i = 9; i < 18; i++) {
                answerSlots[i].requestLayout();
                answerSlots[i].getLayoutParams().height = letterButtonHeight;
            }

        }
        else
        {
            for(int i = 9; i < 18; i++) {
                answerSlots[i].requestLayout();
                answerSlots[i].getLayoutParams().height = 0;
            }
        }

    }

    private void resetBoard()
    {
        typedText = "";

        // clear the answer slot text and hide the empty ones
        for(int i = 0; i < answerSlots.length; i++)
        {
            answerSlots[i].setText("  ");
            if(i < wordLength)
            {
                answerSlots[i].setVisibility(View.VISIBLE);
            }
            else
            {
                // INVISIBLE keeps the unused slots' space in the layout, unlike GONE.
                answerSlots[i].setVisibility(View.INVISIBLE);
            }
        }
        // restore the letter buttons
        for(int i = 0; i < letterButtons.length; i++)
        {
            if(i < wordLength)
            {
                letterButtons[i].setVisibility(View.VISIBLE);
                letterButtons[i].setEnabled(true);
                letterButtons[i].setBackgroundResource(R.drawable.xbox_o5);
            }
            else
            {
                letterButtons[i].setVisibility(View.INVISIBLE);
            }
        }

        // letters has exactly wordLength entries, so this loop stays in range.
        for(int i = 0; i < wordLength; i++)
        {
            letterButtons[i].setText(letters.get(i));
        }
    }

    private void setClickListeners()
    {
        popupButton.setOnClickListener(this);
        listenButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);

        // layout list
        for(int i = 0; i < letterButtons.length; i++)
        {
            letterButtons[i].setOnClickListener(this);
        }
    }

    // THIS SHOWS THE INFO DIALOG SCREEN WITH HELP
    private void showIntroDialog()
    {
        View dialogView = getLayoutInflater().inflate(R.layout.d_1button, null);

        // initialise the layout views
        ImageView iPic = (ImageView) dialogView.findViewById(R.id.iPic);
        ImageView iButton = (ImageView) dialogView.findViewById(R.id.iButton);

        iPic.setBackgroundResource(R.drawable.inst_wq2);
        iButton.requestLayout();
        iButton.getLayoutParams().height = dialogButtonSize;
        iButton.getLayoutParams().width = dialogButtonSize;

        infoDialog = new AlertDialog.Builder(this).create();
        infoDialog.setCancelable(false);
        infoDialog.setView(dialogView);
        infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        infoDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        infoDialog.show();

        // add event listener to close the dialog
        iButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // ok button is clicked, dismiss
                infoDialog.dismiss();
            }
        });
    }

    private void toggleAnswers()
    {
        // Turning showAnswers off means answer dialogs will appear again, so that case shows the
        // "show_answers_on_" message.
        String toastMessage = getString(getResources().getIdentifier("show_answers_off_" + uiLanguage, "string", getPackageName()));

        if(showAnswers) {
            // switch to button OFF
            showAnswers = false;
            popupButton.setBackgroundResource(R.drawable.xcircle_p_sel_sml);
            toastMessage = getString(getResources().getIdentifier("show_answers_on_" + uiLanguage, "string", getPackageName()));
        }
        else
        {
            // switch to button ON
            showAnswers = true;
            popupButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
        }

        // save the setting
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(showAnswersKey, showAnswers);
        // commit writes synchronously, so the setting is stored before the toast shows.
        editor.commit();

        View dialogView = getLayoutInflater().inflate(R.layout.d_toast, null);

        // initialise the layout views
        TextView toastTextView = (TextView) dialogView.findViewById(R.id.toast_text);

        if(largeLayout == false) {
            toastTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        } else {
            toastTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        }

        toastTextView.setText(toastMessage);
        toastDialog = new AlertDialog.Builder(this).create();
        toastDialog.setCancelable(false);
        toastDialog.setView(dialogView);
        toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        toastDialog.show();

        // keep the toast message for 1 second
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog may already be gone, for example dismissed in onPause.
                if (toastDialog != null && toastDialog.isShowing())
                {
                    toastDialog.dismiss();
                }
            }
        }, 1000);
    }

    private void nextQuestion()
    {
      // go to the next question
        if(questionIndex < questionCount) {
            // go to next question and setup the views
            showQuestion();
            resetBoard();
            updateScoreText();
        }
        else
            // if we reach the last question finish the quiz
        {
            finishQuiz();
        }
    }

    // disable when answer given or skipped
    private void disableButtons()
    {
        listenButton.setEnabled(false);
        clearButton.setEnabled(false);
        skipButton.setEnabled(false);

        // change button color when disabled
        clearButton.setBackgroundResource(R.drawable.xcircle_g3);
        listenButton.setBackgroundResource(R.drawable.xcircle_g3);
        skipButton.setBackgroundResource(R.drawable.xcircle_g3);

        for(int i = 0; i < letterButtons.length; i++)
        {
            letterButtons[i].setEnabled(false);
        }
    }

    // SHOWS ANSWERS
    private void showAnswerDialog()
    {
        // inflate the custom layout
        View dialogView = getLayoutInflater().inflate(R.layout.d_answer, null);

        // initialise the layout views
        ImageView iBunny = (ImageView) dialogView.findViewById(R.id.iBunny);
        ImageView iPic = (ImageView) dialogView.findViewById(R.id.iPic);
        TextView tAnswer = (TextView) dialogView.findViewById(R.id.tAnswer);
        ImageView bNext = (ImageView) dialogView.findViewById(R.id.bNext);

        // set answer text size, larger for the large layout
        if(largeLayout == false) {
            tAnswer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        } else {
            tAnswer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
        }

        iPic.requestLayout();
        iPic.getLayoutParams().height = answerPicSize;
        iPic.getLayoutParams().width = answerPicSize;

        iBunny.setImageResource(bunnyImage);
        iPic.setBackgroundResource(getResources().getIdentifier(picName, "drawable", getPackageName()));
        tAnswer.setText(answer);

        bNext.requestLayout();
        bNext.getLayoutParams().height = dialogButtonSize;
        bNext.getLayoutParams().width = dialogButtonSize;

        answerDialog = new AlertDialog.Builder(this).create();
        answerDialog.setCancelable(false);
        answerDialog.setView(dialogView);
        answerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

// Show dialog after a delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // skipped if the user left the quiz during the delay
                if (isFinishing()) return;
                answerDialog.show(); // Show the dialog
            }
        }, delayMillis);

        // add event listener to proceed to next question
        bNext.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // next button is clicked, dismiss and proceed
                answerDialog.dismiss();
                nextQuestion();
            }
        });
    }

    private void updateScoreText()
    {
        // format: question/total
        scoreView.setText(String.valueOf(questionIndex+1) + "/" + String.valueOf(questionCount));
    }

    // finish and return to main menu
    private void finishQuiz()
    {
        // 10 points per correct answer, 8 questions
        percent = points*100/maxPoints;

        // update bestscores percent
        if(percent > 0) {
            prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);

            String currentQs = prefs.getString(qsKey, "0");
            String newQs = LanguageHelper.updateHighScores(currentQs, percent, setIndex);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(qsKey, newQs);
            editor.commit();
        }

        // finished makes onBackPressed skip the confirmation dialog and continue to the ad or the
        // results.
        finished = true;
        onBackPressed();
    }

    private void goToResults()
    {
        // delay and go to the results
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                // A Back press during the delay schedules this again; the results open only once.
                if (isFinishing()) return;

                // go to quiz answers screen

                // send the score via intent
                Intent intent = new Intent(WriteQuiz.this, QuizAnswers.class);

                intent.putExtra(scoreExtraKey, percent);
                intent.putExtra(getString(R.string.i_all_questions), allQuestions);
                intent.putExtra(getString(R.string.i_all_corrects), allCorrects);
                intent.putExtra(getString(R.string.i_all_answers), allAnswers);

                // QuizAnswers gets a fixed quiz type and fixed file and set names for this quiz.
                intent.putExtra(getString(R.string.i_quiz_type),"quiz3");

                intent.putExtra(setNoKey, setIndex);
                intent.putExtra(xmlFileKey, "no_file");
                intent.putExtra(setNameKey, "no_setname");

                startActivity(intent);
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                // end this activity
                finish();
            }
        }, delayMillis);
    }

    private void setupAds()
    {
        // AD INIT
        if(isPremium.equals("no")) {

            String devMode = getString(R.string.dev_mode);
            interstitialAd = new InterstitialAd(this);

            if(devMode.equals("no")) {
                interstitialAd.setAdUnitId("ca-app-pub-" + getString(R.string.inter_quiz));
            } else if(devMode.equals("yes"))
            {
                interstitialAd.setAdUnitId("ca-app-pub-" + getString(R.string.inter_test));
            }

            // Create ad listener
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // A new ad is requested as soon as one closes.
                    loadAd();

                    // after showing the ad finish
                    adPending = false;
                    goToResults();
                }
            });

            loadAd();
        }
    }

    private void loadAd()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void showAd()
    {
        // adPending is set before the ad shows, so a back press during the ad skips the
        // confirmation dialog. onAdClosed clears it and opens the results.
        adPending = true;
        adShown = true;

        // After an ad, the wait before opening the results is shortened from 1200 to 300 ms.
        delayMillis = 300;
        if(interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            // ad not ready
            adPending = false;
            goToResults();
        }
    }

    // ASK TO GO HOME /BACK
    public void onBackPressed()
    {
        //ask before going back unless the quiz is finished or an ad is pending
        if(!finished && !adPending)
        {
            View dialogView = getLayoutInflater().inflate(R.layout.d_goback, null);

            // initialise the layout views
            ImageView yesButton = (ImageView) dialogView.findViewById(R.id.byes);
            ImageView noButton = (ImageView) dialogView.findViewById(R.id.bno);

            yesButton.requestLayout();
            yesButton.getLayoutParams().height = dialogButtonSize;
            yesButton.getLayoutParams().width = dialogButtonSize;

            noButton.requestLayout();
            noButton.getLayoutParams().height = dialogButtonSize;
            noButton.getLayoutParams().width = dialogButtonSize;

            backDialog = new AlertDialog.Builder(this).create();
            backDialog.setCancelable(true); //can cancel by clicking outside
            backDialog.setView(dialogView);
            backDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            backDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            backDialog.show();

            // add event listener
            yesButton.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    // Yes button is clicked, dismiss the dialog
                    backDialog.dismiss();

                    // go back to previous screen
                    WriteQuiz.super.onBackPressed();
                    overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                }
            });

            // add event listener
            noButton.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    // No button is clicked, just dismiss the  dialog
                    backDialog.dismiss();
                }
            });
        }
        else
        {
            // This branch is reached after finishQuiz or while an ad is pending. A free user sees
            // one ad, and every later call goes straight to the results.
            if(!adShown && isPremium.equals("no"))
            {
                // ad not previously shown, shown it now
                showAd();
            }
            else
            {
                // ad already shown, or user has premium, just go to the result page
                goToResults();
            }
        }

    }


    /// EVENT LISTENERS
    // Most menu button clicks are listened here
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.bPopup:
                toggleAnswers();
                break;
            case R.id.bListen:
                if(soundReady)
                {
                    if(soundIds[questionIndex] != 0)
                    {
                        soundPool.play(soundIds[questionIndex], 1.0f, 1.0f, 0, 0, 1.0f);
                    }
                    else
                    {
                        //sound not available
                        Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.bClear:
                // Clearing re-enables the same letters in the same shuffled order, with no
                // reshuffle.
                resetBoard();
                break;
            case R.id.bSkip:
                //same as wrong answer except no check is done
                questionIndex++;
                disableButtons();
                bunnyImage = R.drawable.i_bunnysad;
                allAnswers += "???,,";

                if(!showAnswers)
                {
                    showAnswerDialog();
                }
                else
                {
                    // With answer dialogs off, a skip moves on at once, without the delay used
                    // after a correct answer.
                    nextQuestion();
                }

                break;
            case R.id.bletter1:
                typeLetter(letterButtons[0]);
                break;
            case R.id.bletter2:
                typeLetter(letterButtons[1]);
                break;
            case R.id.bletter3:
                typeLetter(letterButtons[2]);
                break;
            case R.id.bletter4:
                typeLetter(letterButtons[3]);
                break;
            case R.id.bletter5:
                typeLetter(letterButtons[4]);
                break;
            case R.id.bletter6:
                typeLetter(letterButtons[5]);
                break;
            case R.id.bletter7:
                typeLetter(letterButtons[6]);
                break;
            case R.id.bletter8:
                typeLetter(letterButtons[7]);
                break;
            case R.id.bletter9:
                typeLetter(letterButtons[8]);
                break;
            case R.id.bletter10:
                typeLetter(letterButtons[9]);
                break;
            case R.id.bletter11:
                typeLetter(letterButtons[10]);
                break;
            case R.id.bletter12:
                typeLetter(letterButtons[11]);
                break;
            case R.id.bletter13:
                typeLetter(letterButtons[12]);
                break;
            case R.id.bletter14:
                typeLetter(letterButtons[13]);
                break;
            case R.id.bletter15:
                typeLetter(letterButtons[14]);
                break;
            case R.id.bletter16:
                typeLetter(letterButtons[15]);
                break;
            case R.id.bletter17:
                typeLetter(letterButtons[16]);
                break;
            case R.id.bletter18:
                typeLetter(letterButtons[17]);
                break;
        }
    }


    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // hide status bar + title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The order matters. Settings must load before the views (showAnswers picks the popup
        // icon), and showQuestion must run before resetBoard, which needs wordLength and letters.
        loadSettings();
        setupViews();
        showQuestion();
        resetBoard();
        setClickListeners();
        updateScoreText();

        // show help instructions for the first 3 quizzes (0,1,2)
        if(setIndex<3)
        {
            showIntroDialog();
        }

    }

    protected void onPause()
    {
        if (soundPool != null) {
            // The pool is released on every pause and rebuilt in onResume, which reloads all the
            // sounds.
            soundPool.release();
            soundPool = null;
        }

        if (backDialog != null && backDialog.isShowing()) {
            backDialog.dismiss();
        }
        if (toastDialog != null && toastDialog.isShowing()) {
            toastDialog.dismiss();
        }
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
        // The answer dialog holds the only Next button, so it stays until onDestroy.

        super.onPause();
    }

    protected void onDestroy()
    {
        if (answerDialog != null && answerDialog.isShowing()) {
            answerDialog.dismiss();
        }

        super.onDestroy();
    }

    protected void onResume()
    {
        super.onResume();

        // check the sdk version at runtime
        sdkInt = Build.VERSION.SDK_INT;

        // Below API 21 the older SoundPool constructor is used. From 21 up, the Builder with audio
        // attributes is used.
        if (sdkInt < Build.VERSION_CODES.LOLLIPOP) {
            initSoundPool();
        } else {
            initSoundPoolApi21();
        }
    }

}
