package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class BatWordsX extends Activity {
    int sdkVersion;
    //game mode passed in with the intent
    int gameType;
    //which of the three word sets was picked at random
    int variant;
    //x, y and size of sprites, text, etc.
    int screenWidth, screenHeight, margin, batSize, textSize,
	textY, bonusY, groundY, upperBandY, midBandY, batStartY, 
	spawnRange, spawnX, spawnRightX, columnGap, obstacleWidth, spawnLeft, spawnRight;
    //how fast the bat falls, and how far a flap lifts it
    int batVelocity, fallSpeed;
    //sound effect ids
    int cryId, ohnoId, yippeeId, flapSoundId, wordDoneSoundId, starSoundId, lifeSoundId;
    //some different messages
    String currentWord, revealedWord, bonusText, scoreText, livesText, wordsText, pictureName;
    String currentLetter = "A";
    //word translations, picture names and the letter pool
    String[] wordTranslations, wordPictures, letterPool;
    //how many choices to populate the letter picker with and how to use them
    int wordCount, wordIndex, letterIndex, distractorFactor, distractorCount, choiceCount, choiceIndex;
    //number of letters in the letter pool
    int letterCount;
    int scoreFadeFrames;
    int maxWords = 12;
    int wordLength, wordLanes, scrollSpeed, 
    obstacleRows, difficultyLevel, pictureResId, backgroundResId, wordsSolved;
    //frame timing index, and barrier entry index
    int tickCount, obstacleRowIndex;
    //obstacle rows, left/right/top/bottom
    int obstacle1Left, obstacle1Right, obstacle1Top, obstacle1Bottom;
    int obstacle2Left, obstacle2Right, obstacle2Top, obstacle2Bottom;
    int obstacle3Left, obstacle3Right, obstacle3Top, obstacle3Bottom;
    int obstacle4Left, obstacle4Right, obstacle4Top, obstacle4Bottom;
    //star & life indexes into the solved-word counts at which they drop in
    int starLevel, lifeLevel, starIndex, lifeIndex;
    /**
     * Stars fall due at 2, 7, 12 and so on solved words, lives at 4, 9, 14 and so on, so the two
     * never share a count.
     */
    int[] starWordCounts = {2, 7, 12, 17, 22, 27, 32, 37, 42, 47, 52, 57, 62, 67, 72, 77, 82, 87, 92, 97, 102};
    int[] lifeWordCounts = {4, 9, 14, 19, 24, 29, 34, 39, 44, 49, 54, 59, 64, 69, 74, 79, 84, 89, 94, 99, 104};
    //where the bonuses appear
    int starLeft, starRight, starBonusTop, starBonusBottom;
    int lifeBonusLeft, lifeBonusRight, lifeBonusTop, lifeBonusBottom;
    int batRight, batTop, batLeft, batBottom;
    //reward bonuses
    int starsCollected, wordBonus, letterBonus;
    int score, lives;
    //flap counts, deathSoundPlayed should hit 1 only to trigger one cry
    int flapFrames, deathSoundPlayed, idleFrames;
    //the flying letters
    ArrayList<WordBat> wordBats;
    //picture names and their words
    ArrayList<HashMap<String, String>> wordRecords;
    //flags
    boolean justPressed, flapping, touching, 
    levelCleared, wordChanged, batDead, wordSolved,
    showBonus, lifeBonusVisible, starBonusVisible;
    //various images and sprite bitmaps
    Bitmap background, batUpBitmap, batDownBitmap, 
    batCrashedBitmap, pictureBitmap, starBitmap, lifeIconBitmap,
    obstacleBitmap, obstacleBitmap1, obstacleBitmap2, 
    obstacleBitmap3, obstacleBitmap4, letterBitmap, lifeBitmap, letterWBitmap,
    questionBitmap;
    Bitmap[] letterBitmaps;
    Paint fillPaint, textPaint, accentPaint;
    //screen positions, sizes etc. as collision rectangles
    Rect letterIconRect, lifeIconRect, questionRect, 
    backgroundRect, groundRect, batRect,
    obstacleRect1, obstacleRect2, obstacleRect3, obstacleRect4, pictureRect,
    starBonusRect, lifeBonusRect;
    Random random;
    GameView gameView;
    SoundPool soundPool;

    String premiumStatus;
    SharedPreferences prefs;
    
    //loop & timing data
    long startTime = 0;
    long nowTime = 0;
    long elapsedTime = 0;
    /**
     * 40 ms per tick gives 25 ticks a second. The tickCount marks 15/30/45 in moveBat fall 0.6 s,
     * 1.2 s and 1.8 s after a touch.
     */
    long tickMillis = 40;
    long nextTickTime = 0;
    
    @SuppressWarnings("deprecation")
    private void initSoundPoolLegacy(){
	// Both pool setups allow 3 sounds at once, so a further sound takes one of those streams.
	soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
	loadSoundEffects();
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initSoundPool(){
	AudioAttributes soundPoolAttributes =
		new AudioAttributes.Builder()
		.setUsage(AudioAttributes.USAGE_MEDIA)
		.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
		.build();
	
	soundPool = new SoundPool.Builder()
		.setAudioAttributes(soundPoolAttributes)
		.setMaxStreams(3)
		.build();
	
	loadSoundEffects();
    }
    
    private void loadSoundEffects(){
	//sound effects load
	cryId = soundPool.load(this, R.raw.a_cry, 1);
	ohnoId = soundPool.load(this, R.raw.a_ohno, 1);
	yippeeId = soundPool.load(this, R.raw.a_yippee, 1);
	flapSoundId = soundPool.load(this, R.raw.a_wingbeat, 1);
	wordDoneSoundId = soundPool.load(this, R.raw.a_worddone, 1);
	starSoundId = soundPool.load(this, R.raw.a_starpickup, 1);
	lifeSoundId = soundPool.load(this, R.raw.a_lifepickup, 1);
    }
    
    private void initLayout(){
	//sizes are derived from the screen in pixels
	DisplayMetrics metrics=getResources().getDisplayMetrics();
	screenWidth = metrics.widthPixels;
	screenHeight = metrics.heightPixels;
	
	//vertical centre of the screen
	int startY = screenHeight / 2;
	
	//Order is important here, as values are re-used and altered
	batSize = screenHeight / 8;
	// Example for a 720 px high screen: batSize 90, margin 72, textSize 60, groundY 648, textY
	// 710, bonusY 638, midBandY 324, upperBandY 216, batStartY 180.
	margin = screenHeight / 10;
	textSize = screenHeight / 12;
	groundY = screenHeight - margin;
	textY = screenHeight - 10;
	bonusY = textY - margin;
	midBandY = groundY / 2;
	upperBandY = margin * 3;
	batStartY = screenHeight / 4;
	// Example for a 1200 px wide screen: columnGap 400, obstacleWidth 80, spawnX 1520, spawnRightX
	// 1600, spawnLeft 1280, spawnRight 1360.
	columnGap = screenWidth / 3;
	
	int obstacleHeight = screenWidth / 12;
	//half the picture size, used to centre the question mark
	int questionOffset = obstacleHeight / 2;
	obstacleWidth = screenWidth / 15;
	spawnRange = groundY - obstacleWidth;
	int obstacleRightOffset = (screenWidth * 2) / 15;
	int wordSpawnOffset = (screenWidth * 4) / 15;
	spawnX = wordSpawnOffset + screenWidth;
	spawnRightX = screenWidth + columnGap;
	spawnLeft = screenWidth + obstacleWidth;
	spawnRight = screenWidth + obstacleRightOffset;
	
	groundRect = new Rect(0, groundY, screenWidth, screenHeight);
	backgroundRect = new Rect(0, 0, screenWidth, groundY);
	// The picture is a square twice obstacleHeight on a side, centred on the screen's middle. At
	// 1200 wide it is 200 px, and the 100 px question mark sits centred inside it.
	pictureRect = new Rect(10, startY - obstacleHeight, 10 + obstacleHeight * 2, startY + obstacleHeight);
	questionRect = new Rect(10 + questionOffset, startY - questionOffset, 10 + questionOffset + obstacleHeight, 
		startY + questionOffset);
	lifeIconRect = new Rect(10, textY - textSize, 10 + textSize, screenHeight - 5);
	letterIconRect = new Rect((screenWidth * 13) / 16, textY - textSize, ((screenWidth * 13) / 16) + textSize, screenHeight - 5);
	batRect = new Rect(0, 0, 0, 0);
	lifeBonusRect = new Rect(0, 0, 0, 0);
	starBonusRect = new Rect(0, 0, 0, 0);
	
	// At 720 px high the fall starts at 6 px per tick and a touch lifts the bat 120 px.
	batVelocity = screenHeight / 120;
	fallSpeed = screenHeight / 6;
	batLeft = columnGap;
	batRight = batLeft + batSize;
	batTop = batStartY;
	batBottom = batTop + batSize;
	batRect = new Rect(batLeft, batTop, batRight, batBottom);
	
	//extra chances per letter of the word to draw one of the word's own letters
	distractorFactor = 4;
    }
    
    private void initPaints(){
	//ground fill
	fillPaint = new Paint();
	fillPaint.setStyle(Paint.Style.FILL);
	fillPaint.setColor(Color.BLACK);
	
	textPaint = new Paint();
	textPaint.setColor(Color.WHITE);
	textPaint.setTextSize(textSize);

	//found letters and bonuses
	accentPaint = new Paint();
	accentPaint.setColor(Color.YELLOW);
	accentPaint.setTextSize(textSize);
    }
    
    private void initSpeeds(){
	lives = 5;
	wordLanes = 1;
	obstacleRows = 0;
	difficultyLevel = 1;
	scrollSpeed = screenWidth / 120;
    }
    
    //sets up the picture names and words from the string array resources
    private void loadWordLists(){
	if(premiumStatus.equals("no")){
	    wordPictures = getResources().getStringArray(R.array.batwords);
	    wordTranslations = getResources().getStringArray(R.array.batwords_f);
	}
	else{
	    //premium picks one of three word sets
	    variant = random.nextInt(3);
	    if(variant == 0){
		wordPictures = getResources().getStringArray(R.array.batwords);
		wordTranslations = getResources().getStringArray(R.array.batwords_f);
	    }
	    else if (variant == 1){
		wordPictures = getResources().getStringArray(R.array.batwords2);
		wordTranslations = getResources().getStringArray(R.array.batwords_f2);
	    }
	    else{
		wordPictures = getResources().getStringArray(R.array.batwords3);
		wordTranslations = getResources().getStringArray(R.array.batwords_f3);
	    }
	}

	//just get alpha or other letter set
	letterPool = getResources().getStringArray(R.array.batwords_a);
	letterCount = letterPool.length;
	HashMap<String, String> wordMap;

	wordRecords = new ArrayList<HashMap<String, String>>();

	// Pictures and translations are paired by index before the shuffle, so each pair stays
	// together. batwords_f must be at least as long as batwords.
	for(int i = 0; i < wordPictures.length; i++){
	    wordMap = new HashMap<String, String>();
	    wordMap.put("picname", wordPictures[i]);
	    wordMap.put("appword", wordTranslations[i]);
	    wordRecords.add(wordMap);
	}

	// wordCount is the number of pictures.
	wordCount = wordRecords.size();
	//shuffle word choices
	Collections.shuffle(wordRecords);
	
    }
    //set up images for the letter sprites
    private void loadBatImages(){
	String[] letterImageNames = getResources().getStringArray(R.array.batwords_l);

	// batwords_l must list the images in the same order as batwords_a and have at least as many
	// entries.
	letterBitmaps = new Bitmap[letterImageNames.length];

	for(int i = 0; i < letterImageNames.length; i++){
	    letterBitmaps[i] = BitmapFactory.decodeResource(getResources(), 
		    getResources().getIdentifier(letterImageNames[i], "drawable", getPackageName()));
	}

	letterBitmap = letterBitmaps[0];

	wordBats = new ArrayList<WordBat>();
	
	//placeholder letter bats, set up properly by resetWords
	for(int i = 0; i < maxWords; i++){
	    // maxWords bats are created up front, and the lane logic only ever indexes 0 to 11.
	    WordBat wordBat = new WordBat(letterBitmaps[0], spawnX, spawnRightX, 0, obstacleWidth,
		    new Rect(0, 0, 0, 0), "A");
	    wordBats.add(wordBat);
	}
    }
	
	//sprite loads
	private void loadImages(){

		//question mark overlay on the picture
		if(gameType == 3){
		questionBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.questionmark);
		}

		batUpBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.a_clumsybatup);
		batDownBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.a_clumsybatdown);
		batCrashedBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.a_clumsybatcrashed);
		obstacleBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.a_obstacleblock);
		starBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.a_star);
		lifeBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.a_life);
		lifeIconBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.a_lifeicon);
		letterWBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.letterw);

	}
	
    //stores score, words and stars in the prefs, then finishes
    public void saveProgress(){
	SharedPreferences.Editor editor = prefs.edit();
	editor.putInt("GAME_SCORE", score);
	editor.putInt("GAME_WORDS", wordsSolved);
	editor.putInt("GAME_STARS", starsCollected);
	editor.putBoolean("FINISHED", true);
	// commit() writes synchronously, so the values are stored before finish().
	editor.commit();
	finish();
    }
    
    //save progress when the user goes back
    @Override
    public void onBackPressed(){
	saveProgress();
	super.onBackPressed();
    }
 
    @Override
    public void onCreate(Bundle bundle){
	
	super.onCreate(bundle);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN);

	gameView = new GameView(this);
	setContentView(gameView);
	Bundle extras = getIntent().getExtras();
	if (extras != null) gameType = extras.getInt("GAME_TYPE");
	
	prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
	premiumStatus = getString(R.string.is_premium);
	
	//if the build is not premium, use the purchase status stored in the prefs
	if(premiumStatus.equals("no")){
	    // A build that is not premium falls back to a purchase flag stored in the prefs,
	    // defaulting to "no".
	    premiumStatus = prefs.getString(getString(R.string.i_premium), "no");
	}
	
	sdkVersion = android.os.Build.VERSION.SDK_INT;
	
	random = new Random();
	
	initLayout();
	initPaints();

	//initializes speed, lives, etc.
	initSpeeds();
	loadWordLists();
	loadBatImages();
	loadImages();
	
	//slight delay before the game loop starts
	new Handler().postDelayed(new Runnable(){
	    @Override
	    public void run(){
		// The loop starts 400 ms after creation. Until then the view shows nothing from this game.
		gameView.startLoop();
	    }
	}, 400);
    }
    
    @Override
    protected void onPause(){	

	// The loop thread stops before the pool is released, so no play call in the loop meets a
	// released pool. Those calls still check for null and a zero id.
	gameView.stopLoop();
	if (soundPool != null) {
	    soundPool.release();
	    soundPool = null;
	}
	super.onPause();
    }
    
    
    @Override
    protected void onResume(){
    	super.onResume();
    	
    	// SoundPool.Builder needs API 21, so older devices use the deprecated constructor.
    	if(sdkVersion < 21){
    	    //old devices
    	    initSoundPoolLegacy();
    	}
    	else{
    	    //newer devices
    	    initSoundPool();
    	}
    	// The loop that onPause stopped goes on with the same word, its tick clock moved past the
    	// pause. The first start is the delayed one in onCreate.
    	if(gameView.thread != null && !gameView.running){
    	    startTime = System.currentTimeMillis() - nextTickTime;
    	    gameView.running = true;
    	    gameView.thread = new Thread(gameView);
    	    gameView.thread.start();
    	}
        }
    
    private class GameView extends SurfaceView implements Runnable{
	private SurfaceHolder holder;
	private Canvas canvas;
	volatile boolean running = false;
	private Thread thread = null;
	
	public GameView(Context context){
	    super(context);
	    this.holder = getHolder();
	}
	
	//finds the bitmap matching a letter of the letter pool
	private Bitmap findLetterBitmap(String letter){
	    // letterPool and letterBitmaps are matched by index. When no entry matches, the bitmap
	    // from the previous call is returned.
	    for(int i = 0; i < letterPool.length; i++){
		if(letter.equals(letterPool[i])){
		    letterBitmap = letterBitmaps[i];
		    break;
		}
	    }
	    return letterBitmap;
	}
	
	//places an obstacle of the given row at a random height off the right edge
	private void spawnObstacle(int whichRow){
	    if(whichRow == 2){
		obstacleBitmap2 = obstacleBitmap;
		// The top is random in [0, spawnRange). spawnRange must be positive, or nextInt throws.
		obstacle2Top = random.nextInt(spawnRange);
		obstacle2Bottom = obstacle2Top + obstacleWidth;
		obstacle2Left = spawnLeft;
		obstacle2Right = spawnRight;
	    }
	    else if(whichRow == 4){
		obstacleBitmap4 = obstacleBitmap;
		obstacle4Top = random.nextInt(spawnRange);
		obstacle4Bottom = obstacle4Top + obstacleWidth;
		obstacle4Left = spawnLeft;
		obstacle4Right = spawnRight;
	    }
	    // Rows 1 and 3 only respawn when two obstacle rows are on.
	    if(obstacleRows > 1){
		if(whichRow == 1){
		    obstacleBitmap1 = obstacleBitmap;
		    obstacle1Top = random.nextInt(spawnRange);
		    obstacle1Bottom = obstacle1Top + obstacleWidth;
		    obstacle1Left = spawnLeft;
		    obstacle1Right = spawnRight;
		}
		else if(whichRow == 3){
		    obstacleBitmap3 = obstacleBitmap;
		    obstacle3Top = random.nextInt(spawnRange);
		    obstacle3Bottom = obstacle3Top + obstacleWidth;
		    obstacle3Left = spawnLeft;
		    obstacle3Right = spawnRight;
		}
	    }
	}
	
	//checks a caught letter against the current word
	private void onLetterPressed(String whichLetter){
	    int letterInWord = 0;
	    boolean correctAnswer = false;
	    
	    // Every position is checked. A letter that appears twice reveals and scores both places,
	    // and a letter already revealed scores again.
	    for(int i = 0; i < wordLength; i++){
		if(whichLetter.equals(currentWord.substring(i, i + 1))){
		    letterInWord = i + 1;
		    // The bonus grows with position. A match at index 2 (the third letter) gives 3 * 8 =
		    // 24. bonusText shows only the last match.
		    letterBonus = letterInWord * 8;
		    score = score + letterBonus;
		    bonusText = "+" + letterBonus;
		    showBonus = true;
		    scoreFadeFrames = 0;
		    correctAnswer = true;
		    
		    //snap in the letter using substring processing
		    if(i == 0){
			revealedWord = currentWord.substring(i, i + 1)
				+ revealedWord.substring(i + 1, wordLength);
		    }
		    else if (i == wordLength - 1){
			revealedWord = revealedWord.substring(0, i)
				+ currentWord.substring(i, i + 1);
		    }
		    else{
			revealedWord = revealedWord.substring(0, i)
				+ whichLetter + revealedWord.substring(i + 1, wordLength);
		    }
		}
	    }
	    // A letter that is not in the word costs one life, whatever else happened this call.
	    if(correctAnswer == false){
		playMissSound();
		lives = lives - 1;
		// Death is tested by equality, so lives must fall by exactly one per miss to reach this.
		if(lives == 0){
		    batDead = true;
		}
		
	    }
	    else if(correctAnswer == true){
		playHitSound();
	    }

	    if(revealedWord.equals(currentWord)){
		//do the bonus and advance the word choice
		wordSolved = true;
		// Example: a 5-letter word is worth 5 * 36 = 180 on top of its letter bonuses.
		wordBonus = wordLength * 36;
		playWordSound();
		score = score + wordBonus;
		bonusText = "+" + wordBonus;
		showBonus = true;
		scoreFadeFrames = 0;
		// The next word is not loaded here. wordSolved makes the next frame's drawHud call
		// advanceWord and blank revealedWord.
		wordIndex = wordIndex + 1;
		wordsSolved = wordsSolved + 1;
	    }
	}
	
	//background art
	private void drawBackground(){
	    // The background is decoded again only when wordChanged is set. Otherwise the bitmap
	    // already held is drawn.
	    if(wordChanged){
		backgroundResId = R.drawable.a_sunrise;
		if(gameType == 2){
		    backgroundResId = R.drawable.a_nightsky;
		}
		else if(gameType == 3){
		    backgroundResId = getResources().getIdentifier("a_mars", "drawable", getPackageName());
		}
		background = BitmapFactory.decodeResource(getResources(), backgroundResId);
	    }
	
	    canvas.drawBitmap(background, null, backgroundRect, null);
	}
	
	//ground below the play area
	private void drawGround(){
	    canvas.drawRect(groundRect, fillPaint);
	}
	
	//display a word per the game play mode, plus status, etc.
	private void drawHud(){
	    if(wordChanged || wordSolved){
		advanceWord();
		
		// Blanks have the same length as the word, so substring(i, i + 1) is valid for every i <
		// wordLength.
		revealedWord = "";

		for(int i = 0; i < wordLength; i++){
		    revealedWord = revealedWord + "_";
		}
	    }
	    
	    //low modes show the whole word, found letters highlighted
	    if(gameType < 2){
		float textOffset = 0;
		for(int i = 0; i < wordLength; i++){
		    // A position counts as found when the blank at that index holds the word's letter.
		    if(revealedWord.substring(i, i + 1).equals(currentWord.substring(i, i + 1))){
			canvas.drawText(currentWord.substring(i, i + 1), (screenWidth / 5) + textOffset, textY, accentPaint);
			textOffset = textOffset + accentPaint.measureText(currentWord, i, i + 1) + 2;
		    }
		    else{
			canvas.drawText(currentWord.substring(i, i + 1), (screenWidth / 5) + textOffset, textY, textPaint);
			textOffset = textOffset + textPaint.measureText(currentWord, i, i + 1) + 2;
		    }
		}
	    }
	    //higher modes show only the found letters and blanks
	    else{
		canvas.drawText(revealedWord.toUpperCase(), (screenWidth / 5), textY, textPaint);
	    }
	    
	    //lives on left, score, and words solved on far right
	    canvas.drawBitmap(lifeIconBitmap, null, lifeIconRect, null);
	    livesText = String.valueOf(lives);
	    canvas.drawText(livesText, textSize + 10, textY, textPaint);
	    scoreText = String.valueOf(score);
	    canvas.drawText(scoreText, (screenWidth * 3) / 5, textY, textPaint);
	    canvas.drawBitmap(letterWBitmap, null, letterIconRect, null);
	    wordsText = String.valueOf(wordsSolved);
	    canvas.drawText(wordsText, (screenWidth * 13) / 16 + textSize + 10, textY, textPaint);

	    //show the last bonus for 50 frames
	    if(showBonus){
		if(scoreFadeFrames < 50){
		    canvas.drawText(bonusText, (screenWidth * 3) / 5, bonusY, accentPaint);
		    scoreFadeFrames = scoreFadeFrames + 1;
		}
	    }
	}
	
	//places the obstacle rows off the right edge
	private void initObstacles(){
	    //set up the even numbered obstacles first
	    if(obstacleRows > 0){
		obstacleRowIndex = 2;
		spawnObstacle(obstacleRowIndex); 
		obstacleRowIndex = 4;
		spawnObstacle(obstacleRowIndex);

		// These positions replace the spawn x so the rows arrive staggered. At a width of 1200,
		// row 2 starts at 1680 and row 4 at 2480, each 80 px wide.
		obstacle2Left = screenWidth + columnGap + obstacleWidth;
		obstacle2Right = screenWidth + columnGap + (obstacleWidth * 2);
		obstacle4Left = (screenWidth * 2) + obstacleWidth;
		obstacle4Right  = (screenWidth * 2) + (obstacleWidth * 2);
		
		obstacleRect2 = new Rect(obstacle2Left, obstacle2Top, 
			obstacle2Right, obstacle2Bottom);

		obstacleRect4 = new Rect(obstacle4Left, obstacle4Top, 
			obstacle4Right, obstacle4Bottom);
	    }

	    else if(obstacleRows > 1){
		obstacleRowIndex = 1;
		spawnObstacle(obstacleRowIndex);
		obstacleRowIndex = 3;
		spawnObstacle(obstacleRowIndex);
		
		obstacle1Left = screenWidth + obstacleWidth;
		obstacle1Right = screenWidth + (obstacleWidth * 2);
		obstacle3Left = screenWidth + (columnGap * 2) + obstacleWidth;
		obstacle3Right  = screenWidth + (columnGap * 2) + (obstacleWidth * 2);
		
		obstacleRect1 = new Rect(obstacle1Left, obstacle1Top, 
			obstacle1Right, obstacle1Bottom);

		obstacleRect3 = new Rect(obstacle3Left, obstacle3Top, 
			obstacle3Right, obstacle3Bottom);
	    }
	}
	
	//places the active letter bats at their starting positions
	private void resetWords(){
	    // Active bats: 4 with one lane, 6 with two, 8 with three and all 12 from four. The same
	    // break test appears in moveWords, drawWords and checkCollisions and must stay identical.
	    for(int i = 0; i < maxWords; i++){
		//only the first 4 bats, plus more as word lanes are added
		if(i >= 4){
		    if(!((wordLanes > 1 && i < 6) || (wordLanes > 2 && i < 8) || (wordLanes > 3))){
			break;
		    }
		}
		wordBats.get(i).setHit(false);
		String letter = pickLetter();
		//set the letter
		wordBats.get(i).setLetter(letter);
		//set the bitmap
		wordBats.get(i).setBitmap(findLetterBitmap(letter));
		
		//set the top/bottom
		if(i < 4){
		    // Letter bats are obstacleWidth tall.
		    int newSpawnTop = random.nextInt(spawnRange);
		    wordBats.get(i).setTop(newSpawnTop);
		    wordBats.get(i).setBottom(newSpawnTop + obstacleWidth);
		}
		else if((wordLanes == 2 || wordLanes == 3) && i < 8){
		    int newSpawnY = midBandY + (random.nextInt(spawnRange));
		    wordBats.get(i).setTop(newSpawnY);
		    wordBats.get(i).setBottom(newSpawnY + obstacleWidth);
		}
		else if(wordLanes > 3){
		    int newSpawnY = upperBandY + (random.nextInt(spawnRange));
		    wordBats.get(i).setTop(newSpawnY);
		    wordBats.get(i).setBottom(newSpawnY + obstacleWidth);
		}
		
		//set the left/right, spaced out beyond the right edge
		if(i < 4){
		    // The first four start one columnGap apart past twice the screen width. At 1200 wide
		    // they start at 2400, 2800, 3200 and 3600.
		    if(i == 0){
			wordBats.get(i).setLeft(screenWidth * 2);
			wordBats.get(i).setRight(screenWidth * 2 + obstacleWidth);
		    }
		    else if(i == 1){
			wordBats.get(i).setLeft(screenWidth * 2 + columnGap);
			wordBats.get(i).setRight(screenWidth * 2 + columnGap + obstacleWidth);
		    }
		    else if(i == 2){
			wordBats.get(i).setLeft(screenWidth * 2 + columnGap * 2);
			wordBats.get(i).setRight(screenWidth * 2 + columnGap * 2 + obstacleWidth);
		    }
		    else if(i == 3){
			wordBats.get(i).setLeft(screenWidth * 3);
			wordBats.get(i).setRight(screenWidth * 3 + obstacleWidth);
		    }
		}
		else if (wordLanes == 2 && i < 6){
		    if(i == 4){
			wordBats.get(i).setLeft(spawnX + screenWidth + columnGap);
			wordBats.get(i).setRight(spawnRightX + screenWidth + columnGap);
		    }
		    else if(i == 5){
			wordBats.get(i).setLeft(spawnX + (screenWidth * 2));
			wordBats.get(i).setRight(spawnRightX + (screenWidth * 2));
		    }
		}
		else if(wordLanes == 3 && i < 8){
		    if(i == 6){
			wordBats.get(i).setLeft(spawnX + screenWidth);
			wordBats.get(i).setRight(spawnRightX + screenWidth);
		    }
		    else if (i == 7){
			wordBats.get(i).setLeft(spawnX + screenWidth + (columnGap * 2));
			wordBats.get(i).setRight(spawnRightX + screenWidth + (columnGap * 2));
		    }
		}
		else if(wordLanes == 4 && i < 10){
		    if(i == 8){
			wordBats.get(i).setLeft(spawnX + screenWidth + columnGap);
			wordBats.get(i).setRight(spawnRightX + screenWidth + columnGap);
		    }
		    else if(i == 9){
			wordBats.get(i).setLeft(spawnX + screenWidth + (columnGap * 2));
			wordBats.get(i).setRight(spawnRightX + screenWidth + (columnGap * 2));
		    }
		}
		else if(i < 12){
		    if(wordLanes == 5){
			if(i == 10){
			    wordBats.get(i).setLeft(spawnX + screenWidth);
			    wordBats.get(i).setRight(spawnRightX + screenWidth);
			}
			else if(i == 11){
			    wordBats.get(i).setLeft(spawnX + screenWidth + (columnGap * 2));
			    wordBats.get(i).setRight(spawnRightX + screenWidth + (columnGap * 2));
			}
		    }
		}
		wordBats.get(i).rect.set(wordBats.get(i).getLeft(),
			wordBats.get(i).getTop(), 
			wordBats.get(i).getRight(), 
			wordBats.get(i).getBottom());
	    }
	}
	
	//scrolls the letter bats left, respawning those that left the screen
	private void moveWords(){
	    for(int i = 0; i < maxWords; i++){
		if(i >= 4){
		    if(!((wordLanes > 1 && i < 6) || (wordLanes > 2 && i < 8) || (wordLanes > 3))){
			break;
		    }
		}
		// A bat that scrolled off the left is respawned with a new letter and a cleared hit flag,
		// so it can be caught again.
		if(wordBats.get(i).getRight() <= 0){
		    wordBats.get(i).setHit(false);
		    String letter = pickLetter();
		    //set the letter
		    wordBats.get(i).setLetter(letter);
		    //set the bitmap
		    wordBats.get(i).setBitmap(findLetterBitmap(letter));

		    // spawnRightX - spawnX equals obstacleWidth (5/15 - 4/15 of the width), so respawned
		    // bats stay square.
		    int newSpawnTop = random.nextInt(spawnRange);
		    wordBats.get(i).setLeft(spawnX);
		    wordBats.get(i).setRight(spawnRightX);
		    wordBats.get(i).setTop(newSpawnTop);
		    wordBats.get(i).setBottom(newSpawnTop + obstacleWidth);

		    wordBats.get(i).rect.set(spawnX, newSpawnTop, spawnRightX, newSpawnTop + obstacleWidth);
		}

		//left
		int left = wordBats.get(i).getLeft();

		//right
		int right = wordBats.get(i).getRight();
		WordBat aWordBat = wordBats.get(i);
		left = left - scrollSpeed;
		aWordBat.setLeft(left);
		aWordBat = wordBats.get(i);
		right = right - scrollSpeed;
		aWordBat.setRight(right);
		wordBats.get(i).rect.set(left, wordBats.get(i).getTop(), right, wordBats.get(i).getBottom());
	    }
	}
	
	//draws the letter bats not yet caught
	private void drawWords(){
	    for(int i = 0; i < maxWords; i++){
		if(i >= 4){
		    if(!((wordLanes > 1 && i < 6) || (wordLanes > 2 && i < 8) || (wordLanes > 3))){
			break;
		    }
		}
		if(wordBats.get(i).getBitmap() != null){
		    if(!wordBats.get(i).isHit()){
			canvas.drawBitmap(wordBats.get(i).getBitmap(), null, wordBats.get(i).rect, null);
		    }
		}
	    }
	}
	
	//runs with moveObstacles to make a full column go by
	private void drawObstacles(){
	    if(obstacleRows > 0){
		canvas.drawBitmap(obstacleBitmap2, null, obstacleRect2, null);
		canvas.drawBitmap(obstacleBitmap4, null, obstacleRect4, null);
	    }
	    if(obstacleRows > 1){
		canvas.drawBitmap(obstacleBitmap1, null, obstacleRect1, null);
		canvas.drawBitmap(obstacleBitmap3, null, obstacleRect3, null);
	    }
	}

	//drops in a star or a life when the solved-word count reaches the next mark
	private void checkBonusSpawn(){
	    // starLevel == starIndex makes each mark fire once. starLevel moves on here, and starIndex
	    // only catches up in the next advanceWord, while wordsSolved stays on the mark for many
	    // frames.
	    if(wordsSolved == starWordCounts[starIndex] && starLevel == starIndex){
		
		starLeft = screenWidth + 10;
		starRight = screenWidth + 10 +  obstacleWidth;
		starBonusTop = screenHeight - (margin * 2);
		starBonusBottom = screenHeight - (margin * 2) + obstacleWidth;

		starBonusRect.set(starLeft, starBonusTop, starRight, starBonusBottom);

		starLevel = starLevel + 1;
		starBonusVisible = true;
	    }
	    else if(wordsSolved == lifeWordCounts[lifeIndex] && lifeLevel == lifeIndex){
		lifeBonusLeft = screenWidth + 10;
		lifeBonusRight = screenWidth + 10 + obstacleWidth;
		lifeBonusTop = 10;
		lifeBonusBottom = 10 + obstacleWidth;
		
		lifeBonusRect.set(lifeBonusLeft, lifeBonusTop, lifeBonusRight, lifeBonusBottom);

		lifeLevel = lifeLevel + 1;
		lifeBonusVisible = true;
	    }
	}
	
	//draws the star or life bonus when visible
	private void drawBonuses(){
	    if(starBonusVisible){
		starBonusRect.set(starLeft, starBonusTop, starRight, starBonusBottom);

		canvas.drawBitmap(starBitmap, null, starBonusRect, null);
	    }
	    else if(lifeBonusVisible){
		lifeBonusRect.set(lifeBonusLeft, lifeBonusTop, lifeBonusRight, lifeBonusBottom);
		canvas.drawBitmap(lifeBitmap, null, lifeBonusRect, null);
	    }
	}
	
	//draws the bat for its current state
	private void drawBat(){
	    //first snap the bat bitmap into its rectangle
	    batRect.set(batLeft, batTop, batRight, batBottom);

	    if(!batDead){
		if(!flapping){
		    canvas.drawBitmap(batUpBitmap, null, batRect, null);
		}
		else if(flapping){
		    // The down-wing bitmap shows for 5 drawn frames, not ticks, and then the bat returns
		    // to the up bitmap.
		    if(flapFrames < 5){
			canvas.drawBitmap(batDownBitmap, null, batRect, null);
			flapFrames = flapFrames + 1;
			if(flapFrames == 5) flapping = false;
		    }
		}
	    }
	    else{
		canvas.drawBitmap(batCrashedBitmap, null, batRect, null);
		//play the cry only once
		if(deathSoundPlayed == 0){
		    if(soundPool != null){
			if (cryId != 0){
			    soundPool.play(cryId, 1, 1, 0, 0, 1);
			}
		    }
		    deathSoundPlayed = deathSoundPlayed + 1;
		}
	    }
	}
	
	//lift on a new touch, then gravity
	private void moveBat(){
	    if(touching){
		if(justPressed){
		    //on the first frame's touch
		    batTop = batTop - fallSpeed;
		    justPressed = false;
		}
		//accelerate the fall over the ticks since the last touch
		if(screenHeight > 720){
		    // Example: at 1080 px high the fall goes 9, 10, 12, 14 px per tick. At 720 px (small
		    // branch) it goes 6, 7, 8, 9.
		    if(tickCount == 15){
			batVelocity = batVelocity + 1;
		    }
		    else if(tickCount == 30){
			batVelocity = batVelocity + 2;
		    }
		    else if(tickCount == 45){
			batVelocity = batVelocity + 2;
		    }
		}
		//add less velocity on small screens
		else{
		    if(tickCount == 15){
			batVelocity = batVelocity + 1;
		    }
		    else if(tickCount == 30){
			batVelocity = batVelocity + 1;
		    }
		    else if(tickCount == 45){
			batVelocity = batVelocity + 1;
		    }
		}
		
		// This only runs once touching is set by the first down touch, so until then the bat hangs
		// at batStartY.
		batTop = batTop + batVelocity;
		batBottom = batTop + batSize;
		//rect will get drawn
		batRect.set(batLeft, batTop, batRight, batBottom);
	    }
	}
	
	//come back with a new word
	private void advanceWord(){
	    //cycle back to the start after the end of the word list
	    if (wordIndex >= wordCount){
		// The index wraps to 0 once it passes the last word, wordCount - 1.
		wordIndex = 0;
	    }
	    pictureName = wordRecords.get(wordIndex).get("picname");
	    currentWord = wordRecords.get(wordIndex).get("appword");

	    wordLength = currentWord.length();
	    // Syncing the indexes here arms the next star and life mark for checkBonusSpawn.
	    starIndex = starLevel;
	    lifeIndex = lifeLevel;

	    //difficulty rises with the number of solved words
	    if(wordsSolved == 10){
		// Thresholds are exact matches. advanceWord runs once per solved word, so each count is
		// seen once.
		wordLanes = 2;
		difficultyLevel = 1;
		// currentWord and wordLength are already set for the new word above, so the extra lanes
		// draw letters from it.
		resetWords();
	    }
	    else if(wordsSolved == 20){
		difficultyLevel = 2;
	    }
	    else if(wordsSolved == 30){
		difficultyLevel = 3;
	    }
	    else if(wordsSolved == 40){
		//new background, obstacles, and slower scrolling
		backgroundResId = R.drawable.a_nightsky;
		if(gameType == 2){
		    backgroundResId = getResources().getIdentifier("a_mars", "drawable", getPackageName());
		}
		else if(gameType == 3){
		    backgroundResId = getResources().getIdentifier("a_palmtree", "drawable", getPackageName());
		}
		background = BitmapFactory.decodeResource(getResources(), backgroundResId);
		obstacleRows = 1;
		difficultyLevel = 1;
		initObstacles();
	    }
	    else if(wordsSolved == 50){
		difficultyLevel = 2;
	    }
	    else if(wordsSolved == 60){
		backgroundResId = R.drawable.a_sunrise;
		background = BitmapFactory.decodeResource(getResources(), backgroundResId);
		difficultyLevel = 3;
	    }
	    else if(wordsSolved == 80){
		difficultyLevel = 4;
	    }
	    
	    
	    // Example for a 1200 px wide screen: levels 1 to 4 give 10, 10, 12 and 13 px per tick
	    // (integer division).
	    if(difficultyLevel == 1){
		scrollSpeed = screenWidth / 120;
	    }
	    else if(difficultyLevel == 2){
		scrollSpeed = screenWidth / 110;
	    }
	    else if(difficultyLevel == 3){
		scrollSpeed = screenWidth / 100;
	    }
	    else if(difficultyLevel == 4){
		scrollSpeed = screenWidth / 90;
	    }
	    
	}
	
	//picture hint for the current word
	private void drawPicture(){	
	    if(wordChanged || wordSolved){
		pictureResId = getResources().getIdentifier(pictureName, "drawable", getPackageName());
		pictureBitmap = BitmapFactory.decodeResource(getResources(), pictureResId);
		// Both flags are cleared only after the picture for the new word is decoded.
		wordChanged = false;
		wordSolved = false;
	    }
	
	    if((pictureBitmap != null) && (pictureRect != null)){
		canvas.drawBitmap(pictureBitmap, null, pictureRect, null);
	    	}
	    if(gameType == 3){
		canvas.drawBitmap(questionBitmap, null, questionRect, null);
	    }
	}
	
	//scrolls the obstacles left, respawning those that left the screen
	private void moveObstacles(){
	    if(obstacle2Right <= 0){
		obstacleRowIndex = 2;
		spawnObstacle(obstacleRowIndex);
	    }
	    if(obstacle4Right <= 0){
		obstacleRowIndex = 4;
		spawnObstacle(obstacleRowIndex);
	    }

	    // Rects take the position before this tick's move, so drawing and collisions use the
	    // position one tick behind.
	    obstacleRect2.set(obstacle2Left, obstacle2Top, obstacle2Right, obstacle2Bottom);
	    obstacleRect4.set(obstacle4Left, obstacle4Top, obstacle4Right, obstacle4Bottom);

	    obstacle2Left = obstacle2Left - scrollSpeed;
	    obstacle2Right = obstacle2Right - scrollSpeed;
	    obstacle4Left = obstacle4Left - scrollSpeed;
	    obstacle4Right = obstacle4Right - scrollSpeed;

	    if(obstacleRows > 1){
		if(obstacle1Right <= 0){
		    obstacleRowIndex = 1;
		    spawnObstacle(obstacleRowIndex);
		}
		if(obstacle3Right <= 0){
		    obstacleRowIndex = 3;
		    spawnObstacle(obstacleRowIndex);
		}

		obstacleRect1.set(obstacle1Left, obstacle1Top, obstacle1Right, obstacle1Bottom);
		obstacleRect3.set(obstacle3Left, obstacle3Top, obstacle3Right, obstacle3Bottom);

		obstacle1Left = obstacle1Left - scrollSpeed;
		obstacle1Right = obstacle1Right - scrollSpeed;
		obstacle3Left = obstacle3Left - scrollSpeed;
		obstacle3Right = obstacle3Right - scrollSpeed;
	    }
	}
	
	//bonuses scroll at 1.5 times the scroll speed
	private void moveBonuses(){
	    if(starBonusVisible){
		// A bonus is hidden once its right edge passes 0. It still moves this tick, but
		// drawBonuses no longer draws it.
		if(starRight <= 0){
		    starBonusVisible = false;
		}

		starBonusRect.set(starLeft, starBonusTop, starRight, starBonusBottom);

		// Example: a scrollSpeed of 10 moves bonuses 15 px per tick.
		starLeft = starLeft - ((scrollSpeed * 3) / 2);
		starRight = starRight - ((scrollSpeed * 3) / 2);
	    }
	
	    if(lifeBonusVisible){
		if(lifeBonusRight <= 0){
		    lifeBonusVisible  = false;
		}
		lifeBonusRect.set(lifeBonusLeft, lifeBonusTop, lifeBonusRight, lifeBonusBottom);

		lifeBonusLeft = lifeBonusLeft - ((scrollSpeed * 3) / 2);
		lifeBonusRight = lifeBonusRight - ((scrollSpeed * 3) / 2);
	    }
	}
	
	//picks either a random pool letter or, weighted by the word length, a letter of the current word
	private String pickLetter(){
	    // Weighting example: with a pool of 26 letters and a 5-letter word, distractorCount is 20
	    // and choiceCount is 46. A choiceIndex from 26 to 45 picks a letter of the word, so about
	    // 20 in 46 draws come from the word. Longer words raise that share.
	    distractorCount = distractorFactor * wordLength;

	    choiceCount = letterCount + distractorCount;

	    choiceIndex = random.nextInt(choiceCount);

	    // wordLength must be at least 1. Random.nextInt(0) throws IllegalArgumentException, so an
	    // empty word stops the loop thread.
	    letterIndex = random.nextInt(wordLength);

	    // Indexes past the end of the pool select a letter of the current word. Lower indexes
	    // select that entry of the pool.
	    if(choiceIndex > (letterCount - 1)){
		currentLetter = currentWord.substring(letterIndex, letterIndex + 1);
	    }
	    else{
		currentLetter = letterPool[choiceIndex];
	    }
	    return currentLetter;
	}
	
	//word solved
	private void playWordSound(){
	    if(soundPool != null){
			if (wordDoneSoundId != 0){
				soundPool.play(wordDoneSoundId, 1, 1, 0, 0, 1);
			}
	    }
	}
	
	//wrong letter
	private void playMissSound(){
	    if(soundPool != null){
			if (ohnoId != 0){
				soundPool.play(ohnoId, 1, 1, 0, 0, 1);
			}
	    }
	}
	
	//right letter
	private void playHitSound(){
	    if(soundPool != null){
			if (yippeeId != 0){
				soundPool.play(yippeeId, 1, 1, 0, 0, 1);
			}
		}
	}
	
	//for thread
	public void startLoop(){
	    running = true;
	    //populate the first word
	    wordChanged = true;
	    // wordChanged makes the first frame load a word, place the obstacles and bats, and reset
	    // the tick clock.
	    thread = new Thread(this);
	    thread.start();
	}
	
	public void stopLoop(){
	    // running is volatile so the loop thread sees the change, and join waits for the current
	    // frame to finish before the activity pauses.
	    running = false;
	    boolean retry = true;
	    while(retry && thread != null) {
		try{
		    thread.join(); 
		    retry = false;
		} 
		catch (InterruptedException e) {
		    // If interrupted, the activity is finished, and the loop still retries the join.
		    BatWordsX.this.finish();
		}
	    }
	}
	
	public void checkCollisions(){
	    //keep bat in bounds
	    if((batTop >= groundY) || (batBottom < 0)){
		// Death on leaving the play area: the top reaches the ground line, or the whole bat is
		// above the screen. fallSpeed 0 removes the lift of any later touch.
		batDead = true;
		fallSpeed = 0;
	    }
	    
	    for(int i = 0; i < maxWords; i++){
		if(i >= 4){
		    if(!((wordLanes > 1 && i < 6) || (wordLanes > 2 && i < 8) || (wordLanes > 3))){
			break; 
		    }
		}
		
		// Rect.intersects() leaves batRect as it is, so every check this tick uses the whole bat.
		if(Rect.intersects(batRect, wordBats.get(i).rect)){
		    if(!wordBats.get(i).isHit()){
			//only count the intersect once
			wordBats.get(i).setHit(true);
			onLetterPressed(wordBats.get(i).getLetter());
		    }
		}
	    }
	    //check obstacles
	    if (obstacleRows > 0){
		// Rows 2 and 4 exist from obstacleRows 1, and rows 1 and 3 from 2, matching drawObstacles.
		if(Rect.intersects(batRect, obstacleRect2) || Rect.intersects(batRect, obstacleRect4)){
		    batDead = true;
		    fallSpeed = 0;
		}
	    }
	    if (obstacleRows > 1){
		if(Rect.intersects(batRect, obstacleRect1) || Rect.intersects(batRect, obstacleRect3)){
		    batDead = true;
		    fallSpeed = 0;
		}
	    }

	    //check bonuses; stars are counted, lives add a life
	    if(starBonusVisible && starBonusRect != null && Rect.intersects(batRect, starBonusRect)){
		starsCollected = starsCollected + 1;
		if(soundPool != null){
		    if (starSoundId != 0){
			soundPool.play(starSoundId, 1, 1, 0, 0, 1);
		    }
		}

		starBonusVisible = false;
	    }
	    if(lifeBonusVisible && lifeBonusRect != null && Rect.intersects(batRect, lifeBonusRect)){
		if(soundPool != null){
		    if (lifeSoundId != 0){
			soundPool.play(lifeSoundId, 1, 1, 0, 0, 1);
		    }
		}
		lives = lives + 1;
		lifeBonusVisible = false;
	    }
	}
	
	//a touch makes the bat flap
	@Override
	public boolean onTouchEvent(MotionEvent event){
	    switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:	
		touching = true;

		// A down touch resets the velocity and tickCount, so the fall ramp in moveBat restarts
		// from the slow speed.
		if((!batDead) && (!levelCleared)){
		    batVelocity = screenHeight / 120;
		    tickCount = 0;	
		    justPressed = true;
		    flapping = true;
		    flapFrames = 0;

		    if(soundPool != null){
			if (flapSoundId != 0){
				soundPool.play(flapSoundId, 1, 1, 0, 0, 1);
			}
		    }
		}
		break;
	    } 

	    // Returning true keeps this view receiving the touch events that follow.
	    return true;
	}
	
	//draws every pass, moves and checks collisions once per tick
	@Override
	public void run (){
	    while (running) {
		if (holder.getSurface().isValid()) { 
		    canvas = holder.lockCanvas(); 

		    // Order matters here. drawBackground and drawHud read wordChanged/wordSolved before
		    // drawPicture clears them, and drawHud's advanceWord sets currentWord before
		    // resetWords calls pickLetter.
		    drawBackground();
		    drawGround();

		    //always draw score and lives
		    drawHud();

		    //set up obstacles and letter bats on start
		    if(wordChanged){
			// Runs only while wordChanged is set, which startLoop sets. It rebuilds the 12 letter
			// bats and restarts the tick clock.
			initObstacles();
			loadBatImages();
			resetWords();
			startTime = System.currentTimeMillis();

		    }

		    if(obstacleRows > 0){
			drawObstacles();
		    }
		    drawWords();
		    checkBonusSpawn();
		    drawBonuses();
		    // drawPicture clears wordChanged and wordSolved, so it must stay after every step that
		    // checks them this frame.
		    drawPicture();
		    drawBat();

		    //the free game ends above 10000 points
		    if(gameType == 0){
			// Only game type 0 has a score limit. Crossing it stops movement the same way a death
			// does.
			if(score > 10000){
			    levelCleared = true;
			}
		    }

		    if((!levelCleared) && (!batDead)){
			nowTime = System.currentTimeMillis();
			elapsedTime = nowTime - startTime;

			// Drawing runs on every pass, but movement and collisions advance in fixed steps of
			// tickMillis. nextTickTime moves up by one step per tick, so a late frame catches up
			// one tick per pass rather than skipping.
			if(elapsedTime >= nextTickTime){

			    nextTickTime = nextTickTime + tickMillis;
			    tickCount = tickCount + 1;
			    moveBat();

			    if(obstacleRows > 0) moveObstacles();
			    if(starBonusVisible || lifeBonusVisible) moveBonuses();

			    moveWords();
			    checkCollisions();
			}
		    }
		    else{
			//game over, save and leave after a few frames
			fallSpeed = 0;
			idleFrames = idleFrames + 1;
			// After the game ends, frames keep drawing the final scene. On the 21st such frame the
			// progress is saved and the activity finishes.
			if (idleFrames > 20){
			    saveProgress();
			} 
		    }
			
		    holder.unlockCanvasAndPost(canvas);
		}
	    }
	}
    }
}
