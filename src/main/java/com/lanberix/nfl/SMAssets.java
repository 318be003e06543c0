/*
 * Holds a single public string field, AssetId, and has no behavior.
 */
package com.lanberix.nfl;

public class SMAssets {
    public String AssetId;
}
