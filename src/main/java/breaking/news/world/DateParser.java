package breaking.news.world;

import android.text.format.DateUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dates of feeds and refresh stamps. now() is UTC with milliseconds in a fixed-width RFC 3339
 * form, so stamps compare as text; parse reads it back, and the feeds' RFC 822 (RSS) and RFC 3339
 * (Atom, dc:date) dates.
 */
public final class DateParser {
    /**
     * "yy" also reads four-digit years as written.
     */
    private static final String[] RFC822 = {"EEE, d MMM yy HH:mm:ss z", "EEE, d MMM yy HH:mm z",
            "d MMM yy HH:mm:ss z", "d MMM yy HH:mm z"};
    /**
     * A date, then an optional time after 'T', 't' or a space, optional seconds and fraction, and
     * an optional Z or ±hh[:]mm zone.
     */
    private static final Pattern RFC3339 = Pattern.compile("(\\d{4}-\\d\\d-\\d\\d)(?:[Tt ](\\d\\d:\\d\\d)"
            + "(?::(\\d\\d)(?:[.,](\\d+))?)?)?\\s*([Zz]|[+-]\\d\\d:?\\d\\d)?");

    private DateParser() {
    }

    public static String now() {
        // A new formatter per call, as SimpleDateFormat is not thread-safe; Locale.US keeps the
        // digits and text fixed whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * @return null for text in none of the formats; a missing time or zone reads as midnight UTC
     */
    public static Date parse(String text) {
        if (text == null)
            return null;
        text = text.trim();
        Matcher m = RFC3339.matcher(text);
        if (m.matches()) {
            // The fraction is padded and cut to three digits: ".5" is 500 ms, ".123456" is 123 ms.
            String millis = (m.group(4) == null ? "" : m.group(4)) + "000";
            // Z or no zone is UTC; "+05:30" becomes "+0530" for the Z pattern.
            String zone = m.group(5) == null || m.group(5).equalsIgnoreCase("Z") ? "+0000" : m.group(5).replace(":", "");
            // A date alone reads as 00:00:00.000; missing seconds read as 00.
            return read("yyyy-MM-dd HH:mm:ss.SSS Z", m.group(1) + " " + (m.group(2) == null ? "00:00" : m.group(2))
                    + ":" + (m.group(3) == null ? "00" : m.group(3)) + "." + millis.substring(0, 3) + " " + zone);
        }
        // Most complete pattern first; each must use up the whole text.
        for (String pattern : RFC822) {
            Date date = read(pattern, text);
            if (date != null)
                return date;
        }
        return null;
    }

    private static Date read(String pattern, String text) {
        ParsePosition position = new ParsePosition(0);
        Date date = new SimpleDateFormat(pattern, Locale.US).parse(text, position);
        // Text left unread rejects the pattern, so nothing trailing is silently dropped.
        return position.getIndex() == text.length() ? date : null;
    }

    /**
     * Time from date to now as short text, e.g. "5 minutes ago"; older dates show as a date.
     */
    public static String formatElapsed(Date date, Date now) {
        // Nothing finer than minutes is shown.
        return DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(), DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
