/*
 * Runs the bat words game on its own thread. startGame resets the VCBatWordsX activity's fields
 * and starts run. Each frame, run locks the surface, calls step and draw, and sleeps so that
 * frames start about frameDelay ms apart. All game state lives on the activity and is shared
 * between this thread and onTouchEvent on the UI thread, which only sets the tap flags and speed.
 * Catching letters fills hintText until it matches currentWord, and nextWord then makes the game
 * harder by wordsDone. After a crash, 20 more frames are drawn, then saveResult stores the result
 * and closes the activity.
 */
package i2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalvivel.luvlingualanguages.VCBatWordsX;

import java.util.HashMap;

/**
 * The bat words game of VCBatWordsX, drawn and moved on its own thread from the activity's
 * fields, one step every frameDelay ms. The rules are the main app's BatWordsX's, and so is the
 * letter sprite (Obstacle is its WordBat): a tap lifts the bat; a letter of the word scores its
 * position x 8 and a finished word its length x 36; a wrong letter costs a life; stars and lives
 * come in at the topLanePositions / bottomLanePositions word counts; from 40 words a block flies
 * in. The ground, a block or the last life ends the game, which then stores score, words and
 * stars for the intro and closes.
 */
public class GameView extends SurfaceView implements Runnable {

	/**
	 * Volatile, so a change made on another thread is seen by the loop at its next pass;
	 * saveResult clears it to end the loop.
	 */
	public volatile boolean isRunning;

	private final VCBatWordsX game;
	private SurfaceHolder holder;
	private Thread thread;
	private Canvas canvas;
	/**
	 * touched keeps the bat still until the first tap. justTapped gives one lift per tap.
	 * starShown and lifeShown mark a pickup that is on screen and can still be taken.
	 */
	private boolean touched, justTapped, starShown, lifeShown;
	/**
	 * Position of the flying block, used only once laneA is above 0.
	 */
	private int blockLeft, blockTop;

	public GameView(Context context, Activity activity) {
		super(context);
		game = (VCBatWordsX) activity;
		holder = getHolder();
	}

	// A new game: lives, speed, background, the first word and its letters; then the loop thread.
	public void startGame() {
		VCBatWordsX g = game;
		g.lives = g.maxLives;
		g.batSpeed = g.frameStep;
		g.backgroundBitmap = decode(g.backgroundName);
		g.starRect = new Rect();
		g.lifeRect = new Rect();
		// nextWord must run first, because respawn draws letters from currentWord and needs its
		// length.
		nextWord();
		// Letters start beyond the right edge, for example 2000, 2300 and 2600 with screenWidth
		// 1000 and thirdWidth 300. All obstacleCount letters are placed here, though step and draw
		// only use the first rowCount.
		for (int i = 0; i < g.obstacleCount; i++)
			respawn(i, g.screenWidth * 2 + g.thirdWidth * i);
		isRunning = true;
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		VCBatWordsX g = game;
		while (isRunning) {
			// While the surface is not valid, nothing moves or draws, but the frame timing still
			// runs.
			if (holder.getSurface().isValid()) {
				canvas = holder.lockCanvas();
				if (!g.isCrashed) {
					step();
				} else if (++g.crashTimer > 20) {
					saveResult();
				}
				draw();
				holder.unlockCanvasAndPost(canvas);
			}
			// The measure covers this frame's work only, because lastFrameTime is taken after the
			// sleep. For example, with frameDelay 20 and 8 ms of work, the loop sleeps 12 ms.
			g.elapsedTime = SystemClock.uptimeMillis() - g.lastFrameTime;
			if (g.elapsedTime < g.frameDelay)
				SystemClock.sleep(g.frameDelay - g.elapsedTime);
			g.lastFrameTime = SystemClock.uptimeMillis();
		}
	}

	// A tap lifts the bat, and its fall starts slowly again.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a press counts, and none after a crash; returning true keeps the view receiving the
		// rest of the gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN && !game.isCrashed) {
			touched = true;
			justTapped = true;
			game.batSpeed = game.frameStep;
			game.flapTimer = 0;
			game.isBatFlapping = true;
			// Restarts the five drawn frames of the flapping picture.
			game.frameCount = 0;
			play(4);
		}
		return true;
	}

	// One move of everything, then the catches and crashes.
	private void step() {
		VCBatWordsX g = game;
		// Before the first tap the bat hangs where it started.
		if (touched) {
			if (justTapped)
				g.wordTop -= g.speedStep;
			justTapped = false;
			g.flapTimer++;
			// The fall speeds up 15, 30 and 45 frames after a tap. On screens 720 px high or less
			// it gains 1 each time; on taller screens it gains 1, then 2, then 2. For example,
			// frameStep 4 on a 1080 px screen becomes 5, 7, then 9.
			if (g.flapTimer == 15 || g.flapTimer == 30 || g.flapTimer == 45)
				g.batSpeed += (g.screenHeight > 720 && g.flapTimer > 15) ? 2 : 1;
			g.wordTop += g.batSpeed;
			g.wordBottom = g.wordTop + g.eighthHeight;
		}
		g.wordRect.set(g.wordLeft, g.wordTop, g.wordRight, g.wordBottom);
		// Reaching the ground or going fully above the top crashes the game.
		if (g.wordTop >= g.groundY || g.wordBottom < 0)
			crash();

		for (int i = 0; i < g.rowCount; i++) {
			Obstacle letter = (Obstacle) g.obstacles.get(i);
			// The respawn happens before the move, so a returning letter is already one slot left
			// of farStartX this step.
			if (letter.getRight() <= 0)
				respawn(i, g.farStartX);
			letter.setLeft(letter.getLeft() - g.slotWidth);
			letter.setRight(letter.getRight() - g.slotWidth);
			letter.rect.set(letter.getLeft(), letter.getTop(), letter.getRight(), letter.getBottom());
			// isHit makes each letter catchable once, and draw hides it from then on.
			if (!letter.isHit() && Rect.intersects(g.wordRect, letter.rect)) {
				letter.setHit(true);
				catchLetter(letter.getLetter());
			}
		}

		if (g.laneA > 0) {
			// The block comes back at obstacleStartX, at a new random height, once it is fully
			// past the left edge.
			if (blockLeft + g.fifteenthWidth <= 0) {
				blockLeft = g.obstacleStartX;
				blockTop = g.random.nextInt(g.topOffset);
			}
			blockLeft -= g.slotWidth;
			g.obstacleRect.set(blockLeft, blockTop, blockLeft + g.fifteenthWidth, blockTop + g.fifteenthWidth);
			if (Rect.intersects(g.wordRect, g.obstacleRect))
				crash();
		}

		// bonuses fly at one and a half times the letters' speed
		g.starX -= g.slotWidth * 3 / 2;
		// Multiplying before dividing keeps the rounding down to one step: slotWidth 9 moves 27 /
		// 2 = 13 px. Pickups keep moving even after they are taken or missed.
		g.lifeX -= g.slotWidth * 3 / 2;
		g.starRect.set(g.starX, g.starY, g.starX + g.fifteenthWidth, g.starY + g.fifteenthWidth);
		g.lifeRect.set(g.lifeX, g.lifeY, g.lifeX + g.fifteenthWidth, g.lifeY + g.fifteenthWidth);
		// The flag makes a pickup count once; a hidden one cannot be caught.
		if (starShown && Rect.intersects(g.wordRect, g.starRect)) {
			starShown = false;
			g.stars++;
			play(3);
		}
		if (lifeShown && Rect.intersects(g.wordRect, g.lifeRect)) {
			lifeShown = false;
			g.lives++;
			play(1);
		}
	}

	// Every place of the word holding the letter is shown and scores; a letter not in it costs a life.
	private void catchLetter(String letter) {
		VCBatWordsX g = game;
		boolean found = false;
		// Every matching place scores. With "LOL" and letter "L", the score gains 8 + 24 = 32,
		// though the label shows only the last value, "+24".
		for (int i = 0; i < g.currentWord.length(); i++) {
			if (g.currentWord.substring(i, i + 1).equals(letter)) {
				found = true;
				g.score += (i + 1) * 8;
				g.scoreLabel = "+" + ((i + 1) * 8);
				// A place already revealed is written again and still scores.
				g.hintText = g.hintText.substring(0, i) + letter + g.hintText.substring(i + 1);
			}
		}
		// Restarts the 50 frames during which draw shows scoreLabel.
		g.bonusTimer = 0;
		if (!found) {
			play(2);
			g.lives--;
			if (g.lives == 0)
				crash();
		} else {
			play(6);
		}
		// A finished word adds 36 per letter, so a 5-letter word adds 180 on top of the letter
		// points.
		if (g.hintText.equals(g.currentWord)) {
			play(5);
			g.score += g.currentWord.length() * 36;
			g.scoreLabel = "+" + (g.currentWord.length() * 36);
			g.wordsDone++;
			// a star comes in low and a life high at their word counts
			if (g.topLaneIndex < g.topLanePositions.length && g.wordsDone == g.topLanePositions[g.topLaneIndex]) {
				// Moving the index on means each count fires once; the counts are matched in array
				// order.
				g.topLaneIndex++;
				starShown = true;
				g.starX = g.screenWidth + 10;
				g.starY = g.screenHeight - g.tenthHeight * 2;
			}
			if (g.bottomLaneIndex < g.bottomLanePositions.length && g.wordsDone == g.bottomLanePositions[g.bottomLaneIndex]) {
				g.bottomLaneIndex++;
				lifeShown = true;
				g.lifeX = g.screenWidth + 10;
				g.lifeY = 10;
			}
			nextWord();
		}
	}

	// The next word of the shuffled list, round and round; the game gets harder with the words done.
	@SuppressWarnings("unchecked")
	private void nextWord() {
		VCBatWordsX g = game;
		// The list wraps with the modulo, so words repeat after the last one; an empty list would
		// throw on the modulo.
		HashMap<String, String> row = (HashMap<String, String>) g.wordList.get(g.wordIndex % g.wordList.size());
		g.wordIndex++;
		// Each row maps "b" to the word and "p" to the drawable name of its picture.
		g.currentWord = row.get("b");
		g.wordBitmap = decode(row.get("p"));
		// As a regex, "." turns each character into an underscore, so "CAT" becomes "___".
		g.hintText = g.currentWord.replaceAll(".", "_");
		// nextWord runs once per finished word, so each exact word count triggers its change once.
		if (g.wordsDone == 10) {
			g.rowCount = 6; // a second lane of letters
		}
		// levels 2, 3, 1, 2, 3 at 20 to 60 words, 4 at 80
		if (g.wordsDone >= 20 && g.wordsDone <= 60 && g.wordsDone % 10 == 0)
			g.laneB = (g.wordsDone / 10 - 1) % 3 + 1;
		if (g.wordsDone == 80)
			g.laneB = 4;
		// The night sky shows from 40 to 59 words, and the normal background returns at 60.
		if (g.wordsDone == 40) {
			g.backgroundBitmap = decode("a_nightsky");
			g.laneA = 1; // blocks fly in
			// The first block starts thirdWidth further right than later ones.
			blockLeft = g.obstacleStartX + g.thirdWidth;
			blockTop = g.random.nextInt(g.topOffset);
		} else if (g.wordsDone == 60) {
			g.backgroundBitmap = decode(g.backgroundName);
		}
		// levels 1 to 4 scroll a 120th, 110th, 100th and 90th of the width a step
		g.slotWidth = g.screenWidth / (130 - g.laneB * 10);
	}

	// A letter past the left edge comes back at the right with a new letter at a new height:
	// a letter of the word for 4 chances in (pool + 4 x word length), else one of the pool.
	private void respawn(int index, int left) {
		VCBatWordsX g = game;
		Obstacle letter = (Obstacle) g.obstacles.get(index);
		// With wordCount 26 and the word "CAT", nextInt(38) is drawn: 0 to 25 picks a pool letter,
		// and 26 to 37 (12 chances in 38) picks a letter of the word.
		int choice = g.random.nextInt(g.wordCount + g.currentWord.length() * 4);
		g.letterIndex = g.random.nextInt(g.currentWord.length());
		g.currentLetter = choice < g.wordCount ? g.words[choice]
				: g.currentWord.substring(g.letterIndex, g.letterIndex + 1);
		letter.setHit(false);
		letter.setLetter(g.currentLetter);
		// firstLetterBitmap is the default when the letter is not in words; if several entries
		// match, the last one's bitmap is used.
		letter.setBitmap(g.firstLetterBitmap);
		for (int i = 0; i < g.wordCount; i++) {
			if (g.words[i].equals(g.currentLetter))
				letter.setBitmap(g.letterBitmaps[i]);
		}
		// The new top is random in 0 to topOffset - 1.
		int top = g.random.nextInt(g.topOffset);
		letter.setLeft(left);
		letter.setRight(left + g.fifteenthWidth);
		letter.setTop(top);
		letter.setBottom(top + g.fifteenthWidth);
		letter.rect.set(left, top, left + g.fifteenthWidth, top + g.fifteenthWidth);
	}

	private void crash() {
		// crash can run several times in one step, but the sound plays only on the first.
		if (!game.isCrashed)
			play(0);
		game.isCrashed = true;
	}

	// Stored once for the intro, which shows them; then the game closes.
	private void saveResult() {
		// commit writes synchronously, so the values are stored before finish is called.
		game.prefs.edit().putInt("GAME_SCORE", game.score).putInt("GAME_WORDS", game.wordsDone)
				.putInt("GAME_STARS", game.stars).putBoolean("FINISHED", true).commit();
		isRunning = false;
		game.finish();
	}

	private void draw() {
		VCBatWordsX g = game;
		// Drawn back to front, so later items cover earlier ones.
		canvas.drawBitmap(g.backgroundBitmap, null, g.skyRect, null);
		canvas.drawRect(g.groundRect, g.blackPaint);
		canvas.drawBitmap(g.wordBitmap, null, g.batRect, null);
		if (g.gameType == 3)
			canvas.drawBitmap(g.questionBitmap, null, g.iconRect, null);
		for (int i = 0; i < g.rowCount; i++) {
			Obstacle letter = (Obstacle) g.obstacles.get(i);
			if (!letter.isHit())
				canvas.drawBitmap(letter.getBitmap(), null, letter.rect, null);
		}
		if (g.laneA > 0)
			canvas.drawBitmap(g.obstacleBlockBitmap, null, g.obstacleRect, null);
		if (starShown)
			canvas.drawBitmap(g.starPickupBitmap, null, g.starRect, null);
		if (lifeShown)
			canvas.drawBitmap(g.lifePickupBitmap, null, g.lifeRect, null);
		// The crashed picture takes precedence over the flapping one.
		Bitmap bat = g.isCrashed ? g.batCrashedBitmap : g.isBatFlapping ? g.batDownBitmap : g.batUpBitmap;
		canvas.drawBitmap(bat, null, g.wordRect, null);
		if (g.isBatFlapping && ++g.frameCount == 5)
			g.isBatFlapping = false;

		// easy shows the whole word with the letters found in yellow, the others only what is found
		float x = g.screenWidth / 5;
		for (int i = 0; i < g.currentWord.length(); i++) {
			boolean found = g.hintText.charAt(i) == g.currentWord.charAt(i);
			// gameType 0 and 1 show the whole word; higher types show only hintText.
			String shown = (g.gameType < 2 ? g.currentWord : g.hintText).substring(i, i + 1);
			canvas.drawText(shown, x, g.bottomMargin, found ? g.yellowPaint : g.whitePaint);
			x += g.whitePaint.measureText(shown) + 2;
		}
		canvas.drawBitmap(g.lifeIconSmallBitmap, null, g.livesRect, null);
		canvas.drawText(String.valueOf(g.lives), g.textSize + 10, g.bottomMargin, g.whitePaint);
		canvas.drawText(String.valueOf(g.score), g.screenWidth * 3 / 5, g.bottomMargin, g.whitePaint);
		canvas.drawBitmap(g.letterWIconBitmap, null, g.starsRect, null);
		canvas.drawText(String.valueOf(g.wordsDone), g.screenWidth * 13 / 16 + g.textSize + 10, g.bottomMargin, g.whitePaint);
		// bonusTimer only counts up here, so the label stays on screen for 50 drawn frames after
		// each catch.
		if (g.scoreLabel != null && g.bonusTimer++ < 50)
			canvas.drawText(g.scoreLabel, g.screenWidth * 3 / 5, g.textTopY, g.yellowPaint);
	}

	/**
	 * The drawable id is looked up by name in the app's package, so names can come from data such
	 * as the word list's "p".
	 */
	private Bitmap decode(String name) {
		return BitmapFactory.decodeResource(game.getResources(),
				game.getResources().getIdentifier(name, "drawable", game.getPackageName()));
	}

	/**
	 * Nothing plays until SoundLoadListener sets isSoundOn after a successful load.
	 */
	private void play(int sound) {
		if (game.isSoundOn && game.soundPool != null)
			game.soundPool.play(game.soundIds[sound], 1, 1, 0, 0, 1);
	}

} // end of class
