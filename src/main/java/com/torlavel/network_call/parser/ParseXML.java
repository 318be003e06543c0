package com.torlavel.network_call.parser;

import com.torlavel.network_call.listeners.OnDataParse;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class ParseXML implements OnDataParse {

    /**
     * Parsing runs inside the constructor, so callbacks fire before the subclass constructor
     * finishes.
     */
    public ParseXML(String passUrl, String tag) throws XmlPullParserException {
        parseXML(passUrl, tag);
    }

    private void parseXML(String passUrl, String tag) throws XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        // The first argument is parsed as XML text, not fetched as a URL.
        xpp.setInput(new StringReader(passUrl));

        mainParser(xpp, tag);
    }

    private void mainParser(XmlPullParser xpp, String passTag) {
        int eventType;
        HashMap<String, String> item = null;
        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

        try {
            eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // Parent tag starts a new item, child tags add their text to it
                    item = parser(item, passTag, xpp);
                }

                if (eventType == XmlPullParser.END_TAG) {
                    if (item != null) {
                        // A closed item is not reused: tags after it are left unread.
                        if (passTag.equals(xpp.getName())) {
                            onDataParseSingleData(item);
                            items.add(item);
                            item = null;
                        }
                    }
                }
                // nextText in parser has already moved to the child's END_TAG; next continues from
                // there.
                eventType = xpp.next();
            }

        } catch (Exception e) {
            // Parse errors end the loop quietly, and the items gathered so far are still
            // delivered.
            e.printStackTrace();
        }

        onDataParseCompleteData(items);

    }

    private HashMap<String, String> parser(HashMap<String, String> item, String passTag, XmlPullParser xpp) throws XmlPullParserException, IOException {

        String currentTag;
        currentTag = xpp.getName();

        if (passTag.equals(currentTag)) {
            item = new HashMap<String, String>();
        } else if (item != null) {
            try {
                // A repeated child tag overwrites the earlier value; a child holding nested
                // elements makes nextText throw, and it is skipped. Tags outside an item, such as
                // the root, are left unread so nextText cannot swallow the next item.
                item.put(currentTag, xpp.nextText());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item;
    }
}
