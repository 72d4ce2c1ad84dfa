// Stand-in for the feed parser library's element handler: gets the elements whose path it accepts.
package com.feed.parser.handlers;

import java.util.Map;

public abstract class ElementHandler<T> {
    /**
     * Whether this handler takes the element at path: the qualified names from the root element
     * down, joined by '/' (e.g. "rss/channel/item/media:content").
     */
    public abstract boolean accepts(String path);

    public void start(String path, Map<String, String> attributes, T target) {
    }

    /**
     * @param text the element's own text, child elements left out
     */
    public void end(String path, String text, T target) {
    }
}
