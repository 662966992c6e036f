package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Picture word-guess quiz. Each level is one word: its picture is partly covered by question
 * marks, each character of the word has an answer slot, and 18 letter buttons offer candidate
 * letters. A word gets three wrong taps. Level and hints are stored per quiz type in
 * SharedPreferences.
 */
public class WordGuess extends Activity implements OnClickListener {

    private String[] pictureNames;
    private String[] answerWords;
    private int bigImageSize;
    private int smallImageSize;
    private String currentWord;
    private String currentPicture;
    /**
     * Parallel to answerSlotIds: one slot per character, 11 at most.
     */
    private Button[] answerSlots = new Button[11];
    private int[] answerSlotIds = {R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8, R.id.b9, R.id.b10, R.id.b11};
    private int answerLength;
    private int wordLimit;
    private int level;
    /**
     * Picture reveals left for this word, 3 down to -1. updatePicture decrements it on every call.
     */
    private int revealsLeft;
    private int livesLeft;
    private Button[] letterButtons = new Button[18];
    private int[] letterButtonIds = {R.id.bletter1, R.id.bletter2, R.id.bletter3, R.id.bletter4, R.id.bletter5, R.id.bletter6,
        R.id.bletter7, R.id.bletter8, R.id.bletter9, R.id.bletter10, R.id.bletter11, R.id.bletter12, R.id.bletter13, R.id.bletter14,
        R.id.bletter15, R.id.bletter16, R.id.bletter17, R.id.bletter18};
    private String tappedLetter = "";
    private String[] letterPool;
    private AlertDialog proDialog, levelCompleteDialog, gameOverDialog, gameCompleteDialog, exitDialog, instructionDialog;
    private boolean roundFinished;
    private Button hintButton, showButton;
    private TextView scoreText, levelText, hintsText, topSpace, middleSpace, pictureView, bottomSpace;
    private int hintsLeft;
    private String premiumFlag, levelPrefKey, hintsPrefKey, languageCode, levelLabelPrefix, quizTypeFlag, appLanguage;
    SharedPreferences preferences;
    private boolean letterFound, hintUsed, adPending;
    InterstitialAd interstitialAd;
    private int winSoundId, defeatSoundId, normalTileBackground, selectedTileBackground, menuButtonSize, hintButtonSize, sdkVersion;
    private boolean multiLineLayout;
    private SoundPool soundPool;

    /**
     * Must run before startRound: it sets level, hints and the word arrays. Resource names are
     * built from languageCode. getIdentifier returns 0 for a missing name, and getString(0) then
     * throws.
     */
    private void loadSettings() {
        appLanguage = getString(R.string.app_language);

        preferences = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        quizTypeFlag = preferences.getString(getString(R.string.key_qt), "0");

        //check premium
        premiumFlag = getString(R.string.is_premium);
        // Only the build flag "no" defers to the stored purchase flag; any other build value is
        // used as it stands.
        if (premiumFlag.equals("no")) {
            premiumFlag = preferences.getString(getString(R.string.i_premium), "no");
        }

        //check language
        languageCode = preferences.getString(getString(R.string.sp_keylang), "en");

        //check screen layout
        multiLineLayout = preferences.getBoolean(getString(R.string.sp_lgelayout), false);

        //set keys
        if (quizTypeFlag.equals("1")) {
            levelPrefKey = getString(R.string.sp_keypgw);
            hintsPrefKey = getString(R.string.sp_keypgh);
        } else {
            levelPrefKey = getString(R.string.sp_keypgw2);
            hintsPrefKey = getString(R.string.sp_keypgh2);
        }

        //saved level and hints
        level = preferences.getInt(levelPrefKey, 0);
        // First run starts with 3 hints.
        hintsLeft = preferences.getInt(hintsPrefKey, 3);


        //get level trans -  level_lang -->level
        Resources res = getResources();
        String resName = "level_" + languageCode;
        int resId = res.getIdentifier(resName, "string", getPackageName());
        levelLabelPrefix = getString(resId);

        //check SDK version
        sdkVersion = android.os.Build.VERSION.SDK_INT;

        //determine array
        if (quizTypeFlag.equals("1")) {
            letterPool = res.getStringArray(R.array.pguess_a);
            pictureNames = res.getStringArray(R.array.pguess);
            answerWords = res.getStringArray(R.array.pguess_f);
        } else {
            String res1Name, res2Name, res3Name;
            int res1Id, res2Id, res3Id;
            res1Name = "pguess_a2";
            res1Id = res.getIdentifier(res1Name, "array", getPackageName());
            letterPool = res.getStringArray(res1Id);

            res2Name = "pguess2";
            res2Id = res.getIdentifier(res2Name, "array", getPackageName());
            pictureNames = res.getStringArray(res2Id);

            res3Name = "pguess_f2";
            res3Id = res.getIdentifier(res3Name, "array", getPackageName());
            answerWords = res.getStringArray(res3Id);
        }

        // The resource must hold an integer or parseInt throws.
        wordLimit = Integer.parseInt(getString(R.string.word_limit));  //quiz level limit

        // Starts loading the first interstitial early so it can be ready by the fifth word.
        setupAd();
    }


    /**
     * Order matters. revealMatchingLetters sets letterFound, evaluateGuess reads and clears it,
     * and only then is the filled word checked. Disabling the button stops one letter from being
     * charged twice.
     */
    private void pickLetter(Button who) {
        tappedLetter = who.getText().toString();
        who.setEnabled(false);
        who.setBackgroundResource(selectedTileBackground);
        revealMatchingLetters();
        evaluateGuess();
        checkWordComplete();
    }

    /**
     * incorrectsLeft means different things per branch. On a hit, 1 is "letter found" and 0 is
     * "word solved". On a miss it is the lives remaining. 0 marks a final state: shown at the
     * bottom and held for 2 s.
     */
    private void showFeedbackToast(boolean isCorrect, int incorrectsLeft) {

        //get layout d_wrong xml
        LayoutInflater inflater = getLayoutInflater();
        View toastView = inflater.inflate(R.layout.d_wrong, (ViewGroup) findViewById(R.id.lToast));

        //bunny image and feedback text
        ImageView bunny = (ImageView) toastView.findViewById(R.id.iBunny);
        TextView wrongText = (TextView) toastView.findViewById(R.id.toast_text);

        int showMillisecond;
        showMillisecond = 1000; // set your time duration for the Toast to be shown

        if (isCorrect) {
            bunny.setImageResource(R.drawable.i_bunnysml);
            if (incorrectsLeft == 1) {
                wrongText.setBackgroundResource(R.drawable.icon_correct);
            } else if (incorrectsLeft == 0) {
                wrongText.setBackgroundResource(R.drawable.icon_3corrects);
                showMillisecond = 2000;
            }
        } else {
            bunny.setImageResource(R.drawable.i_bunnysad);
            if (incorrectsLeft == 2) {
                wrongText.setBackgroundResource(R.drawable.icon_wrong);
            } else if (incorrectsLeft == 1) {
                wrongText.setBackgroundResource(R.drawable.icon_2wrongs);
            } else if (incorrectsLeft == 0) {
                wrongText.setBackgroundResource(R.drawable.icon_3wrongs);
                showMillisecond = 2000;
            }
        }

        final Toast answerToast = new Toast(getApplicationContext());
        if (incorrectsLeft > 0) {

            answerToast.setGravity(Gravity.TOP, 0, 50);  //50: raise position
        } else {
            answerToast.setGravity(Gravity.BOTTOM, 0, 50);
        }
        answerToast.setDuration(Toast.LENGTH_SHORT);
        answerToast.setView(toastView);
        answerToast.show();

        //cancel the Toast after the duration
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                answerToast.cancel();
            }
        }, showMillisecond);

    }

    /**
     * Sizes are fractions of the screen. Example, 1080x1920 px: picture 576, question mark 288,
     * letter button 172, spacer 76, menu button 270, hint and show buttons 216. Runs before
     * startRound, which needs the views and bigImageSize.
     */
    private void setupViews() {
        //get the screen height and width
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();

        int screenHeight = displaymetrics.heightPixels;
        int screenWidth = displaymetrics.widthPixels;

        //sizes
        bigImageSize = (screenHeight * 6) / 20;
        smallImageSize = (screenHeight * 3) / 20;
        menuButtonSize = screenWidth / 4;


        hintButtonSize = screenWidth / 5;
        int letterButtonHeight = (screenHeight * 9) / 100;
        int spaceSize = (screenHeight * 4) / 100;

        //displayLayout
        setContentView(R.layout.quiz_wordguess);

        //link to feedback and answer views
        for (int i = 0; i < answerSlotIds.length; i++) {
            answerSlots[i] = (Button) findViewById(answerSlotIds[i]);
        }
        //link to guess button views
        for (int j = 0; j < letterButtonIds.length; j++) {
            letterButtons[j] = (Button) findViewById(letterButtonIds[j]);
            letterButtons[j].getLayoutParams().height = letterButtonHeight;
        }

        //link to status views
        scoreText = (TextView) findViewById(R.id.tScore);
        hintsText = (TextView) findViewById(R.id.tHints);
        levelText = (TextView) findViewById(R.id.tLevel);

        //link to spaces
        topSpace = (TextView) findViewById(R.id.topSpace);
        middleSpace = (TextView) findViewById(R.id.middleSpace);

        //link to picture view
        pictureView = (TextView) findViewById(R.id.tPic);

        //link to buttons
        hintButton = (Button) findViewById(R.id.bHint);
        showButton = (Button) findViewById(R.id.bShow);

        //link to spaces
        bottomSpace = (TextView) findViewById(R.id.bottomSpace);

        //設定
        hintButton.requestLayout(); //make sure the layout is ok!
        hintButton.getLayoutParams().height = hintButtonSize;
        hintButton.getLayoutParams().width = hintButtonSize;

        //設定
        showButton.requestLayout(); //make sure the layout is ok!
        showButton.getLayoutParams().height = hintButtonSize;
        showButton.getLayoutParams().width = hintButtonSize;
        showButton.setText("?");

        //色
        normalTileBackground = R.drawable.xbox_o5;
        // Background of unused tiles and of tiles already tapped.
        selectedTileBackground = R.drawable.xbox_g5;

        //設定
        topSpace.setHeight(spaceSize);
        bottomSpace.setHeight(spaceSize);
        middleSpace.setHeight(spaceSize);
        pictureView.setHeight(bigImageSize);
        pictureView.setWidth(bigImageSize);

    }

    /**
     * Resets per-word state and shows word number `level`. answerWords and pictureNames are
     * parallel arrays indexed by level. revealsLeft must be 3 before updatePicture so that three
     * marks are drawn.
     */
    private void startRound() {
        //set initial states
        hintUsed = false;

        //set up the hint buttons
        showButton.setEnabled(true);
        hintButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
        hintButton.setEnabled(true);
        hintButton.setText("?");

        //色
        hintButton.setBackgroundResource(R.drawable.xcircle_p_sel_sml);

        //set up the status values and display
        livesLeft = 3;
        currentWord = answerWords[level];
        currentPicture = pictureNames[level];
        revealsLeft = 3;

        //draw the word picture
        updatePicture();

        //work out the letter slots
        answerLength = currentWord.length();
        //fill the word guess slots with appropriate answers
        for (int j = 0; j < answerSlots.length; j++) {
            answerSlots[j].setText("  ");
            // Only the first answerLength slots are used. revealMatchingLetters indexes
            // answerSlots by character position, so a word longer than 11 characters overruns the
            // 11 slots.
            if (j < answerLength) {
                answerSlots[j].setVisibility(View.VISIBLE);
                // A space keeps its slot hidden but INVISIBLE still takes room, so the gap between
                // words stays visible.
                if (currentWord.substring(j, j + 1).equals(" ")) {
                    answerSlots[j].setVisibility(View.INVISIBLE);
                }
            } else {
                answerSlots[j].setVisibility(View.INVISIBLE);
            }
        }
        //not finished
        roundFinished = false;
        //set up the guess buttons for this word
        shuffleLetters();
        //set up the status
        updateStatus();
    }

    /**
     * Draws the picture with revealsLeft question marks on top, then uses one reveal. Each mark is
     * smallImageSize, half of bigImageSize, so it covers one quarter. The top-left quarter is
     * never covered. With 3 marks the bottom-right, top-right and bottom-left are hidden. With 2,
     * bottom-right shows. With 1, only bottom-left stays hidden. With 0, the plain picture shows.
     */
    private void updatePicture() {
        //get the resourceId, as an integer
        int id = getResources().getIdentifier(currentPicture, "drawable", getPackageName());

        //create the scaled bitmap
        Bitmap bmp = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), id),
                bigImageSize, bigImageSize, false);

        //create the BitmapDrawable
        BitmapDrawable bg = new BitmapDrawable(getResources(), bmp);
        bg.setGravity(Gravity.LEFT | Gravity.TOP);

        //3 question marks
        if (revealsLeft == 3) {
            // get the image and scale it
            Bitmap bottomRightBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.questionmark),
                    smallImageSize, smallImageSize, false);
            BitmapDrawable bottomRightMark = new BitmapDrawable(getResources(), bottomRightBitmap);
            // get the image and scale it
            Bitmap topRightBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.questionmark),
                    smallImageSize, smallImageSize, false);
            BitmapDrawable topRightMark = new BitmapDrawable(getResources(), topRightBitmap);
            // get the image and scale it
            Bitmap bottomLeftBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.questionmark),
                    smallImageSize, smallImageSize, false);
            BitmapDrawable bottomLeftMark = new BitmapDrawable(getResources(), bottomLeftBitmap);
            //set positions
            bottomRightMark.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            topRightMark.setGravity(Gravity.TOP | Gravity.RIGHT);
            bottomLeftMark.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            //set on as  layerdrawable
            Drawable[] layers = new Drawable[4];
            layers[0] = bg;
            layers[1] = bottomRightMark;
            layers[2] = topRightMark;
            layers[3] = bottomLeftMark;
            LayerDrawable pictureLayer = new LayerDrawable(layers);
            //set the drawable
            if (sdkVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                pictureView.setBackgroundDrawable(pictureLayer);
            } else {
                pictureView.setBackground(pictureLayer);
            }

            //2 question marks
        } else if (revealsLeft == 2) {
            // get the image and scale it
            Bitmap topRightBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.questionmark),
                    smallImageSize, smallImageSize, false);
            BitmapDrawable topRightMark = new BitmapDrawable(getResources(), topRightBitmap);
            // get the image and scale it
            Bitmap bottomLeftBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.questionmark),
                    smallImageSize, smallImageSize, false);
            BitmapDrawable bottomLeftMark = new BitmapDrawable(getResources(), bottomLeftBitmap);
            //set positions
            topRightMark.setGravity(Gravity.TOP | Gravity.RIGHT);
            bottomLeftMark.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            //set on as layerdrawable
            Drawable[] layers = new Drawable[3];
            layers[0] = bg;
            layers[1] = topRightMark;
            layers[2] = bottomLeftMark;
            LayerDrawable pictureLayer = new LayerDrawable(layers);
            //set the drawable
            if (sdkVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                pictureView.setBackgroundDrawable(pictureLayer);
            } else {
                pictureView.setBackground(pictureLayer);
            }

            //1 question marks
        } else if (revealsLeft == 1) {
            // get the image and scale it
            Bitmap bottomLeftBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.questionmark),
                    smallImageSize, smallImageSize, false);
            BitmapDrawable bottomLeftMark = new BitmapDrawable(getResources(), bottomLeftBitmap);
            //set position
            bottomLeftMark.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            //set on as layerdrawable
            Drawable[] layers = new Drawable[2];
            layers[0] = bg;
            layers[1] = bottomLeftMark;
            LayerDrawable pictureLayer = new LayerDrawable(layers);
            //set the drawable
            if (sdkVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                pictureView.setBackgroundDrawable(pictureLayer);
            } else {
                pictureView.setBackground(pictureLayer);
            }
            //0 question marks
        } else if (revealsLeft == 0) {
            //set the drawable
            if (sdkVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                pictureView.setBackground(bg);
            }
        }
        //one reveal used
        revealsLeft--;

    }

    /**
     * Fills the 18 letter buttons with every letter of the word plus random pool letters. Remove
     * the word's letters from the pool, drop (pool length - 18) random entries, add the word's
     * letters back, then de-duplicate. If the pool has distinct entries and holds every answer
     * letter, this yields exactly 18. Example: pool 26, "APPLE" has 4 distinct letters: 26-4 = 22,
     * drop 8 gives 14, add 5 gives 19, de-duplicate gives 18.
     */
    private void shuffleLetters() {

        //set the display state ready to accept a new guess
        for (int i = 0; i < letterButtons.length; i++) {
            letterButtons[i].setEnabled(true);
            letterButtons[i].setBackgroundResource(normalTileBackground);
        }

        //make a list
        ArrayList<String> quizArray = new ArrayList<String>(Arrays.asList(letterPool));

        //loop to assemble the options for this word
        for (int i = 0; i < currentWord.length(); i++) {
            String nextLetter = currentWord.substring(i, i + 1);
            if (quizArray.contains(nextLetter)) {
                // remove(Object) drops only the first match. A repeated letter is already gone on
                // its second pass, so contains() is false then.
                quizArray.remove(nextLetter);
            }
        }

        //number of letters to drop
        int lettersToRemove = letterPool.length - 18;
        //loop through this many times
        for (int j = 0; j < lettersToRemove; j++) {
            //remove a random letter
            quizArray.remove(quizArray.get(new Random().nextInt(quizArray.size())));
        }

        //add the correct letters back in; a space gets no tile, its slot stays hidden
        for (int k = 0; k < currentWord.length(); k++) {
            if (!currentWord.substring(k, k + 1).equals(" ")) {
                quizArray.add(currentWord.substring(k, k + 1));
            }
        }
        //remove any duplicates
        Set<String> set = new HashSet<String>(quizArray);
        List<String> shuffledList = new ArrayList<String>(set);
        //shuffle list
        Collections.shuffle(shuffledList);

        //letter button
        for (int m = 0; m < letterButtons.length; m++) {
            // shuffledList must hold at least 18 entries or get(m) throws.
            letterButtons[m].setText(shuffledList.get(m));
        }
    }

    private void setListeners() {
        hintButton.setOnClickListener(this);
        showButton.setOnClickListener(this);
        for (int i = 0; i < letterButtons.length; i++) {
            letterButtons[i].setOnClickListener(this);
        }
    }

    /**
     * Two streams. Volume follows the music stream.
     */
    @SuppressWarnings("deprecation")
    private void loadSounds() {
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        winSoundId = soundPool.load(this, R.raw.a_win, 1);
        defeatSoundId = soundPool.load(this, R.raw.a_defeat, 1);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void loadSoundsWithBuilder() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();

        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(2)
                .build();

        winSoundId = soundPool.load(this, R.raw.a_win, 1);
        defeatSoundId = soundPool.load(this, R.raw.a_defeat, 1);
    }

    /**
     * Not cancelable, so only the OK button closes it.
     */
    private void showInstructions() {

        //Layout
        LayoutInflater inflater1 = this.getLayoutInflater();
        View dialogView = inflater1.inflate(R.layout.d_1button, null);

        //link to button and image
        ImageView instructionView = (ImageView) dialogView.findViewById(R.id.iPic);
        ImageView okButton = (ImageView) dialogView.findViewById(R.id.iButton);

        //set background
        instructionView.setBackgroundResource(R.drawable.inst_pg);

        //設定
        okButton.requestLayout(); //make sure the layout is ok!
        okButton.getLayoutParams().height = menuButtonSize;
        okButton.getLayoutParams().width = menuButtonSize;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        instructionDialog = builder.create(); // Get the AlertDialog from create()
        instructionDialog.setCancelable(false);

        instructionDialog.setView(dialogView);
        instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        instructionDialog.show();

        //dismiss dialog
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                instructionDialog.dismiss();
            }
        });

    }

    /**
     * Shows lives (X), hints (?) and the level number counted from 1.
     */
    private void updateStatus() {
        scoreText.setText("X: " + livesLeft);
        hintsText.setText("?: " + hintsLeft);
        levelText.setText(levelLabelPrefix + String.valueOf(level + 1));
    }

    /**
     * Fills every position that holds the tapped letter, not just the first one.
     */
    private void revealMatchingLetters() {
        //each letter
        for (int i = 0; i < answerLength; i++) {
            //if the letter == tapped, put it in the display string
            if (tappedLetter.equals(currentWord.substring(i, i + 1))) {
                answerSlots[i].setText(tappedLetter);
                letterFound = true;
            }
        }

    }

    /**
     * A hit costs nothing. A miss takes a life. At zero lives the level drops to the first word
     * and hints reset to 3. Both are saved before the game-over dialog is queued.
     */
    private void evaluateGuess() {
        if (letterFound) {
            showFeedbackToast(true, 1);
        }
        else {
            livesLeft--;
            //missed, so update status
            updateStatus();
            showFeedbackToast(false, livesLeft);

            if (livesLeft == 0) {
                //that's it for this word
                roundFinished = true;
                //that's it for this level, set level to zero for retry
                level = 0;
                //reset hints
                hintsLeft = 3;
                //save data
                savePreferences();
                //pause and show game over text (and music if you've got it)
                showGameOverDialog();
            }
        }
        //reset for the next guess
        letterFound = false;
    }

    /**
     * Both values go under the current quiz type's keys. commit() writes synchronously.
     */
    private void savePreferences() {
        preferences = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);

        SharedPreferences.Editor prefsEditor;
        prefsEditor = preferences.edit();

        prefsEditor.putInt(levelPrefKey, level);
        prefsEditor.putInt(hintsPrefKey, hintsLeft);

        prefsEditor.commit();
    }

    /**
     * Slots are padded with two spaces and trimmed here, so unfilled slots and the hidden slot of
     * a space add nothing. The text matches currentWord without its spaces only once every letter
     * is in place.
     */
    private void checkWordComplete() {
        //set up an empty string for testing
        String stringToTest = "";
        //try to create a word by using this empty string and adding the letters
        for (int i = 0; i < answerSlots.length; i++) {
            stringToTest += answerSlots[i].getText().toString().trim();
        }
        //see if the letters shown match the correct word
        if (stringToTest.equals(currentWord.replace(" ", ""))) {
            //that's it for this word
            roundFinished = true;
            //show the whole picture
            revealsLeft = 0;
            updatePicture();
            //display feedback
            showFeedbackToast(true, 0);
            //next level
            level++;
            Handler handler = new Handler();
            // The 2 s delay lets the "word solved" toast run before any dialog opens.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // wordLimit is the zero-based index of the last word. Finishing word wordLimit
                    // makes level wordLimit+1 and ends the game. answerWords and pictureNames need
                    // at least wordLimit+1 entries.
                    if (level > wordLimit) {
                        //finished all levels
                        hintButton.setEnabled(false);
                        showButton.setEnabled(false);
                        for (int j = 0; j < letterButtons.length; j++) {
                            letterButtons[j].setEnabled(false);
                        }
                        //check premium
                        if (premiumFlag.equals("yes")) {
                            //show the complete dialog
                            showGameCompleteDialog();

                        } else {
                            //show buy premium dialog
                            showBuyProDialog();
                        }
                    } else {
                        //get a couple of hints (whether premium or not)
                        hintsLeft += 2;
                        //store new hint value
                        savePreferences();
                        //check premium
                        if (premiumFlag.equals("no")) {
                            //every fifth level for non-premium users
                            if (level % 5 == 0) {
                                //show an interstitial ad
                                showInterstitialAd();
                            }
                            //pause and show level complete (and music if you've got it)
                            else {
                                showLevelCompleteDialog();
                            }
                            //OK, definitely is premium
                        } else {
                            //pause and show level complete (and music if you've got it)
                            showLevelCompleteDialog();
                        }
                    }
                }
            }, 2000);
        }
    }

    /**
     * ar and fa get the second layout. Text comes from d_pro_, d_pro2_ and d_pro3_ strings
     * suffixed with languageCode, and the icon is "icon_" plus appLanguage, plus "p".
     */
    private void showBuyProDialog() {
        //called after a delay; skipped when the user has left the game meanwhile
        if (isFinishing()) {
            return;
        }

        //pick the dialog layout by language
        int diaLayId = languageCode.equals("ar") || languageCode.equals("fa") ? R.layout.d_buypro2 : R.layout.d_buypro1;

        //get lines for dialog
        String localeKey = "d_pro_" + languageCode;
        String dialog_string = getString(getResources().getIdentifier(localeKey, "string", getPackageName()));

        localeKey = "d_pro2_" + languageCode;
        String dialog_string2 = getString(getResources().getIdentifier(localeKey, "string", getPackageName()));

        localeKey = "d_pro3_" + languageCode;
        String dialog_string3 = getString(getResources().getIdentifier(localeKey, "string", getPackageName()));

        //look up the icon for the app language
        localeKey = "icon_" + appLanguage;
        int iconKey = getResources().getIdentifier(localeKey, "string", getPackageName());
        String iconSub = getString(iconKey) + "p";

        //Layout
        LayoutInflater inflaterP = this.getLayoutInflater();
        View dialogView = inflaterP.inflate(diaLayId, null);

        //link to buttons, image and texts
        ImageView exitButton = (ImageView) dialogView.findViewById(R.id.bExit);
        ImageView iconImage = (ImageView) dialogView.findViewById(R.id.iIcon);
        TextView dialogText1 = (TextView) dialogView.findViewById(R.id.tDialog);
        TextView dialogText2 = (TextView) dialogView.findViewById(R.id.tDialog2);
        ImageView OkButton = (ImageView) dialogView.findViewById(R.id.bOk);


        //get the appropriate marketbutton poster image
        int id = getResources().getIdentifier("mi_google_play_badge", "drawable", getPackageName());
        OkButton.setBackgroundResource(id);

        //adjust text size if neccesary
        if (languageCode.equals("fr") || languageCode.equals("ru")) {
            dialogText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            dialogText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        } else if (languageCode.equals("ko") || languageCode.equals("chs") || languageCode.equals("cht")
                || languageCode.equals("th") || languageCode.equals("fa") || languageCode.equals("ar")) {
            dialogText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            dialogText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        } else {
            dialogText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            dialogText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        }


        //設定
        String mline;
        // Chooses whether the two message strings are joined on separate lines or on one line.
        if (multiLineLayout) {
            mline = "\n";
        } else {
            mline = " ";
        }
        dialogText1.setText(dialog_string + mline + dialog_string3);
        dialogText2.setText(dialog_string2);

        //set icon image
        iconImage.setBackgroundResource(getResources().getIdentifier(iconSub, "drawable", getPackageName()));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        proDialog = builder.create(); // Get the AlertDialog from create()
        proDialog.setCancelable(true);

        proDialog.setView(dialogView);
        proDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        proDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        proDialog.show();

        //take them to marketapp
        OkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String appPackageName = getString(R.string.app_url);

                try {
                    // Tries the store app's market: scheme first. If no app handles it, the web
                    // page is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                //close the dialog
                proDialog.dismiss();
            }
        });

        //close the dialog
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                proDialog.dismiss();
            }
        });
    }

    /**
     * The 2 s delay lets the last "wrong" toast finish first. Replay calls startRound with level
     * already 0, so play restarts at the first word.
     */
    private void showGameOverDialog() {

        //pause, display the game over message and a score report
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                //skipped when the user has left the game during the delay
                if (isFinishing()) {
                    return;
                }
                //Layout
                LayoutInflater inflater1 = getLayoutInflater();
                View dialogView = inflater1.inflate(R.layout.d_quiz, null);

                //link to buttons, image and score text
                ImageView bunnyImage = (ImageView) dialogView.findViewById(R.id.iBunny);
                TextView scoreText2 = (TextView) dialogView.findViewById(R.id.tScore);
                ImageView menuButton = (ImageView) dialogView.findViewById(R.id.bMenu);
                ImageView startButton = (ImageView) dialogView.findViewById(R.id.bAnswers);

                //change the image for restart
                startButton.setImageResource(R.drawable.mi_replay);

                //set button sizes
                menuButton.requestLayout();
                menuButton.getLayoutParams().height = menuButtonSize;
                menuButton.getLayoutParams().width = menuButtonSize;
                startButton.requestLayout();
                startButton.getLayoutParams().height = menuButtonSize;
                startButton.getLayoutParams().width = menuButtonSize;


                //set up the warning text
                scoreText2.setText(currentWord + "\n" + "GAME OVER!!!");

                //set image
                bunnyImage.setImageResource(R.drawable.i_bunnysad);

                //set up thedialog
                AlertDialog.Builder builder = new AlertDialog.Builder(WordGuess.this);
                gameOverDialog = builder.create(); // Get the AlertDialog from create()
                gameOverDialog.setCancelable(false);
                gameOverDialog.setView(dialogView);

                //transparent background
                gameOverDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                gameOverDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                //display
                gameOverDialog.show();

                //dismiss dialog and go back to menu
                menuButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        gameOverDialog.dismiss();
                        // Calls Activity's own back handling directly, which skips this class's
                        // confirm dialog.
                        WordGuess.super.onBackPressed();
                        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                    }
                });

                startButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        gameOverDialog.dismiss();
                        startRound();

                    }
                });

                //play defeat sound; onPause releases the pool and onResume rebuilds it
                if (defeatSoundId != 0 && soundPool != null) {
                    soundPool.play(defeatSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                }

            }

        }, 2000);
    }

    /**
     * Shown after the level was incremented, so "LEVEL n" is the 1-based number of the word just
     * solved.
     */
    private void showLevelCompleteDialog() {
        //pause and then display the level complete message
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                //skipped when the user has left the game during the delay
                if (isFinishing()) {
                    return;
                }
                //Layout
                LayoutInflater inflater2 = getLayoutInflater();
                View dialogView2 = inflater2.inflate(R.layout.d_quiz, null);

                //link to buttons, image and score text
                ImageView bunnyImage2 = (ImageView) dialogView2.findViewById(R.id.iBunny);
                TextView scoreText2 = (TextView) dialogView2.findViewById(R.id.tScore);
                ImageView menuButton = (ImageView) dialogView2.findViewById(R.id.bMenu);
                ImageView answersButton = (ImageView) dialogView2.findViewById(R.id.bAnswers);

                //設定
                menuButton.requestLayout();
                menuButton.getLayoutParams().height = menuButtonSize;
                menuButton.getLayoutParams().width = menuButtonSize;
                answersButton.requestLayout();
                answersButton.getLayoutParams().height = menuButtonSize;
                answersButton.getLayoutParams().width = menuButtonSize;
                //訊息
                scoreText2.setText("LEVEL " + level + "\n" + "COMPLETE!");

                //default image
                int pic = R.drawable.i_bunnysml;

                //major advancement in level
                if (level > 0) {
                    pic = R.drawable.i_silvercup100;
                }
                if (level > 100) {
                    pic = R.drawable.i_goldcup100;
                }
                if (level > 200) {
                    pic = R.drawable.i_gemred100;
                }
                if (level > 300) {
                    pic = R.drawable.i_gemgreen100;
                }
                if (level > 400) {
                    pic = R.drawable.i_gempink100;
                }

                bunnyImage2.setBackgroundResource(pic);

                //set up thedialog
                AlertDialog.Builder builder2 = new AlertDialog.Builder(WordGuess.this);
                levelCompleteDialog = builder2.create(); // Get the AlertDialog from create()
                levelCompleteDialog.setCancelable(false);
                levelCompleteDialog.setView(dialogView2);

                //transparent background
                levelCompleteDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                levelCompleteDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                //display
                levelCompleteDialog.show();

                //dismiss dialog and go back to menu
                menuButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        levelCompleteDialog.dismiss();
                        WordGuess.super.onBackPressed();
                        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                    }
                });

                answersButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        levelCompleteDialog.dismiss();
                        startRound();
                    }
                });

                //play win sound; onPause releases the pool and onResume rebuilds it
                if (winSoundId != 0 && soundPool != null) {
                    soundPool.play(winSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                }
            }
        }, 1000);

    }

    /**
     * Shown after the level was incremented, so "LEVEL n" is the 1-based number of the word just
     * solved, as in the level-complete dialog. Level and hints are reset in memory only; nothing
     * is saved in this method. Replay then starts the first word.
     */
    private void showGameCompleteDialog() {
        //pause and then display the game complete message
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                //skipped when the user has left the game during the delay
                if (isFinishing()) {
                    return;
                }

                //Layout
                LayoutInflater inflater2 = getLayoutInflater();
                View dialogView2 = inflater2.inflate(R.layout.d_quiz, null);

                //link to buttons, image and score text
                ImageView bunnyImage2 = (ImageView) dialogView2.findViewById(R.id.iBunny);
                TextView scoreText2 = (TextView) dialogView2.findViewById(R.id.tScore);
                ImageView menuButton = (ImageView) dialogView2.findViewById(R.id.bMenu);
                ImageView answersButton = (ImageView) dialogView2.findViewById(R.id.bAnswers);

                //訊息 (go back to level 1 for a retry if you want)
                scoreText2.setText("LEVEL " + String.valueOf(level) + "\n" + "COMPLETE!" + "\n" + "GAME COMPLETE!");
                level = 0;
                hintsLeft = 0;

                //set image
                bunnyImage2.setBackgroundResource(R.drawable.i_gemturq100);

                //set up thedialog
                AlertDialog.Builder builder2 = new AlertDialog.Builder(WordGuess.this);
                gameCompleteDialog = builder2.create(); // Get the AlertDialog from create()
                gameCompleteDialog.setCancelable(false);
                gameCompleteDialog.setView(dialogView2);

                //transparent background
                gameCompleteDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                gameCompleteDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                //display
                gameCompleteDialog.show();

                //dismiss dialog and go back to menu
                menuButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        gameCompleteDialog.dismiss();
                        WordGuess.super.onBackPressed();
                        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                    }
                });

                answersButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        gameCompleteDialog.dismiss();
                        startRound();
                    }
                });

            }

        }, 1000);
    }

    private void requestAd() {
        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder().build();

        // Load ads into Interstitial Ads
        interstitialAd.loadAd(adRequest);
    }

    /**
     * dev_mode "no" selects the production unit and "yes" the test unit. Any other value sets no
     * unit id.
     */
    private void setupAd() {
        String isDevMode = getString(R.string.dev_mode);
        interstitialAd = new InterstitialAd(this);
        if (isDevMode.equals("no")) {
            interstitialAd.setAdUnitId("ca-app-pub-" + getString(R.string.inter_pgquiz));
        } else if (isDevMode.equals("yes")) {
            interstitialAd.setAdUnitId("ca-app-pub-" + getString(R.string.inter_test));
        }
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {   //after ad is dismissed
                requestAd();
                showLevelCompleteDialog();
            }
        });
        requestAd();
    }

    /**
     * If no ad has loaded yet, the game goes on without one and a new load is requested.
     */
    private void showInterstitialAd() {
        adPending = true;
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            showLevelCompleteDialog();
            requestAd();
        }
    }

    /**
     * Back only asks for confirmation. Leaving happens through super.onBackPressed on "yes".
     */
    @Override
    public void onBackPressed() {
        //Layout
        LayoutInflater inflater = this.getLayoutInflater();
        View gobackView = inflater.inflate(R.layout.d_goback, null);

        //link to buttons
        ImageView goyesbutton = (ImageView) gobackView.findViewById(R.id.byes);
        ImageView goNobutton = (ImageView) gobackView.findViewById(R.id.bno);

        //設定
        goyesbutton.requestLayout();
        goyesbutton.getLayoutParams().height = menuButtonSize;
        goyesbutton.getLayoutParams().width = menuButtonSize;
        goNobutton.requestLayout();
        goNobutton.getLayoutParams().height = menuButtonSize;
        goNobutton.getLayoutParams().width = menuButtonSize;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        exitDialog = builder.create(); // Get the AlertDialog from create()
        exitDialog.setCancelable(true);
        exitDialog.setView(gobackView);

        //transparent background
        exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        exitDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        exitDialog.show();

        //go back to startpage
        goyesbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                exitDialog.dismiss();
                //return to menu level
                WordGuess.super.onBackPressed();
                overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
            }
        });

        //dismiss dialog
        goNobutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                exitDialog.dismiss();
            }
        });

    }

    /**
     * All taps are ignored once roundFinished is set (word solved or no lives left), so taps
     * during the delayed toasts and dialogs cannot change the state.
     */
    @Override
    public void onClick(View view) {

        if (!roundFinished) {
            switch (view.getId()) {

                case R.id.bHint:
                    // One first-letter hint per word, costing one hint. hintUsed is reset only by
                    // startRound.
                    if (hintUsed == false && hintsLeft > 0) {
                        hintUsed = true;
                        hintsLeft--;
                        updateStatus();
                        hintButton.setText(currentWord.substring(0, 1));
                    }
                    break;
                case R.id.bShow:
                    // Each picture reveal costs one hint. revealsLeft >= 0 allows three reveals
                    // per word; see updatePicture.
                    if (hintsLeft > 0 && revealsLeft >= 0) {
                        updatePicture();
                        hintsLeft--;
                        updateStatus();
                        //disable the show button when no hints or reveals are left
                        if (hintsLeft == 0 || revealsLeft < 0) {
                            showButton.setEnabled(false);
                        }
                    }
                    break;
                case R.id.bletter1:
                    pickLetter(letterButtons[0]);
                    break;
                case R.id.bletter2:
                    pickLetter(letterButtons[1]);
                    break;
                case R.id.bletter3:
                    pickLetter(letterButtons[2]);
                    break;
                case R.id.bletter4:
                    pickLetter(letterButtons[3]);
                    break;
                case R.id.bletter5:
                    pickLetter(letterButtons[4]);
                    break;
                case R.id.bletter6:
                    pickLetter(letterButtons[5]);
                    break;
                case R.id.bletter7:
                    pickLetter(letterButtons[6]);
                    break;
                case R.id.bletter8:
                    pickLetter(letterButtons[7]);
                    break;
                case R.id.bletter9:
                    pickLetter(letterButtons[8]);
                    break;
                case R.id.bletter10:
                    pickLetter(letterButtons[9]);
                    break;
                case R.id.bletter11:
                    pickLetter(letterButtons[10]);
                    break;
                case R.id.bletter12:
                    pickLetter(letterButtons[11]);
                    break;
                case R.id.bletter13:
                    pickLetter(letterButtons[12]);
                    break;
                case R.id.bletter14:
                    pickLetter(letterButtons[13]);
                    break;
                case R.id.bletter15:
                    pickLetter(letterButtons[14]);
                    break;
                case R.id.bletter16:
                    pickLetter(letterButtons[15]);
                    break;
                case R.id.bletter17:
                    pickLetter(letterButtons[16]);
                    break;
                case R.id.bletter18:
                    pickLetter(letterButtons[17]);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * requestWindowFeature must come before setContentView, which runs in setupViews. Order:
     * views, then settings, then first word, then listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //hide title and status bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //check SDK version
        sdkVersion = android.os.Build.VERSION.SDK_INT;
        //initial layout setup
        setupViews();

        //load initial sharedpreferences values
        loadSettings();
        //load up first round settings
        startRound();
        //listen for user clicks
        setListeners();
        //instructions for starting players
        if (level == 0) {
            showInstructions();
        }

    }

    /**
     * The sound pool is released here and rebuilt in onResume. The exit, premium and instruction
     * dialogs are dismissed here; the level-complete, game-over and game-complete dialogs are the
     * only way on, so they stay up through a pause and are dismissed in onDestroy.
     */
    @Override
    protected void onPause() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        //check if dialog is showing before dismissing
        if (proDialog != null && proDialog.isShowing()) {
            proDialog.dismiss();
        }
        if (instructionDialog != null && instructionDialog.isShowing()) {
            instructionDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (levelCompleteDialog != null && levelCompleteDialog.isShowing()) {
            levelCompleteDialog.dismiss();
        }
        if (gameOverDialog != null && gameOverDialog.isShowing()) {
            gameOverDialog.dismiss();
        }
        if (gameCompleteDialog != null && gameCompleteDialog.isShowing()) {
            gameCompleteDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SoundPool.Builder and AudioAttributes need Lollipop. Older versions use the deprecated
        // constructor.
        if (sdkVersion < android.os.Build.VERSION_CODES.LOLLIPOP) {
            loadSounds();
        } else {
            loadSoundsWithBuilder();
        }
    }
}
