/*
 * Holds one verse as read from the database: its row id, its number within the chapter, the
 * chapter, the speaker, the two texts and the favourite flag. There are no setters, so favorite is
 * the flag as it stood when the row was read and does not follow later database updates.
 */
package com.pritetra.bhagavadgita.model;

/**
 * One verse: quote_id is its number within chapter chap_id, upavcha the speaker (1 to 4).
 */
public class Shologam {

	/**
	 * id is the table's _id; quote_id is filled from the prime_id column.
	 */
	int id, quote_id, chap_id, upavcha;
	String sam_text, mal_text;
	boolean favorite;

	public Shologam(int id, int quote_id, int chap_id, int upavcha,
			String sam_text, String mal_text, boolean favorite) {
		this.id = id;
		this.quote_id = quote_id;
		this.chap_id = chap_id;
		this.upavcha = upavcha;
		this.sam_text = sam_text;
		this.mal_text = mal_text;
		this.favorite = favorite;
	}

	public int getId() {
		return id;
	}

	public int getQuote_id() {
		return quote_id;
	}

	public int getChap_id() {
		return chap_id;
	}

	public int getUpavcha() {
		return upavcha;
	}

	public String getSam_text() {
		return sam_text;
	}

	public String getMal_text() {
		return mal_text;
	}

	public boolean isFavorite() {
		return favorite;
	}
}
