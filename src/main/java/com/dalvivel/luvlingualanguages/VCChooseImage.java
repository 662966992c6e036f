/*
 * A quiz screen for one course level that loads the level's words, shuffles them and turns them
 * into QuizRound lists, then asks picture-choice, text-choice or sentence fill-in questions
 * depending on wordType. onCreate reads preferences and intent extras, sizes the views from the
 * screen metrics, picks which views are visible for the word type and calls showStage for the
 * first question. Every tap goes through onClick to an answer handler, which scores, appends to
 * the answer logs, widens the score bar and posts follow-up actions on a Handler. advance moves
 * questionIndex (or pairCount for sentences), switches stages at fixed indexes and finishes at a
 * final count. The SoundPool exists only between onResume and onPause, so the listen and feedback
 * sounds depend on that lifecycle.
 */
package com.dalvivel.luvlingualanguages;

import a2.SoundPoolHelper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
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

import i2.CardItem;
import i2.ClickAction;
import i2.CourseLoader;
import i2.DelayedAction;
import i2.QuizRound;
import i2.SoundLoadListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import l2.ResourceHelper;

import m.StringUtil;

/**
 * One listener serves every clickable view; onClick tells them apart by view id.
 */
public class VCChooseImage extends Activity implements View.OnClickListener {
    /**
     * Read once from a resource flag. When true and romanHidden is false, words, buttons and the
     * sentence carry a second line with the phonetic text.
     */
    public boolean hasPhonetics;
    /**
     * Reassigned to the same preference file by saveFlag, showBubbleHint and showInstruction, so
     * every read and write uses that one file.
     */
    public SharedPreferences prefs;
    public String appLanguage;
    /**
     * grandTotal must be non-zero, since onCreate divides the bar width by it. If the intent has
     * no extras, all of these keep Java defaults (zero and null) instead of the extras' fallback
     * values.
     */
    public int grandTotal, levelNo, score, wordType, setNo;
    public String setName;

    public TextView topBuffer, instBuffer, wordText, sentenceText, totalText, scoreBackground, scoreText;
    public RelativeLayout instLayout1, instLayout2, instLayout3, instLayout4;
    public ScrollView scrollView;

    public ImageView goBackButton, soundsButton, textFormatButton, answersButton, listenButton;
    // Picture choices
    public ImageView optionImage1, optionImage2, optionImage3, optionImage4;
    // Correct / wrong marks drawn over the picture choices
    public ImageView answerImage1, answerImage2, answerImage3, answerImage4;
    public ImageView questionImage, checkButton, cancelButton;
    // Text choices shown under the question image
    public Button optionButtonA, optionButtonB, optionButtonC, optionButtonD, hintButton;
    // Word buttons used to fill the blanks of a sentence
    public final Button buttons[] = new Button[12];
    /**
     * Index-aligned with buttons: onClick maps button1..button12 to buttons[0]..buttons[11], and
     * showSentence fills them from index 0 up.
     */
    public final int buttonIds[] = new int[]{R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
            R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.button10, R.id.button11, R.id.button12};

    /**
     * Pixel sizes derived in onCreate from the screen width and height; the dialogs and setSize
     * calls reuse them later.
     */
    public int cellSize, iconSize, optionHeight, imageHeight, buttonHeight, hintHeight, smallIconSize, labelHeight;
    public CustomDialog answerDialog, instDialog, toastDialog, backDialog;
    /**
     * answeredCount drives the score bar's progress. answerCount is the number of blanks in a
     * sentence. stage picks the question layout: 1 and 2 are two or four pictures, 3 is text
     * choices, 4 is a sentence.
     */
    public int columnWidth, scorePadding, scoreBarWidth, answeredCount, answerCount, stage = 1;
    /**
     * delayMs is the wait before each posted follow-up action. fadeMs is the fade-in time of the
     * bubble hint.
     */
    public final long delayMs = 1200, fadeMs = 500;
    /**
     * finishing makes onBackPressed close the screen instead of asking. dialogShowing keeps the
     * back menu and toast dialogs from opening while another one is flagged as shown.
     */
    public boolean soundsOff, answersHidden, largeText, correctAnswer, romanHidden, listenEnabled,
    darkMode, finishing, dialogShowing;
    /**
     * questionIndex indexes rounds in stages 1 to 3. pairCount counts sentences in stage 4 and
     * also picks which sentence is shown.
     */
    public int correctSoundId, wrongSoundId, questionIndex, pairCount, questionCount;
    /**
     * typedAnswer is the sentence text with the blanks filled so far, compared with sentenceAnswer
     * on check. currentWord is the question card's id, used to find its sound.
     */
    public String instructionKey, keyLanguage, typedAnswer, currentWord, feedbackImage;
    public SoundPool soundPool;
    /**
     * Parallel to shuffledList and wordKeys. A zero entry means no sound was loaded for that card.
     */
    public int soundIds[];
    /**
     * Each answer appends an entry plus the "xz" piece through StringUtil.appendAll, so the logs
     * grow by one entry per answered question.
     */
    public String answerTextLog = "", answerImageLog = "", answerKeyLog = "";
    /**
     * words keeps the order CourseLoader returned. shuffledList is a shuffled copy that all later
     * indexing uses.
     */
    public ArrayList<HashMap<String, String>> words, shuffledList;
    /**
     * The "i" value of each card in shuffled order, so wordKeys.indexOf gives the matching
     * soundIds slot.
     */
    public ArrayList<String> wordKeys;
    public ArrayList<QuizRound> rounds;
    public QuizRound currentRound;
    // Sentence stage: the sentence asked, its text with the blanks and its whole text
    public CardItem sentence;
    public String sentenceTemplate, sentenceAnswer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        appLanguage = getString(R.string.app_language);
        hasPhonetics = ResourceHelper.isTrue(getString(R.string.uses_phonetics));
        // saveFlag, showBubbleHint and showInstruction reopen the same file name.
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        answersHidden = prefs.getBoolean(getString(R.string.answers_off), false);
        largeText = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        // Sounds default to off when the preference has never been saved.
        soundsOff = prefs.getBoolean(getString(R.string.sounds_off), true);
        keyLanguage = prefs.getString(getString(R.string.sp_keylang), "en");
        romanHidden = prefs.getBoolean(getString(R.string.roman_off), false);
        darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
        prefs.getBoolean("DALVIVEL", false);
        prefs.getString(getString(R.string.key_ct), "CourseV3");
        // Default instruction key. It changes to "BP" for sentence mode and to "MC" when stage 3
        // begins.
        instructionKey = "CI";

        // Get data from other activity
        Bundle extras = getIntent().getExtras();
        // Each extra is looked up under a key taken from a string resource, so the sending
        // activity must use the same resources.
        if (extras != null) {
            grandTotal = extras.getInt(getString(R.string.grand_total), 0);
            levelNo = extras.getInt(getString(R.string.levelno), 1);
            score = extras.getInt(getString(R.string.score), 0);
            setName = extras.getString(getString(R.string.setname), "ani1");
            wordType = extras.getInt(getString(R.string.wordtype), 0);
            setNo = extras.getInt(getString(R.string.set_no), 0);
        }

        // The course list name depends only on the app language.
        String listName = appLanguage.equals("ma") ? "z_games_v3b" : "z_games_v3";

        // wordType 4 loads a named group selected by setName; every other word type loads by level
        // number.
        words = CourseLoader.loadCourseWords(this, (wordType == 4) ? CourseLoader.loadGroup(this, listName, setName)
                : CourseLoader.getLevelWords(this, listName, levelNo), keyLanguage);
        // The shuffle works on a copy, so words keeps its loaded order while all question order
        // comes from shuffledList.
        Collections.shuffle(shuffledList = new ArrayList<>(words));
        wordKeys = new ArrayList<>();
        for (int i = 0; i < shuffledList.size(); i++) {
            wordKeys.add(shuffledList.get(i).get("i"));
        }
        // Split the cards by kind, then build the rounds of each stage
        ArrayList<CardItem> cardList = CardItem.fromMaps(shuffledList, hasPhonetics);
        ArrayList<CardItem> level1List = new ArrayList<>();
        ArrayList<CardItem> otherList = new ArrayList<>();
        for (int i = 0; i < cardList.size(); i++) {
            // Kind "0" cards feed the picture and text rounds; cards of any other kind are the
            // sentences that showSentence uses.
            if (cardList.get(i).kind.equals("0")) {
                level1List.add(cardList.get(i));
            } else {
                otherList.add(cardList.get(i));
            }
        }
        ArrayList<QuizRound> roundList = new ArrayList<>();
        // Rounds of all three stages go into one list in stage order. The first arguments add up
        // to the indexes where advance changes stage: 4, 12 and 20 for wordType 2; 3, 7 and 10
        // otherwise. The second arguments match the options each stage reads: 2 pictures, 4
        // pictures, 3 text buttons. Sentence mode also builds these rounds, but stage 4 never
        // reads them.
        if (wordType == 2) {
            roundList.addAll(QuizRound.createRounds(level1List, 4, 2));
            roundList.addAll(QuizRound.createRounds(level1List, 8, 4));
            roundList.addAll(QuizRound.createRounds(level1List, 8, 3));
        } else {
            roundList.addAll(QuizRound.createRounds(level1List, 3, 2));
            roundList.addAll(QuizRound.createRounds(level1List, 4, 4));
            roundList.addAll(QuizRound.createRounds(level1List, 3, 3));
        }
        rounds = roundList;
        setContentView(R.layout.vc_course_v3);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // Worked sizes for a 1080 x 1920 screen: cellSize 135, iconSize 270 (216 with large text),
        // optionHeight 384, imageHeight 480, hintHeight 213, smallIconSize 192 and buttonHeight
        // 230 (1920 * 12 / 100 = 230.4, truncated).
        cellSize = width / 8;
        iconSize = largeText ? (width / 5) : (width / 4);
        optionHeight = height / 5;
        imageHeight = height / 4;
        hintHeight = height / 9;
        smallIconSize = height / 10;
        buttonHeight = height * 12 / 100;
        int totalLabelHeight = height * 7 / 100;
        int tinyBuffer = height / 20;
        // Integer division drops remainders. With a width of 1080 and grandTotal 7, each column is
        // 360 / 7 = 51 px, so the columns fill 357 px, not 360.
        columnWidth = (width / 3) / grandTotal;
        // Four pixels less than the bar height, which onCreate later sets to cellSize, so the
        // labels fit inside the bar.
        labelHeight = cellSize - 4;
        scorePadding = ResourceHelper.scoreBarPadding(width);
        // The full bar holds every column plus the helper's offset. With the numbers above that is
        // 18 * 20 = 360 px plus scorePadding.
        scoreBarWidth = columnWidth * grandTotal + scorePadding;
        scrollView = findViewById(R.id.scrollView);
        goBackButton = findViewById(R.id.iGoBack);
        soundsButton = findViewById(R.id.iSounds);
        textFormatButton = findViewById(R.id.iTextFormat);
        answersButton = findViewById(R.id.iAnswers);
        instBuffer = findViewById(R.id.tInstBuffer);
        instLayout1 = findViewById(R.id.rInst1);
        instLayout2 = findViewById(R.id.rInst2);
        instLayout3 = findViewById(R.id.rInst3);
        instLayout4 = findViewById(R.id.rInst4);
        topBuffer = findViewById(R.id.tTopBuffer);
        optionImage1 = findViewById(R.id.imageOption1);
        optionImage2 = findViewById(R.id.imageOption2);
        optionImage3 = findViewById(R.id.imageOption3);
        optionImage4 = findViewById(R.id.imageOption4);
        answerImage1 = findViewById(R.id.iAns1);
        answerImage2 = findViewById(R.id.iAns2);
        answerImage3 = findViewById(R.id.iAns3);
        answerImage4 = findViewById(R.id.iAns4);
        listenButton = findViewById(R.id.bListen);
        wordText = findViewById(R.id.tWord);
        questionImage = findViewById(R.id.iQuestion);
        optionButtonA = findViewById(R.id.buttonA);
        optionButtonB = findViewById(R.id.buttonB);
        optionButtonC = findViewById(R.id.buttonC);
        optionButtonD = findViewById(R.id.buttonD);
        hintButton = findViewById(R.id.bHint);
        sentenceText = findViewById(R.id.tSentence);
        checkButton = findViewById(R.id.bCheck);
        cancelButton = findViewById(R.id.bCancel);

        // Fills buttons in buttonIds order so the two arrays stay index-aligned.
        for (int i = 0; i < buttons.length; i++)
            buttons[i] = findViewById(buttonIds[i]);
        // Dark mode changes the window bars, background and text boxes; the light branch sets the
        // same views, so both modes leave every one of them styled.
        if (darkMode) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            scrollView.setBackgroundColor(getResources().getColor(R.color.grey_75));
            wordText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
            wordText.setTextColor(getResources().getColor(R.color.grey_3));
            sentenceText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
            sentenceText.setTextColor(getResources().getColor(R.color.grey_3));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
            scrollView.setBackgroundColor(getResources().getColor(R.color.grey_6));
            wordText.setBackgroundResource(R.drawable.a_text_wbx);
            wordText.setTextColor(getResources().getColor(R.color.grey_60));
            sentenceText.setBackgroundResource(R.drawable.a_text_wbx);
            sentenceText.setTextColor(getResources().getColor(R.color.grey_60));
        }

        // The toggle icon's drawable name comes from the helper for the current flag;
        // getIdentifier resolves it at run time and returns 0 if no such drawable exists.
        soundsButton.setBackgroundResource(getResources().getIdentifier(ResourceHelper.toggleDrawableName(soundsOff), "drawable", getPackageName()));
        answersButton.setBackgroundResource(getResources().getIdentifier(ResourceHelper.toggleDrawableName(answersHidden), "drawable", getPackageName()));
        // Arabic and Hindi reuse the "chs" icon; other languages use an icon named after the
        // language code. Without phonetics the button is disabled but still shows the "chs" icon.
        if (hasPhonetics) {
            if (appLanguage.equals("ar") || appLanguage.equals("hi"))
                textFormatButton.setImageResource(getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));
            else
                textFormatButton.setImageResource(getResources().getIdentifier("mi_changelanguage_" + appLanguage, "drawable", getPackageName()));
            textFormatButton.setBackgroundResource(getResources().getIdentifier(ResourceHelper.toggleDrawableName(romanHidden), "drawable", getPackageName()));
        } else {
            textFormatButton.setEnabled(false);
            textFormatButton.setImageResource(getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));
        }

        wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResourceHelper.wordTextSize(hasPhonetics, romanHidden, largeText));
        RelativeLayout pointsLayout = findViewById(R.id.rScoreBar);
        scoreText = pointsLayout.findViewById(R.id.tScoreText);
        totalText = pointsLayout.findViewById(R.id.tTotal);
        scoreBackground = pointsLayout.findViewById(R.id.tBkgd);

        // The bar layout is 4 px wider than the full bar and one cell high.
        pointsLayout.getLayoutParams().width = scoreBarWidth + 4;
        pointsLayout.getLayoutParams().height = cellSize;
        totalText.setHeight(labelHeight);
        scoreBackground.setHeight(labelHeight);
        scoreText.setVisibility(View.INVISIBLE);
        // First call happens with answeredCount 0, so only the empty background width is set up.
        updateScoreWidths();
        instBuffer.requestLayout();
        // The instruction areas are sized but hidden; showBubbleHint fades instLayout1 in later.
        instBuffer.getLayoutParams().height = cellSize * 3 / 4;
        instBuffer.setVisibility(View.INVISIBLE);
        instLayout1.setVisibility(View.INVISIBLE);
        instLayout2.setVisibility(View.INVISIBLE);
        instLayout3.setVisibility(View.INVISIBLE);
        instLayout4.setVisibility(View.INVISIBLE);
        topBuffer.requestLayout();
        topBuffer.getLayoutParams().height = smallIconSize;
        wordText.requestLayout();
        wordText.getLayoutParams().height = optionHeight;
        // setSize takes height before width; equal values make these square.
        setSize(questionImage, imageHeight, imageHeight);
        setSize(listenButton, buttonHeight, buttonHeight);
        setSize(optionImage1, optionHeight, optionHeight);
        setSize(optionImage2, optionHeight, optionHeight);
        setSize(optionImage3, optionHeight, optionHeight);
        setSize(optionImage4, optionHeight, optionHeight);
        setSize(answerImage1, optionHeight, optionHeight);
        setSize(answerImage2, optionHeight, optionHeight);
        setSize(answerImage3, optionHeight, optionHeight);
        setSize(answerImage4, optionHeight, optionHeight);
        // Only buttons A to C are sized and centered, matching the three text choices that stage 3
        // fills.
        optionButtonA.requestLayout();
        optionButtonA.getLayoutParams().height = buttonHeight;
        optionButtonB.requestLayout();
        optionButtonB.getLayoutParams().height = buttonHeight;
        optionButtonC.requestLayout();
        optionButtonC.getLayoutParams().height = buttonHeight;
        optionButtonA.setGravity(Gravity.CENTER);
        optionButtonB.setGravity(Gravity.CENTER);
        optionButtonC.setGravity(Gravity.CENTER);
        hintButton.requestLayout();
        hintButton.getLayoutParams().height = hintHeight;
        sentenceText.requestLayout();
        sentenceText.getLayoutParams().height = imageHeight;
        setSize(checkButton, smallIconSize, smallIconSize);
        setSize(cancelButton, smallIconSize, smallIconSize);

        // Large text uses 30/34 dip instead of 20/28 dip.
        if (!largeText) {
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
            hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0F);
            sentenceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0F);
        } else {
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30.0F);
            hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34.0F);
            sentenceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34.0F);
        }
        // All twelve word buttons share the hint button's height and text size.
        for (int i = 0; i < buttonIds.length; i++) {
            if (!largeText) {
                buttons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0F); } else
            {
                buttons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34.0F); }
            buttons[i].requestLayout();
            buttons[i].getLayoutParams().height = hintHeight;
        }

        // Views shown for each word type
        if (wordType == 4 || wordType == 2) {
            // Picture mode starts in stage 1: word text, the first two pictures and the listen
            // button. hideQuestionViews first hides the word text, so it is made visible again
            // afterwards.
            hideQuestionViews();
            questionImage.setVisibility(View.GONE);
            optionButtonA.setVisibility(View.GONE);
            optionButtonB.setVisibility(View.GONE);
            optionButtonC.setVisibility(View.GONE);
            optionButtonD.setVisibility(View.GONE);
            hintButton.setVisibility(View.GONE);
            sentenceText.setVisibility(View.GONE);
            checkButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            for (int i = 0; i < buttons.length; i++)
                buttons[i].setVisibility(View.GONE);
            wordText.setVisibility(View.VISIBLE);
            optionImage1.setVisibility(View.VISIBLE);
            optionImage2.setVisibility(View.VISIBLE);
            listenButton.setVisibility(View.VISIBLE);
        } else if (wordType == 3) {
            stage = 4;
            optionImage1.setVisibility(View.GONE);
            optionImage2.setVisibility(View.GONE);
            hideQuestionViews();
            questionImage.setVisibility(View.GONE);
            optionButtonA.setVisibility(View.GONE);
            optionButtonB.setVisibility(View.GONE);
            optionButtonC.setVisibility(View.GONE);
            optionButtonD.setVisibility(View.GONE);
            hideAnswerImages();
            topBuffer.requestLayout();
            topBuffer.getLayoutParams().height = 0;
            hintButton.setVisibility(View.VISIBLE);
            sentenceText.setVisibility(View.VISIBLE);
            checkButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            for (int i = 0; i < buttons.length; i++) {
                buttons[i].setVisibility(View.VISIBLE);
            }
            instructionKey = "BP";
            showInstruction();
        }

        // showStage runs before the listeners are attached, so the first question is in place
        // before any tap can be handled.
        showStage();
        goBackButton.setOnClickListener(this);
        soundsButton.setOnClickListener(this);
        answersButton.setOnClickListener(this);
        textFormatButton.setOnClickListener(this);
        listenButton.setOnClickListener(this);
        optionImage1.setOnClickListener(this);
        optionImage2.setOnClickListener(this);
        optionImage3.setOnClickListener(this);
        optionImage4.setOnClickListener(this);
        optionButtonA.setOnClickListener(this);
        optionButtonB.setOnClickListener(this);
        optionButtonC.setOnClickListener(this);
        hintButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        for (int i = 0; i < buttonIds.length; i++)
            buttons[i].setOnClickListener(this);
        showInstruction();
    }

    /**
     * Sets the size through the view's existing layout params, so the view must already be in a
     * layout. Callers pass height first, then width.
     */
    public static void setSize(ImageView view, int height, int width) {
        view.requestLayout();
        view.getLayoutParams().height = height;
        view.getLayoutParams().width = width;
    }

    @Override
    public void onClick(View v) {
        // Each word button id forwards its own button; the other ids lead to the check, cancel,
        // toggle and answer handlers.
        switch (v.getId()) {
            case R.id.button1:
                markButtonUsed(buttons[0]);
                break;
            case R.id.button2:
                markButtonUsed(buttons[1]);
                break;
            case R.id.button3:
                markButtonUsed(buttons[2]);
                break;
            case R.id.button4:
                markButtonUsed(buttons[3]);
                break;
            case R.id.button5:
                markButtonUsed(buttons[4]);
                break;
            case R.id.button6:
                markButtonUsed(buttons[5]);
                break;
            case R.id.button7:
                markButtonUsed(buttons[6]);
                break;
            case R.id.button8:
                markButtonUsed(buttons[7]);
                break;
            case R.id.button9:
                markButtonUsed(buttons[8]);
                break;
            case R.id.button10:
                markButtonUsed(buttons[9]);
                break;
            case R.id.button11:
                markButtonUsed(buttons[10]);
                break;
            case R.id.button12:
                markButtonUsed(buttons[11]);
                break;
            // Restores the blank template and re-enables only the first answerCount buttons, which
            // are the only ones showSentence made visible.
            case R.id.bCancel: {
                typedAnswer = sentenceTemplate; // Delete typed text
                sentenceText.setText(typedAnswer);
                for (int i = 0; i < answerCount; i++)
                {
                    buttons[i].setBackgroundResource(R.drawable.a_multi_b4);
                    buttons[i].setEnabled(true);
                }
            }
            break;
            // Options are disabled first so a second tap cannot score the same sentence twice.
            case R.id.bCheck: {
                setOptionsEnabled(false);
                correctAnswer = false;
                if (typedAnswer.equals(sentenceAnswer)) {
                    correctAnswer = true;
                    feedbackImage = "a_bunnysml";
                    score++;
                } else {
                    typedAnswer = StringUtil.appendAll(new StringBuilder(), typedAnswer, " ");
                    feedbackImage = "a_bunnysad";
                }
                answerTextLog = StringUtil.appendAll(new StringBuilder().append(answerTextLog), typedAnswer, "xz");
                // The delay comes from the helper and depends on answersHidden. The sound action
                // is posted only when sounds are on.
                long soundDelay = ResourceHelper.feedbackDelay(answersHidden);
                if (!soundsOff)
                    new Handler().postDelayed(new DelayedAction(this, 6), soundDelay);
                // Progress counts answers, not correct answers; score holds the correct ones.
                answeredCount++;
                updateScoreWidths();
                // Show the answer dialog unless answers are hidden
                if (!answersHidden) {
                    View dialogView = getLayoutInflater().inflate(R.layout.d_answer_text, null);
                    RelativeLayout dialogLayout = dialogView.findViewById(R.id.rLayoutD);
                    ImageView dialogImage = dialogView.findViewById(R.id.iDisplayD);
                    TextView dialogText = dialogView.findViewById(R.id.tTextD);
                    ImageView dismissButton = dialogView.findViewById(R.id.bDismissD);
                    if (darkMode) {
                        dialogLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
                        dialogImage.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
                        dialogText.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                        dialogText.setTextColor(getResources().getColor(R.color.grey_3));
                    }
                    if (largeText)
                        dialogText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32.0f);
                    dialogImage.setImageResource(getResources().getIdentifier(feedbackImage, "drawable", getPackageName()));
                    // The text view is cleared, so this dialog shows only the feedback picture.
                    dialogText.setText(null);
                    setSize(dismissButton, smallIconSize, smallIconSize);
                    // The dialog is built and configured here but show() is not called in this
                    // method; a DelayedAction is posted delayMs later, and the dismiss button gets
                    // a ClickAction.
                    answerDialog = new DialogBuilder(this).build();
                    answerDialog.setCancelable(false);
                    answerDialog.setView(dialogView);
                    answerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    new Handler().postDelayed(new DelayedAction(this, 5), delayMs);
                    dismissButton.setOnClickListener(new ClickAction(this, 6));
                } else
                    // Wait to show next question
                    new Handler().postDelayed(new DelayedAction(this, 3), delayMs);
            }
            break;
            case R.id.bHint:
                // The hint is the sentence's meaning.
                hintButton.setText(sentence.translation);
                break;
            // The new state is saved at once; the toast label comes from a string resource named
            // with keyLanguage.
            case R.id.iAnswers: {
                answersHidden = !answersHidden;
                saveFlag(getString(R.string.answers_off), answersHidden);
                answersButton.setBackgroundResource(getResources().getIdentifier(ResourceHelper.toggleDrawableName(answersHidden), "drawable", getPackageName()));
                showToast(formatToggleMessage(
                        getString(getResources().getIdentifier("is_sa_" + keyLanguage, "string", getPackageName())),
                        answersHidden));
            }
            break;
            case R.id.bListen:
                // Works only while listenEnabled is true and the pool exists; the pool is null
                // between onPause and onResume.
                if (listenEnabled && soundPool != null) {
                // currentWord must be one of wordKeys; indexOf would return -1 otherwise and the
                // array read would throw.
                int wordIndex = wordKeys.indexOf(currentWord);
                int soundId = soundIds[wordIndex];
                // A zero id means onResume loaded no sound for this card; the user sees a toast
                // and nothing plays.
                if (soundId == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
                    break;
                }
                // Plays once at full volume on both channels, priority 0, no loop, normal rate.
                soundPool.play(soundId, 1, 1, 0, 0, 1);
                }
                break;

            case R.id.iGoBack:
                // Goes through the overridden onBackPressed, so the confirm dialog or the delayed
                // close applies here too.
                onBackPressed();
                break;

            case R.id.iSounds: {
                // Flipped, saved, re-iconed and announced in the same way as the answers toggle.
                soundsOff = !soundsOff;
                saveFlag(getString(R.string.sounds_off), soundsOff);
                soundsButton.setBackgroundResource(getResources().getIdentifier(ResourceHelper.toggleDrawableName(soundsOff), "drawable", getPackageName()));
                showToast(formatToggleMessage(
                        getString(getResources().getIdentifier("is_gs_" + keyLanguage, "string", getPackageName())),
                        soundsOff));
            }
            break;

            case R.id.iTextFormat:
                // Only available with phonetics. After the toggle, the current question's text is
                // redrawn in the new format: the three choices in stage 3, the word text
                // otherwise.
                if (hasPhonetics) {
                    romanHidden = !romanHidden;
                    saveFlag(getString(R.string.roman_off), romanHidden);
                    textFormatButton.setBackgroundResource(getResources().getIdentifier(ResourceHelper.toggleDrawableName(romanHidden), "drawable", getPackageName()));
                    showToast(formatToggleMessage(
                            getString(getResources().getIdentifier("is_rom_" + keyLanguage, "string", getPackageName())),
                            romanHidden));
                    wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResourceHelper.wordTextSize(hasPhonetics, romanHidden, largeText));
                    if (stage == 3)
                        setButtonTexts();
                    else
                        setWordText();
                }
                break;

            // Buttons A to C stand for option indexes 0 to 2, the same indexes
            // currentRound.answerIndex uses.
            case R.id.buttonA:
                onOptionAnswer(0, optionButtonA);
                break;
            case R.id.buttonB:
                onOptionAnswer(1, optionButtonB);
                break;
            case R.id.buttonC:
                onOptionAnswer(2, optionButtonC);
                break;

            // Pictures 1 to 4 stand for option indexes 0 to 3.
            case R.id.imageOption1:
                onImageAnswer(0);
                break;
            case R.id.imageOption2:
                onImageAnswer(1);
                break;
            case R.id.imageOption3:
                onImageAnswer(2);
                break;
            case R.id.imageOption4:
                onImageAnswer(3);
                break;

        } // switch
    } // onClick

    /**
     * Joins the label, a separator and the localized on/off word, whose resource name onOffKey
     * builds from keyLanguage and the state.
     */
    public final String formatToggleMessage(String label, boolean state) {
        return StringUtil.builderOf(SoundPoolHelper.concat(label, ": "))
                .append(getString(getResources().getIdentifier(ResourceHelper.onOffKey(keyLanguage, state), "string", getPackageName()))).toString();
    }

    /**
     * INVISIBLE keeps the marks' space in the layout, so the pictures do not shift between
     * questions.
     */
    public final void hideAnswerImages() {
        answerImage1.setVisibility(View.INVISIBLE); // Clear marks from previous questions
        answerImage2.setVisibility(View.INVISIBLE);
        answerImage3.setVisibility(View.INVISIBLE);
        answerImage4.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides only the word text, pictures 3 and 4 and the listen button; callers show or hide
     * pictures 1 and 2 themselves.
     */
    public final void hideQuestionViews() {
        wordText.setVisibility(View.GONE);
        optionImage3.setVisibility(View.GONE);
        optionImage4.setVisibility(View.GONE);
        listenButton.setVisibility(View.GONE);
    }

    /**
     * Fills the first remaining "[..]" from left to right, so blanks fill in the order the buttons
     * are tapped. Disabling the button means each word is used once until Cancel re-enables it.
     */
    public final void markButtonUsed(Button button) {
        button.setBackgroundResource(R.drawable.a_multi_p4);
        button.setEnabled(false);
        String text = button.getText().toString();
        String finalAnswer;
        // replaceFirst treats the button text as a replacement string, so "$" or "\" in a word
        // would be read as regex replacement syntax.
        if (!hasPhonetics || romanHidden)
            finalAnswer = typedAnswer.replaceFirst("\\[\\.\\.\\]", text);
        else {
            // With phonetics shown, both the button text and typedAnswer have exactly two lines,
            // as showSentence builds them. Each line fills its own first blank: "a\nA" put into
            // "[..] see\n[..] SEE" gives "a see\nA SEE". Stage 4 disables the format button, so
            // the line count cannot change mid-sentence.
            String[] textLines = text.split("\n");
            String phrase1 = textLines[0];
            String phrase2 = textLines[1];
            String[] answerTextLines = typedAnswer.split("\n");
            String answer1 = answerTextLines[0];
            String answer2 = answerTextLines[1];
            finalAnswer = answer1.replaceFirst("\\[\\.\\.\\]", phrase1) + "\n" + answer2.replaceFirst("\\[\\.\\.\\]", phrase2);
        }
        typedAnswer = finalAnswer;
        sentenceText.setText(finalAnswer);
    }

    /**
     * Only the controls of the current stage change; a stage outside 1 to 4 changes nothing.
     */
    public final void setOptionsEnabled(boolean enabled) {
        switch (stage) {
            case 1:
            case 2:
                optionImage1.setEnabled(enabled);
                optionImage2.setEnabled(enabled);
                optionImage3.setEnabled(enabled);
                optionImage4.setEnabled(enabled);
                listenButton.setEnabled(enabled);
                break;
            case 3:
                optionButtonA.setEnabled(enabled);
                optionButtonB.setEnabled(enabled);
                optionButtonC.setEnabled(enabled);
                break;
            case 4:
                checkButton.setEnabled(enabled);
                cancelButton.setEnabled(enabled);
                break;
            default:
                break;
        }
    }

    /**
     * Static, taking the activity explicitly. questionIndex is incremented before the checks, so
     * after the 4th answer (index 3) it becomes 4, the first four-picture round for wordType 2.
     * Word types other than 2, 3 and 4 are left unchanged here.
     */
    public static void advance(VCChooseImage activity) {
        int questionIndex = ++activity.questionIndex;
        switch (activity.wordType) {
            case 2:
                // Twenty rounds in all (4 + 8 + 8). Setting finishing before onBackPressed makes
                // it post the close instead of opening the back menu.
                if (questionIndex == 20) {
                    activity.finishing = true;
                    activity.onBackPressed();
                    return;
                }
                if (questionIndex == 4) {
                    // Four picture choices
                    activity.stage = 2;
                    // Removing the top gap makes room for the second row of pictures.
                    activity.topBuffer.requestLayout();
                    activity.topBuffer.getLayoutParams().height = 0;
                    activity.optionImage3.setVisibility(View.VISIBLE);
                    activity.optionImage4.setVisibility(View.VISIBLE);
                } else if (questionIndex == 12) {
                    // Question image with text choices
                    activity.stage = 3;
                    activity.optionImage1.setVisibility(View.GONE);
                    activity.optionImage2.setVisibility(View.GONE);
                    activity.hideQuestionViews();
                    activity.hideAnswerImages();
                    activity.questionImage.setVisibility(View.VISIBLE);
                    activity.optionButtonA.setVisibility(View.VISIBLE);
                    activity.optionButtonB.setVisibility(View.VISIBLE);
                    activity.optionButtonC.setVisibility(View.VISIBLE);
                    activity.instructionKey = "MC";
                    activity.showInstruction();
                }
                // Runs only after the end check above, so rounds.get(questionIndex) stays inside
                // the 20 built rounds.
                activity.showStage();
                break;
            case 4:
                // Ten rounds in all (3 + 4 + 3), with stage changes at 3 and 7.
                if (questionIndex == 10) {
                    activity.finishing = true;
                    activity.onBackPressed();
                    return;
                }
                if (questionIndex == 3) {
                    // Four picture choices
                    activity.stage = 2;
                    activity.topBuffer.requestLayout();
                    activity.topBuffer.getLayoutParams().height = 0;
                    activity.optionImage3.setVisibility(View.VISIBLE);
                    activity.optionImage4.setVisibility(View.VISIBLE);
                } else if (questionIndex == 7) {
                    // Question image with text choices
                    activity.stage = 3;
                    activity.optionImage1.setVisibility(View.GONE);
                    activity.optionImage2.setVisibility(View.GONE);
                    activity.hideQuestionViews();
                    activity.hideAnswerImages();
                    activity.questionImage.setVisibility(View.VISIBLE);
                    activity.optionButtonA.setVisibility(View.VISIBLE);
                    activity.optionButtonB.setVisibility(View.VISIBLE);
                    activity.optionButtonC.setVisibility(View.VISIBLE);
                    activity.instructionKey = "MC";
                    activity.showInstruction();
                }
                activity.showStage();
                break;
            case 3:
                // Twelve sentences end the screen. The sentence is chosen by pairCount modulo the
                // number of sentence cards, so a level with fewer than twelve repeats them.
                if (++activity.pairCount == 12) {
                    activity.finishing = true;
                    activity.onBackPressed();
                    return;
                }
                activity.showStage();
                break;
        } // switch (wordType)
    } // advance

    /**
     * Stages 1 to 3 read the round at questionIndex. Option order 0..3 matches pictures 1..4 and
     * buttons A..C, which is how answerIndex is compared.
     */
    public final void showStage() {
        if (stage < 4) {
            currentRound = rounds.get(questionIndex);
            currentWord = currentRound.question.id;
        }
        if (stage == 1) {
            hideAnswerImages();
            setWordText();
            optionImage1.setBackgroundResource(getResources().getIdentifier(currentRound.options.get(0).image, "drawable", getPackageName()));
            optionImage2.setBackgroundResource(getResources().getIdentifier(currentRound.options.get(1).image, "drawable", getPackageName()));
        }
        else if (stage == 2) {
            hideAnswerImages();
            setWordText();
            optionImage1.setBackgroundResource(getResources().getIdentifier(currentRound.options.get(0).image, "drawable", getPackageName()));
            optionImage2.setBackgroundResource(getResources().getIdentifier(currentRound.options.get(1).image, "drawable", getPackageName()));
            optionImage3.setBackgroundResource(getResources().getIdentifier(currentRound.options.get(2).image, "drawable", getPackageName()));
            optionImage4.setBackgroundResource(getResources().getIdentifier(currentRound.options.get(3).image, "drawable", getPackageName()));
        }
        else if (stage == 3) {
            questionImage.setBackgroundResource(getResources().getIdentifier(currentRound.question.image, "drawable", getPackageName()));
            setButtonTexts();
            // Resets the green and red marks that onOptionAnswer left on the previous question.
            optionButtonA.setBackgroundResource(R.drawable.a_multi_b4);
            optionButtonB.setBackgroundResource(R.drawable.a_multi_b4);
            optionButtonC.setBackgroundResource(R.drawable.a_multi_b4);
        }
        else if (stage == 4) {
            // The format button is locked in stage 4 so the one-line or two-line shape of the
            // template stays the same while blanks are filled. Two blanks per sentence.
            textFormatButton.setEnabled(false);
            textFormatButton.setBackgroundResource(R.drawable.a_square_g);
            answerCount = 2;
            showSentence();
        }
        // Re-enables the options that the previous answer disabled.
        setOptionsEnabled(true);
    }

    /**
     * The sentence of this pair (the level's cards of another kind than "0", in turn) with
     * answerCount of its words blanked as "[..]"; the blanked words go on the first word buttons
     * in random order, and the hint button waits behind "?".
     */
    public final void showSentence() {
        // Rebuilds the cards from shuffledList on every call, keeping the same order as onCreate.
        // There must be at least one non-"0" card, or the modulo divides by zero.
        ArrayList<CardItem> sentences = new ArrayList<>();
        for (CardItem card : CardItem.fromMaps(shuffledList, hasPhonetics))
            if (!card.kind.equals("0"))
                sentences.add(card);
        sentence = sentences.get(pairCount % sentences.size());
        boolean showRoman = hasPhonetics && !romanHidden;
        // Words are split on single spaces. When phonetics are shown, the phonetic text must have
        // at least as many space-separated parts, or romans[i] is read out of range.
        String[] words = sentence.word.split(" ");
        String[] romans = showRoman ? sentence.phonetic.split(" ") : words;
        ArrayList<Integer> order = new ArrayList<>();
        for (int i = 0; i < words.length; i++)
            order.add(i);
        Collections.shuffle(order);
        String template = "", romanTemplate = "";
        for (int i = 0; i < words.length; i++) {
            boolean blank = order.indexOf(i) < answerCount;
            template += (i > 0 ? " " : "") + (blank ? "[..]" : words[i]);
            romanTemplate += (i > 0 ? " " : "") + (blank ? "[..]" : romans[i]);
        }
        // The template and the expected answer have the same line shape, which markButtonUsed and
        // the check both rely on.
        sentenceTemplate = showRoman ? template + "\n" + romanTemplate : template;
        sentenceAnswer = showRoman ? sentence.word + "\n" + sentence.phonetic : sentence.word;
        typedAnswer = sentenceTemplate;
        sentenceText.setText(typedAnswer);
        hintButton.setText("?");
        // Buttons past answerCount are hidden; only the visible ones are reset and enabled.
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setVisibility(i < answerCount ? View.VISIBLE : View.GONE);
            if (i < answerCount) {
                int w = order.get(i);
                buttons[i].setText(showRoman ? words[w] + "\n" + romans[w] : words[w]);
                buttons[i].setBackgroundResource(R.drawable.a_multi_b4);
                buttons[i].setEnabled(true);
            }
        }
    }

    /**
     * Reads options 0 to 2 of currentRound, so stage 3 rounds must hold at least three options.
     */
    public final void setButtonTexts() {
        if (!hasPhonetics || romanHidden) {
            optionButtonA.setText(currentRound.options.get(0).word);
            optionButtonB.setText(currentRound.options.get(1).word);
            optionButtonC.setText(currentRound.options.get(2).word);
        } else {
            optionButtonA.setText(currentRound.options.get(0).word + "\n" + currentRound.options.get(0).phonetic);
            optionButtonB.setText(currentRound.options.get(1).word + "\n" + currentRound.options.get(1).phonetic);
            optionButtonC.setText(currentRound.options.get(2).word + "\n" + currentRound.options.get(2).phonetic);
        }
    }

    /**
     * Used in stages 1 and 2 and again whenever the format toggle changes.
     */
    public final void setWordText() {
        if (!hasPhonetics || romanHidden)
            wordText.setText(currentRound.question.word);
        else
            wordText.setText(currentRound.question.word + "\n" + currentRound.question.phonetic);
    }

    /**
     * Reopens the preference file before writing through the helper.
     */
    public final void saveFlag(String key, boolean flagValue) {
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        SoundPoolHelper.putBoolean(prefs, key, flagValue);
    }

    /**
     * The counter is raised and committed on every call, and the bubble shows only when the new
     * count is below 2. The first call stores 1 and shows it; later calls store 2, 3 and so on and
     * skip it.
     */
    public final void showBubbleHint() {
        int buttonHintCount = prefs.getInt("BUTTON_INST_CTX", 0);
        buttonHintCount++;
        SharedPreferences.Editor editor = (prefs = getSharedPreferences("prefs_string", MODE_PRIVATE)).edit();
        editor.putInt("BUTTON_INST_CTX", buttonHintCount);
        editor.commit();
        if (buttonHintCount < 2) {
            String soundsName = "is_gs_" + keyLanguage;
            int soundsResource = getResources().getIdentifier(soundsName, "string", getPackageName());
            String soundsLabel = getString(soundsResource);
            String onName = "is_on_" + keyLanguage;
            int onResource = getResources().getIdentifier(onName, "string", getPackageName());
            String onText = getString(onResource);
            String offName = "is_off_" + keyLanguage;
            int offResource = getResources().getIdentifier(offName, "string", getPackageName());
            String offText = getString(offResource);
            String explanation = soundsLabel + "\n" + onText + "/" + offText;
            // The bubble starts fully transparent and fades to opaque over fadeMs; bringToFront
            // keeps it above the quiz views.
            instLayout1.setAlpha(0f);
            instLayout1.setVisibility(View.VISIBLE);
            instLayout1.setBackgroundResource(R.drawable.a_bkgd_bubble_l);
            TextView instText = instLayout1.findViewById(R.id.tInst);
            instText.setText(explanation);
            ImageView bExit = instLayout1.findViewById(R.id.bExit);
            instLayout1.bringToFront();
            instLayout1.animate()
                    .alpha(1f)
                    .setDuration(fadeMs)
                    .setListener(null);
            bExit.setOnClickListener(new ClickAction(this, 1));
        }
    }

    @Override
    public final void onBackPressed() {
        if (finishing)
            new Handler().postDelayed(new DelayedAction(this, 1), delayMs);
        else if (!dialogShowing) {
            dialogShowing = true;
            View view = getLayoutInflater().inflate(R.layout.d_back_menu, null);
            RelativeLayout alertLayout = view.findViewById(R.id.rLayoutB);
            ImageView menuButton = view.findViewById(R.id.bMenu);
            ImageView dismissButton = view.findViewById(R.id.bDismissB);
            if (darkMode)
                alertLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
            // Menu and dismiss icons use iconSize, which is smaller in large-text mode.
            setSize(menuButton, iconSize, iconSize);
            setSize(dismissButton, iconSize, iconSize);
            backDialog = new DialogBuilder(this).build();
            backDialog.setCancelable(false);
            backDialog.setView(view);
            backDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            backDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            backDialog.show();
            menuButton.setOnClickListener(new ClickAction(this, 3));
            dismissButton.setOnClickListener(new ClickAction(this, 4));
        }
    }

    /**
     * Static entry point to the platform's back handling, which the override above replaces in
     * this class.
     */
    public static void finishScreen(VCChooseImage activity) {
        activity.callSuperBackPressed();
    }

    private void callSuperBackPressed() {
        super.onBackPressed();
    }

    /**
     * While any dialog is flagged as showing, the message is dropped, though the toggled setting
     * has already been saved. Otherwise the toast dialog is shown and a DelayedAction is posted
     * 1000 ms later.
     */
    public final void showToast(String text) {
        if (!dialogShowing) {
            dialogShowing = true;
            View dialogView = getLayoutInflater().inflate(R.layout.d_toast, null);
            TextView toastText = dialogView.findViewById(R.id.toast_text);
            toastText.setText(text);
            toastDialog = new DialogBuilder(this).build();
            toastDialog.setCancelable(false);
            toastDialog.setView(dialogView);
            toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            SoundPoolHelper.showWithHandler(toastDialog).postDelayed(new DelayedAction(this, 0), 1000L);
        }
    }

    // Sound
    @Override
    public final void onResume() {
        // A new pool is made on every resume because onPause releases the old one. Its
        // load-complete listener is set before any load, so every load reports to it.
        super.onResume();
        soundPool = SoundPoolHelper.createSoundPool(SoundPoolHelper.buildAttributes(AudioAttributes.USAGE_MEDIA, AudioAttributes.CONTENT_TYPE_SPEECH), 1);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, 3));
        correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
        wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);
        // Sized to shuffledList and zero-filled. Only picture modes load word sounds, and cards
        // whose "a" value names no raw resource keep 0, which the listen handler reports.
        soundIds = new int[shuffledList.size()];
        if (wordType == 4 || wordType == 2)
            // Load the spoken word of every card
            for (int i = 0; i < shuffledList.size(); i++) {
                if (shuffledList.size() > 0 && getResources().getIdentifier(shuffledList.get(i).get("a"), "raw", getPackageName()) != 0)
                    soundIds[i] = soundPool.load(this, getResources().getIdentifier(shuffledList.get(i).get("a"), "raw", getPackageName()), 1);
            }
    }

    @Override
    public final void onPause() {
        // Nulling the pool after release lets the listen handler's null check skip playback while
        // paused.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onPause();
    }

    /**
     * Shared by the picture and text answer handlers after they set feedbackImage and the score,
     * so both modes count progress and schedule follow-ups the same way.
     */
    public final void showImageFeedback() {
        long soundDelay = ResourceHelper.feedbackDelay(answersHidden);
        if (!soundsOff)
            new Handler().postDelayed(new DelayedAction(this, 6), soundDelay);
        answeredCount++;
        updateScoreWidths();
        // Show the answer dialog unless answers are hidden
        if (!answersHidden) {
            View dialogView = getLayoutInflater().inflate(R.layout.d_answer_image_text, null);
            RelativeLayout dialogLayout = dialogView.findViewById(R.id.rLayoutD);
            ImageView dialogImage = dialogView.findViewById(R.id.iDisplayD);
            ImageView wordImage = dialogView.findViewById(R.id.iImageD);
            TextView dialogTextView = dialogView.findViewById(R.id.tTextD);
            ImageView dismissButton = dialogView.findViewById(R.id.bDismissD);
            if (darkMode) {
                dialogLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
                dialogImage.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
                dialogTextView.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                dialogTextView.setTextColor(getResources().getColor(R.color.grey_3));
            }
            if (largeText)
                dialogTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32.0f);
            // The dialog shows the question card's picture beside the feedback image.
            setSize(wordImage, optionHeight, optionHeight);
            dialogImage.setImageResource(getResources().getIdentifier(feedbackImage, "drawable", getPackageName()));
            wordImage.setBackgroundResource(getResources().getIdentifier(currentRound.question.image, "drawable", getPackageName()));
            // Builds HTML: the word, the phonetic on a second line when shown, and the translation
            // in grey. Because Html.fromHtml parses it, "<" or "&" in the card text would be read
            // as markup.
            String otherText = StringUtil.appendAll(new StringBuilder("<br><font color='#999999'>"), currentRound.question.translation, "</font>");
            String dialogText = currentRound.question.word;
            if (hasPhonetics && !romanHidden)
                dialogText += "<br>" + currentRound.question.phonetic;
            dialogText += otherText;
            dialogTextView.setText(Html.fromHtml(dialogText), TextView.BufferType.SPANNABLE);
            setSize(dismissButton, smallIconSize, smallIconSize);
            answerDialog = new DialogBuilder(this).build();
            answerDialog.setCancelable(false);
            answerDialog.setView(dialogView);
            answerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // As with sentences, the dialog is not shown in this method; a DelayedAction is posted
            // delayMs later, and the dismiss button gets a ClickAction.
            new Handler().postDelayed(new DelayedAction(this, 4), delayMs);
            dismissButton.setOnClickListener(new ClickAction(this, 5));
        } else
            // Wait to show next question
            new Handler().postDelayed(new DelayedAction(this, 2), delayMs);
    }

    /**
     * The right picture is always marked; a wrong tap also marks the tapped picture as wrong. Any
     * index other than 0 to 2 lands on the fourth picture in both chains.
     */
    public final void onImageAnswer(int selectedIndex) {
        setOptionsEnabled(false);
        correctAnswer = false;
        int correctIndex = currentRound.answerIndex;
        if (selectedIndex == correctIndex) {
            correctAnswer = true;
            feedbackImage = "a_bunnysml"; // hopping bunny
            score++;
        }
        else
            feedbackImage = "a_bunnysad"; // sad bunny
        if (correctIndex == 0) {
            answerImage1.setBackgroundResource(R.drawable.a_quiz_correct);
            answerImage1.setVisibility(View.VISIBLE);
        }
        else if (correctIndex == 1) {
            answerImage2.setBackgroundResource(R.drawable.a_quiz_correct);
            answerImage2.setVisibility(View.VISIBLE);
        }
        else if (correctIndex == 2) {
            answerImage3.setBackgroundResource(R.drawable.a_quiz_correct);
            answerImage3.setVisibility(View.VISIBLE);
        }
        else
        {
            answerImage4.setBackgroundResource(R.drawable.a_quiz_correct);
            answerImage4.setVisibility(View.VISIBLE);
        }
        if (!correctAnswer) {
            if (selectedIndex == 0)  {
                answerImage1.setBackgroundResource(R.drawable.a_quiz_wrong);
                answerImage1.setVisibility(View.VISIBLE);
            }
            else if (selectedIndex == 1) {
                answerImage2.setBackgroundResource(R.drawable.a_quiz_wrong);
                answerImage2.setVisibility(View.VISIBLE);
            }
            else if (selectedIndex == 2) {
                answerImage3.setBackgroundResource(R.drawable.a_quiz_wrong);
                answerImage3.setVisibility(View.VISIBLE);
            }
            else {
                answerImage4.setBackgroundResource(R.drawable.a_quiz_wrong);
                answerImage4.setVisibility(View.VISIBLE);
            }
        }
        // The logs record the question word, the question picture and the chosen option's picture,
        // one entry each per answer.
        answerKeyLog = StringUtil.appendAll(new StringBuilder().append(answerKeyLog), currentRound.question.word, "xz");
        answerImageLog = StringUtil.appendAll(new StringBuilder().append(answerImageLog), currentRound.question.image, "xz");
        answerTextLog = StringUtil.appendAll(new StringBuilder().append(answerTextLog), currentRound.options.get(selectedIndex).image, "xz");
        showImageFeedback();
    }

    /**
     * Right: the tapped button turns green-marked. Wrong: the tapped button gets the wrong mark
     * and the right one gets the correct mark.
     */
    public final void onOptionAnswer(int selectedIndex, Button button) {
        setOptionsEnabled(false);
        correctAnswer = false;
        if (selectedIndex == currentRound.answerIndex) {
            correctAnswer = true;
            feedbackImage = "a_bunnysml";
            button.setBackgroundResource(R.drawable.a_multi_o4);
            score++;
        } else {
            feedbackImage = "a_bunnysad";
            button.setBackgroundResource(R.drawable.a_multi_p4);
            // Mark the right choice
            int correctIndex = currentRound.answerIndex;
            if (correctIndex == 0)
                optionButtonA.setBackgroundResource(R.drawable.a_multi_o4);
            else if (correctIndex == 1)
                optionButtonB.setBackgroundResource(R.drawable.a_multi_o4);
            else if (correctIndex == 2)
                optionButtonC.setBackgroundResource(R.drawable.a_multi_o4);
        }
        // Here the key log takes the question picture and the other two logs take text, with the
        // phonetic added when it is shown.
        answerKeyLog = StringUtil.appendAll(new StringBuilder().append(answerKeyLog), currentRound.question.image, "xz");
        CardItem selected = currentRound.options.get(selectedIndex);
        if (hasPhonetics && !romanHidden) {
            answerImageLog = StringUtil.appendAll(new StringBuilder().append(answerImageLog).append(currentRound.question.word).append("\n"), currentRound.question.phonetic, "xz");
            answerTextLog = StringUtil.appendAll(new StringBuilder().append(answerTextLog).append(selected.word).append("\n"), selected.phonetic, "xz");
        } else {
            answerImageLog = StringUtil.appendAll(new StringBuilder().append(answerImageLog), currentRound.question.word, "xz");
            answerTextLog = StringUtil.appendAll(new StringBuilder().append(answerTextLog), selected.word, "xz");
        }
        showImageFeedback();
    }

    /**
     * Acts only for wordType 4; every other word type returns at once. Each instruction key is
     * shown at most twice: stored counts 0 and 1 show it and save the count plus one, and later
     * calls fall back to the bubble hint.
     */
    public final void showInstruction() {
        if (wordType != 4)
            return;
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        String instKey = ResourceHelper.instructionCountKey(instructionKey);
        int instShows = prefs.getInt(instKey, 0);
        if (instShows < 2) {
            String imageKey = ResourceHelper.instructionImageName(instructionKey, appLanguage);
            String textKey = ResourceHelper.instructionTextName(instructionKey, keyLanguage);
            // The count is committed before the dialog is built, so it is stored even if the user
            // leaves without dismissing.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(instKey, instShows + 1);
            editor.commit();
            View dialogView = getLayoutInflater().inflate(R.layout.d_inst_image_text, null);
            RelativeLayout instLayout = dialogView.findViewById(R.id.rLayoutI);
            ImageView instImage = dialogView.findViewById(R.id.iInst);
            TextView instText = dialogView.findViewById(R.id.tInst);
            ImageView dismissButton = dialogView.findViewById(R.id.bDismissI);
            if (darkMode) {
                instLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
                instText.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                instText.setTextColor(getResources().getColor(R.color.grey_3));
            }
            if (largeText)
                instText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
            instImage.setBackgroundResource(getResources().getIdentifier(imageKey, "drawable", getPackageName()));
            instText.setText(getString(getResources().getIdentifier(textKey, "string", getPackageName())));
            setSize(dismissButton, smallIconSize, smallIconSize);
            instDialog = new DialogBuilder(this).build();
            instDialog.setCancelable(false);
            instDialog.setView(dialogView);
            instDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            instDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            instDialog.show();
            dismissButton.setOnClickListener(new ClickAction(this, 0));
        }
        else
            showBubbleHint();
    } // showInstruction

    /**
     * The background always spans the full bar; the helper sizes the filled part from
     * answeredCount * columnWidth. For example, 5 answers at 20 px per column give 100 px of
     * progress.
     */
    public final void updateScoreWidths() {
        scoreBackground.setWidth(scoreBarWidth);
        int progressWidth = answeredCount * columnWidth;
        totalText.setWidth(ResourceHelper.scoreBarWidth(progressWidth, scoreBarWidth, scorePadding));
    }
}
