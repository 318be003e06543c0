/*
 * ParseXML calls onDataParseSingleData for each closed item, then calls onDataParseCompleteData
 * once with the whole list.
 */
package com.torlavel.network_call.listeners;

import java.util.ArrayList;
import java.util.HashMap;

public interface OnDataParse {

    void onDataParseSingleData(HashMap<String,String> item);

    void onDataParseCompleteData(ArrayList<HashMap<String,String>> items);

}
