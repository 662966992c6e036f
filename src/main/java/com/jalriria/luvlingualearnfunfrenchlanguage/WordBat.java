/*
 * Holds the state of one letter sprite: its bitmap, four edges kept as separate ints, a Rect and a
 * hit flag. Every field except the Rect has a plain getter and setter; callers reach the Rect
 * directly through its public field.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * One flying letter of the bat word game: its letter and picture, its edges, the rectangle it is
 * drawn in and checked against, and whether the bat has caught it.
 */
public class WordBat {

	private Bitmap bitmap;
	private int left, right, top, bottom;
	private String letter;
	/**
	 * hit starts false by Java default, so a new bat counts as uncaught until setHit(true) is
	 * called.
	 */
	private boolean hit;
	/**
	 * The constructor stores the given Rect object itself. Changes made through either reference
	 * show in both, and the int edges are not kept in step with it.
	 */
	public Rect rect;

	/**
	 * The edge arguments come in left, right, top, bottom order, unlike Rect's own left, top,
	 * right, bottom.
	 */
	public WordBat(Bitmap bitmap, int left, int right, int top, int bottom, Rect rect, String letter) {
		this.bitmap = bitmap;
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
		this.rect = rect;
		this.letter = letter;
	}

	public boolean isHit() { return hit; }
	public void setHit(boolean hit) { this.hit = hit; }
	public String getLetter() { return letter; }
	public void setLetter(String letter) { this.letter = letter; }
	public Bitmap getBitmap() { return bitmap; }
	public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
	public int getLeft() { return left; }
	public void setLeft(int left) { this.left = left; }
	public int getRight() { return right; }
	public void setRight(int right) { this.right = right; }
	public int getTop() { return top; }
	public void setTop(int top) { this.top = top; }
	public int getBottom() { return bottom; }
	public void setBottom(int bottom) { this.bottom = bottom; }
}
