/*
 * Read-only holder for one favourites row as read by FavoritesDb.getAllFavorites: its _id as text,
 * its target column and its sound column.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

/**
 * One row of the favourites store.
 */
public class FavoriteEntry {

	private String id, targetText, audioName;

	public FavoriteEntry(String id, String targetText, String audioName) {
		this.id = id;
		this.targetText = targetText;
		this.audioName = audioName;
	}

	// the row id, as text
	public String getId() {
		return id;
	}

	// the word in the app's language
	public String getTargetText() {
		return targetText;
	}

	// the name of the word's sound clip
	public String getAudioName() {
		return audioName;
	}
}
