/*
 * Gson target for the pack list file, whose top-level key must match the field name Apps.
 */
package com.lanberix.nfl.model;

import java.util.ArrayList;

public class JsonFileString {
	
	public ArrayList<RegPack> Apps;
 
}
