/*
 * Prepares and hosts the playing screen of the bat word game. onCreate reads GAME_TYPE from the
 * launching intent and sizes every rectangle, start position and step from the display's pixel
 * size. It also loads and shuffles that type's word list, decodes bitmaps, builds the obstacles
 * and posts a DelayedStart 600 ms later. A GameView built with this Activity is the content view,
 * and it can reach the public fields here. onResume loads seven sounds into a new SoundPool;
 * onPause releases it, stops the view and finishes the Activity.
 */
package com.dalvivel.luvlingualanguages;

import a2.SoundPoolHelper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.DelayedStart;

import com.jalriria.luvlingualearnfunfrenchlanguage.R;

import i2.CourseLoader;
import i2.GameView;
import i2.SoundLoadListener;
import i2.Obstacle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class VCBatWordsX extends Activity {

    //Bitmaps
    public Bitmap backgroundBitmap;
    public Bitmap batUpBitmap;
    public Bitmap batDownBitmap;
    public Bitmap batCrashedBitmap;
    public Bitmap obstacleBitmap;
    public Bitmap obstacleBlockBitmap;
    public Bitmap wordBitmap;
    public Bitmap firstLetterBitmap;
    public Bitmap starPickupBitmap;
    public Bitmap lifePickupBitmap;
    public Bitmap lifeIconSmallBitmap;
    public Bitmap letterWIconBitmap;
    public Bitmap lifeIconBitmap;
    public Bitmap starIconBitmap;
    public Bitmap letterWBitmap;
    public Bitmap questionBitmap;
    /**
     * Filled by initObstacles with one bitmap per name in the batwords_l array, in array order.
     */
    public Bitmap[] letterBitmaps;

    // Game rectangles
    public Rect groundRect;
    public Rect skyRect;
    public Rect batRect;
    public Rect iconRect;
    public Rect livesRect;
    public Rect starsRect;
    public Rect wordRect;
    public Rect pickupRect;
    public Rect obstacleRect;
    public Rect letterRect;
    public Rect starRect;
    public Rect lifeRect;
    public Rect questionRect;

    // Paint objects
    public Paint blackPaint;
    public Paint whitePaint;
    public Paint yellowPaint;

    public String backgroundName = "a_sunrise";
    public String hintText;
    public String currentWord, scoreLabel, currentLetter;
    public String[] words;

    /**
     * Twenty-one values each, stepping by 5; each bottom-lane value is the matching top-lane value
     * plus 2.
     */
    public final int[] topLanePositions = new int[]{2, 7, 12, 17, 22, 27, 32, 37, 42, 47, 52, 57,
        62, 67, 72, 77, 82, 87, 92, 97, 102};
    public final int[] bottomLanePositions = new int[]{4, 9, 14, 19, 24, 29, 34, 39, 44, 49, 54,
        59, 64, 69, 74, 79, 84, 89, 94, 99, 104};
    /**
     * Number of Obstacle objects initObstacles creates.
     */
    public final int obstacleCount = 12;
    /**
     * Slot i holds the load id of the i-th sound in onResume's load order; the ids are refilled on
     * every resume because onPause releases the pool.
     */
    public final int[] soundIds = new int[7];

    //Variable Declarations
    public int screenWidth, screenHeight, wordCount, eighthHeight, tenthHeight,
        halfGroundY, tripleTenthHeight, quarterHeight, fifteenthWidth, thirdWidth, gameType,
        groundY, bottomMargin, topOffset, textTopY, textSize, obstacleStartX, farStartX, thirdStartX, starStartX,
        lifeWidth, frameStep, speedStep, batStartX, lifeStartX, slotWidth,
        maxLives, laneA,
        laneB, rowCount, wordLeft, wordTop, wordRight, wordBottom, letterIndex, score,
        lives, stars, wordsDone, wordIndex,
        letterCount, batSpeed, gravity, flapPower,
        obstacleSpeed, obstacleGap, pickupX, pickupY, pickupType, starX, starY, lifeX, lifeY, letterX, letterY,
        questionX, questionY, crashTimer, flapTimer, wordTimer, bonusTimer, frameCount, obstacleIndex, correctIndex,
        wrongCount, topLaneIndex, bottomLaneIndex, scrollX, backgroundX, wordX, wordY, hintX, hintY,
        highScore, playCount;

    public boolean isWordShown, isLifeLost, isBatFlapping, isWordDone, isStarCollected, isCrashed, isGameRunning,
        isPaused, isSoundOn, isBatDown;

    public long startTime = 0, lastFrameTime = 0, elapsedTime = 0;
    public final long frameDelay = 40;

    public GameView gameView;
    public Random random;
    /**
     * Raw lists: wordList holds whatever CourseLoader.loadItems returns, and obstacles holds
     * Obstacle objects.
     */
    public ArrayList wordList, obstacles;
    public SharedPreferences prefs;
    public SoundPool soundPool;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));

        // The view receives this Activity as well as the Context argument, giving it access to the
        // public fields.
        gameView = new GameView(this, this);
        setContentView(gameView);

        Bundle extras = getIntent().getExtras();
        // Without extras gameType stays 0, and the word list name becomes "game_bw0".
        if (extras != null) {
            gameType = extras.getInt("GAME_TYPE");
        }

        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);

        random = new Random();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Example on a 1920x1080 display: tenthHeight 108, groundY 972, halfGroundY 486,
        // fifteenthWidth 128, topOffset 844, thirdWidth 640; integer division truncates at each
        // step.
        int screenHalf = screenHeight / 2;
        eighthHeight = screenHeight / 8;
        tenthHeight = screenHeight / 10;
        groundY = screenHeight - tenthHeight;
        halfGroundY = groundY / 2;
        tripleTenthHeight = tenthHeight * 3;
        quarterHeight = screenHeight / 4;
        fifteenthWidth = screenWidth / 15;
        topOffset = groundY - fifteenthWidth;
        thirdWidth = screenWidth / 3;
        // All four start positions lie right of the screen edge; with width 1920: obstacleStartX
        // 2048, starStartX 2176, farStartX 2432, thirdStartX 2560.
        thirdStartX = screenWidth + thirdWidth;
        obstacleStartX = screenWidth + fifteenthWidth;
        farStartX = screenWidth * 4 / 15 + screenWidth;
        starStartX = screenWidth + screenWidth * 2 / 15;
        // With height 1080, bottomMargin is 1070, textTopY 962 and textSize 90.
        bottomMargin = screenHeight - 10;
        textTopY = bottomMargin - tenthHeight;
        textSize = screenHeight / 12;

        int twelfthWidth = screenWidth / 12;
        int halfTwelfthWidth = twelfthWidth / 2;

        groundRect = new Rect(0, groundY, screenWidth, screenHeight);
        skyRect = new Rect(0, 0, screenWidth, groundY);
        // batRect is a square of side 2*twelfthWidth centred vertically; iconRect, half that side,
        // shares its centre. On 1920x1080 that gives twelfthWidth 160, batRect (10,380)-(330,700)
        // and iconRect (90,460)-(250,620), both centred at (170,540).
        batRect = new Rect(10, screenHalf - twelfthWidth, twelfthWidth * 2 + 10, screenHalf + twelfthWidth);
        iconRect = new Rect(halfTwelfthWidth + 10, screenHalf - halfTwelfthWidth, twelfthWidth + halfTwelfthWidth + 10, screenHalf + halfTwelfthWidth);

        // Both bottom squares take their side from textSize: livesRect at the left edge, starsRect
        // starting at 13/16 of the width.
        livesRect = new Rect(10, (bottomMargin - textSize), textSize + 10, screenHeight - 5);
        starsRect = new Rect(((screenWidth * 13) / 16), (bottomMargin - textSize), ((screenWidth * 13) / 16) + textSize, screenHeight - 5);
        wordRect = new Rect(0, 0, 0, 0);
        pickupRect = new Rect(0, 0, 0, 0);
        obstacleRect = new Rect(0, 0, 0, 0);

        // With height 1080, frameStep is 9 and speedStep 180.
        frameStep = screenHeight / 120;
        speedStep = screenHeight / 6;

        wordLeft = thirdWidth;
        wordTop = quarterHeight;
        wordRight = wordLeft + eighthHeight;
        wordBottom = wordTop + eighthHeight;
        // A square of side eighthHeight with its top-left at a third of the width and a quarter of
        // the height, e.g. (640,270)-(775,405) on 1920x1080.
        wordRect = new Rect(wordLeft, wordTop, wordRight, wordBottom);

        rowCount = 4;

        blackPaint = new Paint();
        blackPaint.setStyle(Paint.Style.FILL);
        blackPaint.setColor(Color.BLACK);

        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setTextSize(textSize);

        yellowPaint = new Paint();
        yellowPaint.setColor(Color.YELLOW);
        yellowPaint.setTextSize(textSize);

        maxLives = 5;
        lifeStartX = 1;
        laneA = 0;
        laneB = 1;
        slotWidth = screenWidth / 120;

        // The list name follows the game type, e.g. type 2 loads "game_bw2"; wordCount comes from
        // the separate batwords_a array, not from this list.
        wordList = CourseLoader.loadItems(this, "game_bw" + gameType);
        words = getResources().getStringArray(R.array.batwords_a);
        wordCount = words.length;

        // Shuffled once per Activity, so each game gets a new word order.
        Collections.shuffle(wordList);

        // Runs after farStartX, thirdStartX and fifteenthWidth are set, because each Obstacle is
        // built from them.
        initObstacles();

        // Only type 3 decodes this bitmap; for other types questionBitmap stays null.
        if (gameType == 3) {
            questionBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a_question);
        }

        batUpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a_clumsybatup);
        batDownBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a_clumsybatdown);
        batCrashedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a_clumsybatcrashed);
        obstacleBlockBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a_obstacleblock);
        starPickupBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a_star);
        lifePickupBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a_life);
        lifeIconSmallBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a_lifeicon);
        letterWIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a_letterw);

        // new Handler() binds to the looper of the calling main thread, so DelayedStart runs there
        // 600 ms after onCreate.
        new Handler().postDelayed(new DelayedStart(17, this), 600L);
    }

    @Override
    public final void onPause() {
        // Setting the field to null after release lets the null check skip a second release.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (gameView != null) {
            gameView.isRunning = false;
        }
        // Every pause finishes this Activity, so a game in progress cannot be continued after
        // leaving the screen.
        finish();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A new pool of up to three simultaneous streams is built on each resume, since onPause
        // released the old one.
        soundPool = SoundPoolHelper.createSoundPool(SoundPoolHelper.buildAttributes(AudioAttributes.USAGE_MEDIA, AudioAttributes.CONTENT_TYPE_SPEECH), 3);
        // The listener is set before the loads start, so no completion callback is missed.
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, 2));
        // load returns an id at once, but the sound can be played only after its load-complete
        // callback.
        soundIds[0] = soundPool.load(this, R.raw.a_cry, 1);
        soundIds[1] = soundPool.load(this, R.raw.a_lifepickup, 1);
        soundIds[2] = soundPool.load(this, R.raw.a_ohno, 1);
        soundIds[3] = soundPool.load(this, R.raw.a_starpickup, 1);
        soundIds[4] = soundPool.load(this, R.raw.a_wingbeat, 1);
        soundIds[5] = soundPool.load(this, R.raw.a_worddone, 1);
        soundIds[6] = soundPool.load(this, R.raw.a_yippee, 1);
    }

    /*
     * initObstacles
     * Initialize the bitmap letters used in the game as well as create the required obstacle objects.
     */
    public final void initObstacles() {

        //Bitmaps
        String[] imgNames = getResources().getStringArray(R.array.batwords_l);
        // Sized from the batwords_l array; an empty array would make the letterBitmaps[0] read
        // below throw ArrayIndexOutOfBoundsException.
        letterBitmaps = new Bitmap[imgNames.length];

        for (int i = 0; i < imgNames.length; i++) {
            String name = imgNames[i];
            // Each entry is a drawable name resolved at run time; getIdentifier returns 0 for an
            // unknown name.
            int imageResource = getResources().getIdentifier(name, "drawable", getPackageName());

            // Create bitmap object
            letterBitmaps[i] = BitmapFactory.decodeResource(getResources(), imageResource);
        }
        firstLetterBitmap = letterBitmaps[0];

        // Create list and create obstacles
        obstacles = new ArrayList<>();
        for (int i = 0; i < obstacleCount; i++) {
            // All obstacles start with the first letter bitmap and the same start coordinates, and
            // each gets its own Rect instance.
            Obstacle obs = new Obstacle(letterBitmaps[0], farStartX, thirdStartX, fifteenthWidth, new Rect(0, 0, 0, 0));
            obstacles.add(obs);
        }
    }

    /*
     * onBackPressed
     */

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

}
