/*
 * Describes one pack: its identity, file, path and version fields as read from JSON, a nested
 * RegAssets, and four status flags kept as strings.
 */
package com.lanberix.nfl.model;

public class RegPack 
{
	public String PackID;
	public String Packname;
	public String Packfile;
	public String ReleaseDate;
	public String pack_path;
	public String pack_bg;
	public String PackVersion;
	
	/**
	 * Kept as the text "true" or "false" rather than a boolean; NFLMenuforKB treats null like
	 * "false" and compares with "true" exactly.
	 */
	public String is_favorite;
	public String is_downloaded;
	public String new_versionavailable;
	public String needs_updation;
	
	/**
	 * Holds the nested stickers, emoji and gifs lists of the pack.
	 */
	public RegAssets Assets;
		
	public String getPackID() {
		return PackID;
	}
	public void setPackID(String packID) {
		PackID = packID;
	}
	public String getPackname() {
		return Packname;
	}
	public void setPackname(String packname) {
		Packname = packname;
	}
	public String getPackfile() {
		return Packfile;
	}
	public void setPackfile(String packfile) {
		Packfile = packfile;
	}
	public String getReleaseDate() {
		return ReleaseDate;
	}
	public void setReleaseDate(String releaseDate) {
		ReleaseDate = releaseDate;
	}
	public String getPack_path() {
		return pack_path;
	}
	public void setPack_path(String pack_path) {
		this.pack_path = pack_path;
	}
	
	public String getPack_bg() {
		return pack_bg;
	}
	public void setPack_bg(String pack_bg) {
		this.pack_bg = pack_bg;
	}
	public String getPackVersion() {
		return PackVersion;
	}
	public void setPackVersion(String packVersion) {
		PackVersion = packVersion;
	}
	public String getIs_favorite() {
		return is_favorite;
	}
	
	public void setIs_favorite(String is_favorite) {
		this.is_favorite = is_favorite;
	}
	public String getIs_downloaded() {
		return is_downloaded;
	}
	public void setIs_downloaded(String is_downloaded) {
		this.is_downloaded = is_downloaded;
	}
	
	public String getNew_versionavailable() {
		return new_versionavailable;
	}
	public void setNew_versionavailable(String new_versionavailable) {
		this.new_versionavailable = new_versionavailable;
	}
	public RegAssets getAssets() {
		return Assets;
	}
	public void setAssets(RegAssets assets) {
		Assets = assets;
	}
	public String getNeeds_updation() {
		return needs_updation;
	}
	public void setNeeds_updation(String needs_updation) {
		this.needs_updation = needs_updation;
	}
	
}
