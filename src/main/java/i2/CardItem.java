/*
 * A data holder with two groups of public fields. fromMaps fills only the quiz group, from rows
 * keyed by short attribute names, and leaves the preview fields null.
 */
package i2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A word card of a course row. VCChooseImage reads the quiz fields, which fromMaps fills; VCDemo
 * fills and reads the preview fields itself.
 */
public class CardItem {

	// quiz fields: kind "0" is a word with its picture, any other kind a sentence
	public String kind, id, image, word, phonetic, translation;
	// preview fields
	public String type, primaryText, secondaryText, romanText, meaning, imageName, soundName, extra, extraRoman;

	// One card per row: t kind, i id, p picture, d word, r romanisation, u meaning.
	public static ArrayList<CardItem> fromMaps(ArrayList<HashMap<String, String>> rows, boolean hasPhonetics) {
		ArrayList<CardItem> cards = new ArrayList<CardItem>();
		// One card per row, in row order. An attribute the row lacks leaves its field null.
		for (HashMap<String, String> row : rows) {
			CardItem card = new CardItem();
			card.kind = row.get("t");
			card.id = row.get("i");
			card.image = row.get("p");
			card.word = row.get("d");
			// When hasPhonetics is false, the "r" attribute is not read, even if the row has one.
			card.phonetic = hasPhonetics ? row.get("r") : "";
			card.translation = row.get("u");
			cards.add(card);
		}
		return cards;
	}

} // end of class
