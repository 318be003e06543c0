/*
 * Groups a pack's assets into three lists of RegStickers: stickers, emoji and gifs.
 */
package com.lanberix.nfl.model;

import java.util.ArrayList;

public class RegAssets 
{
	public ArrayList<RegStickers> Stickers;
	public ArrayList<RegStickers> Emoji;
	public ArrayList<RegStickers> Gifs;
	
	public ArrayList<RegStickers> getStickers() {
		return Stickers;
	}
	public void setStickers(ArrayList<RegStickers> stickers) {
		Stickers = stickers;
	}
	/**
	 * Reads and writes the field named Emoji, so the plural accessor names differ from the field,
	 * which keeps the singular name.
	 */
	public ArrayList<RegStickers> getEmojis() {
		return Emoji;
	}
	public void setEmojis(ArrayList<RegStickers> emojis) {
		Emoji = emojis;
	}
	public ArrayList<RegStickers> getGifs() {
		return Gifs;
	}
	public void setGifs(ArrayList<RegStickers> gifs) {
		Gifs = gifs;
	}

}
