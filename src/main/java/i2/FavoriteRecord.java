/*
 * Holds one favourite card's id, fixed at construction.
 */
package i2;

// A saved favourite of the word preview: the card's id.
public class FavoriteRecord {

	public final String id;

	public FavoriteRecord(String id) {
		this.id = id;
	}

} // end of class
