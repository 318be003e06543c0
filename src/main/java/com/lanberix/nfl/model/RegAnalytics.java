/*
 * Holds two string values, an id and a JSON text, both null until their setters are called.
 */
package com.lanberix.nfl.model;

public class RegAnalytics 
{	 
	String JSON_COLOUMN = null;
	String ID_COLOUMN = null;
	
	public String getJSON_COLOUMN() {
		return JSON_COLOUMN;
	}
	public void setJSON_COLOUMN(String jSON_COLOUMN) {
		JSON_COLOUMN = jSON_COLOUMN;
	}
	public String getID_COLOUMN() {
		return ID_COLOUMN;
	}
	public void setID_COLOUMN(String iD_COLOUMN) {
		ID_COLOUMN = iD_COLOUMN;
	}
	
	
}
