/*
 * Describes one asset of a pack, an id, name, type, file and path plus the id and name of its
 * pack, with value equality over all seven fields.
 */
package com.lanberix.nfl.model;

public class RegStickers {

	String AssetId ;
	String AssetName;
	String AssetType;
	String AssetFile ; 
	String asset_path;
	String pack_id;
	String pack_name;
	
	public void setAssetId(String assetId) {
		AssetId = assetId;
	}
	public void setAssetName(String assetName) {
		AssetName = assetName;
	}
	public void setAssetFile(String assetFile) {
		AssetFile = assetFile;
	}
	/**
	 * Writes the same asset_path field as setAsset_path, so either setter may be used.
	 */
	public void setSticker_path(String sticker_path) {
		this.asset_path = sticker_path;
	}
	public void setPack_id(String pack_id) {
		this.pack_id = pack_id;
	}
	public void setPack_name(String pack_name) {
		this.pack_name = pack_name;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RegStickers other = (RegStickers) obj;
		if (AssetFile == null) {
			if (other.AssetFile != null)
				return false;
		} else if (!AssetFile.equals(other.AssetFile))
			return false;
		if (AssetId == null) {
			if (other.AssetId != null)
				return false;
		} else if (!AssetId.equals(other.AssetId))
			return false;
		if (AssetName == null) {
			if (other.AssetName != null)
				return false;
		} else if (!AssetName.equals(other.AssetName))
			return false;
		if (AssetType == null) {
			if (other.AssetType != null)
				return false;
		} else if (!AssetType.equals(other.AssetType))
			return false;
		if (asset_path == null) {
			if (other.asset_path != null)
				return false;
		} else if (!asset_path.equals(other.asset_path))
			return false;
		if (pack_id == null) {
			if (other.pack_id != null)
				return false;
		} else if (!pack_id.equals(other.pack_id))
			return false;
		if (pack_name == null) {
			if (other.pack_name != null)
				return false;
		} else if (!pack_name.equals(other.pack_name))
			return false;
		return true;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((AssetFile == null) ? 0 : AssetFile.hashCode());
		result = prime * result + ((AssetId == null) ? 0 : AssetId.hashCode());
		result = prime * result
				+ ((AssetName == null) ? 0 : AssetName.hashCode());
		result = prime * result
				+ ((AssetType == null) ? 0 : AssetType.hashCode());
		result = prime * result
				+ ((asset_path == null) ? 0 : asset_path.hashCode());
		result = prime * result + ((pack_id == null) ? 0 : pack_id.hashCode());
		result = prime * result
				+ ((pack_name == null) ? 0 : pack_name.hashCode());
		return result;
	}
	public String getAsset_path() {
		return asset_path;
	}
	public void setAsset_path(String asset_path) {
		this.asset_path = asset_path;
	}
	public String getAssetId() {
		return AssetId;
	}
	public String getAssetName() {
		return AssetName;
	}
	public String getAssetFile() {
		return AssetFile;
	}
	public String getPack_id() {
		return pack_id;
	}
	public String getPack_name() {
		return pack_name;
	}
	public String getAssetType() {
		return AssetType;
	}
	public void setAssetType(String assetType) {
		AssetType = assetType;
	}
	
	}
