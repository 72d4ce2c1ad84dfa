// Stand-in for the feed parser library: walks the XML with the platform's pull parser and hands
// each element to the handlers that accept its path.
package com.feed.parser;

import android.util.Xml;

import com.feed.parser.handlers.ElementHandler;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FeedParser<T> {
    /**
     * Cleared from another thread to stop a parse at the next XML event.
     */
    public volatile boolean running = true;
    private final ElementHandler<T>[] handlers;

    public FeedParser(ElementHandler<T>[] handlers) {
        this.handlers = handlers;
    }

    public void parse(InputStream in, T target) throws ParseException, IOException {
        ArrayList<String> paths = new ArrayList<String>();
        ArrayList<StringBuilder> texts = new ArrayList<StringBuilder>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            // Names stay qualified ("media:content"), as the handlers' paths are written.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            int event;
            while (running && (event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                int last = paths.size() - 1;
                if (event == XmlPullParser.START_TAG) {
                    String path = last < 0 ? parser.getName() : paths.get(last) + "/" + parser.getName();
                    paths.add(path);
                    texts.add(new StringBuilder());
                    Map<String, String> attributes = new HashMap<String, String>();
                    for (int i = 0; i < parser.getAttributeCount(); i++)
                        attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    for (ElementHandler<T> handler : handlers)
                        if (handler.accepts(path))
                            handler.start(path, attributes, target);
                } else if (event == XmlPullParser.TEXT && last >= 0) {
                    texts.get(last).append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    String path = paths.remove(last);
                    String text = texts.remove(last).toString();
                    for (ElementHandler<T> handler : handlers)
                        if (handler.accepts(path))
                            handler.end(path, text, target);
                }
            }
        } catch (XmlPullParserException e) {
            throw new ParseException(e.getMessage(), e);
        }
    }
}
