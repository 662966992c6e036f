/*
 * Builds a WordBat with its top fixed at 0 and an empty letter. GameView's respawn later sets the
 * letter, bitmap and all four edges.
 */
package i2;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.jalriria.luvlingualearnfunfrenchlanguage.WordBat;

/**
 * A flying letter of the VC bat words game: the main game's letter sprite, made with its left,
 * right and bottom edges (top 0); GameView gives it its letter.
 */
public class Obstacle extends WordBat {

	public Obstacle(Bitmap bitmap, int left, int right, int bottom, Rect rect) {
		super(bitmap, left, right, 0, bottom, rect, "");
	}

} // end of class
