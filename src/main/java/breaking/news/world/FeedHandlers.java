package breaking.news.world;

import android.text.Html;

import com.feed.parser.handlers.ElementHandler;

import java.util.List;
import java.util.Map;

/**
 * Handlers that read RSS 2.0, Atom and RDF (RSS 1.0) elements into a FeedWriter: the channel
 * title and, for each entry, title, link, description or summary, content, date and media.
 */
public class FeedHandlers {

    /**
     * Adds handler to list and, with mediaSupport, a handler for the Media RSS elements
     * (media:content, media:thumbnail) of its entries. textSummary is true for ordinary feeds,
     * whose description also gives the plain-text summary; false for Flickr, whose description is
     * only the photo's markup.
     */
    public void addHandlers(List list, FeedHandler handler, boolean mediaSupport, boolean textSummary) {
        // Set before the handler is added; entry() reads it for every description.
        handler.textSummary = textSummary;
        list.add(handler);
        // A handler without an entry path gets no media handler, as media outside entries has
        // nowhere to go.
        if (mediaSupport && handler.item != null)
            list.add(new MediaHandler(handler.item));
    }

    private static String lastName(String path) {
        // With no '/', lastIndexOf gives -1 and the whole path is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Base of the handlers: item is the path of an entry element (null when the handler reads
     * no entries).
     */
    public abstract static class FeedHandler extends ElementHandler<FeedWriter> {
        final String item;
        boolean textSummary = true;

        FeedHandler(String item) {
            this.item = item;
        }

        /**
         * Opens and closes entries and stores the text of their child elements.
         */
        void entry(String path, String text, FeedWriter writer, boolean end) {
            // The entry element's start opens an entry and its end closes it.
            if (path.equals(item)) {
                if (end)
                    writer.endEntry();
                else
                    writer.beginEntry();
            } else if (end && path.equals(item + "/" + lastName(path))) {
                String name = lastName(path);
                // Names are compared with their prefix as read, as in content:encoded and dc:date.
                if (name.equals("title") || name.equals("link"))
                    writer.set(name, text);
                else if (name.equals("description") || name.equals("summary")) {
                    writer.set("description", text);
                    if (textSummary)
                        writer.set("summary", Html.fromHtml(text).toString().replace('\uFFFC', ' ').replaceAll("\\s+", " "));
                } else if (name.equals("content:encoded") || name.equals("content"))
                    writer.set("content", text);
                else if (name.equals("pubDate") || name.equals("dc:date") || name.equals("published")
                        || (name.equals("updated") && !writer.has("pubdate")))
                    writer.set("pubdate", text);
            }
        }
    }

    /**
     * RSS 2.0; entries are rss/channel/item.
     */
    public static class RssHandler extends FeedHandler {
        private final boolean mediaSupport;

        /**
         * @param mediaSupport read image enclosures as the entries' media
         */
        public RssHandler(boolean mediaSupport) {
            super("rss/channel/item");
            this.mediaSupport = mediaSupport;
        }

        @Override
        public boolean accepts(String path) {
            // The whole channel, so both its title and its items reach this handler.
            return path.startsWith("rss/channel");
        }

        @Override
        public void start(String path, Map<String, String> attributes, FeedWriter writer) {
            String type = attributes.get("type");
            // Only image enclosures become the media link; a later one overwrites an earlier one.
            if (mediaSupport && path.equals(item + "/enclosure") && type != null && type.startsWith("image/"))
                writer.set("media_link", attributes.get("url"));
            entry(path, null, writer, false);
        }

        @Override
        public void end(String path, String text, FeedWriter writer) {
            if (path.equals("rss/channel/title"))
                writer.setChannelTitle(text);
            entry(path, text, writer, true);
        }
    }

    /**
     * Atom; entries are feed/entry.
     */
    public static class AtomHandler extends FeedHandler {
        public AtomHandler() {
            super("feed/entry");
        }

        @Override
        public boolean accepts(String path) {
            return path.startsWith("feed");
        }

        /**
         * An entry's link is the href of its first link element that is rel="alternate" or has
         * no rel.
         */
        @Override
        public void start(String path, Map<String, String> attributes, FeedWriter writer) {
            String rel = attributes.get("rel");
            // The has("link") check keeps the first match; rel="alternate" and no rel count, any
            // other rel is skipped.
            if (path.equals(item + "/link") && (rel == null || rel.equals("alternate")) && !writer.has("link"))
                writer.set("link", attributes.get("href"));
            entry(path, null, writer, false);
        }

        @Override
        public void end(String path, String text, FeedWriter writer) {
            if (path.equals("feed/title"))
                writer.setChannelTitle(text);
            // The link end is left out: entry() would overwrite the href with the element's text.
            if (!path.equals(item + "/link"))
                entry(path, text, writer, true);
        }
    }

    public static class RdfChannelHandler extends FeedHandler {
        public RdfChannelHandler() {
            // No entry path, so addHandlers adds no media handler for it.
            super(null);
        }

        @Override
        public boolean accepts(String path) {
            // Only the channel title; RDF items are siblings of the channel and go to
            // RdfItemHandler.
            return path.equals("rdf:RDF/channel/title");
        }

        @Override
        public void end(String path, String text, FeedWriter writer) {
            writer.setChannelTitle(text);
        }
    }

    public static class RdfItemHandler extends FeedHandler {
        public RdfItemHandler() {
            super("rdf:RDF/item");
        }

        @Override
        public boolean accepts(String path) {
            return path.startsWith(item);
        }

        @Override
        public void start(String path, Map<String, String> attributes, FeedWriter writer) {
            entry(path, null, writer, false);
        }

        @Override
        public void end(String path, String text, FeedWriter writer) {
            entry(path, text, writer, true);
        }
    }

    /**
     * Media RSS in any format's entries, also inside media:group: the first image
     * media:content is the media link, the first media:thumbnail the thumbnail.
     */
    static final class MediaHandler extends ElementHandler<FeedWriter> {
        private final String item;

        MediaHandler(String item) {
            this.item = item;
        }

        @Override
        public boolean accepts(String path) {
            // The trailing slash keeps out the entry element itself; only its descendants are
            // read, media:group ones included.
            return path.startsWith(item + "/");
        }

        @Override
        public void start(String path, Map<String, String> attributes, FeedWriter writer) {
            String name = lastName(path);
            String medium = attributes.get("medium");
            String type = attributes.get("type");
            // The has() check keeps the first thumbnail stored.
            if (name.equals("media:thumbnail") && !writer.has("thumb"))
                writer.set("thumb", attributes.get("url"));
            else if (name.equals("media:content") && !writer.has("media_link")
                    && (medium != null ? medium.equals("image") : type == null || type.startsWith("image/")))
                writer.set("media_link", attributes.get("url"));
        }
    }
}
