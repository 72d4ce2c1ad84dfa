// Stand-in for the feed parser library's error: the input is not well-formed XML.
package com.feed.parser;

public class ParseException extends Exception {
    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
