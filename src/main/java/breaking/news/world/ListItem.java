/*
 * Holds what one list card is drawn from: texts, publication date, thumbnail and media sources
 * with their keys and placeholder resources, flags, layout, position, accent colour and the tap
 * and long-press listeners. A Builder subclass hands the concrete item to the constructor, and
 * each setter writes one group of fields into it and returns the builder for chaining. build
 * returns that same object, so a setter called after build still changes it. Fields left unset
 * keep Java defaults, null or 0.
 */
package breaking.news.world;

import android.content.Context;

import com.bumptech.glide.load.c_2;

import java.util.Date;

/**
 * What one card shows, and where its taps go. Made through a Builder.
 */
public abstract class ListItem {
    /**
     * The fields are package-private, so binders in this package read them directly, as bind does
     * for title and the listeners.
     */
    CharSequence title;
    String summary;
    Date pubDate;
    String thumbnailUrl;
    c_2 thumbnailKey;
    int thumbnailPlaceholder;
    String mediaUrl;
    c_2 mediaKey;
    int mediaPlaceholder;
    int flags;
    String aspectRatio;
    int layout;
    Context context;
    int position;
    OnItemLongClickListener onItemLongClickListener;
    OnItemClickListener onItemClickListener;
    int accentColor;

    public abstract static class Builder {
        /**
         * The only object the setters fill; it is protected so subclass builders can set more on
         * it.
         */
        protected final ListItem item;

        protected Builder(ListItem item) {
            this.item = item;
        }

        public Builder setTitle(CharSequence title) {
            item.title = title;
            return this;
        }

        public Builder setSummary(String summary) {
            item.summary = summary;
            return this;
        }

        public Builder setPubDate(Date pubDate) {
            item.pubDate = pubDate;
            return this;
        }

        /**
         * URL, key and placeholder are set together so all three describe one image; the media
         * setter follows the same rule.
         */
        public Builder setThumbnail(String url, c_2 key, int placeholderResId) {
            item.thumbnailUrl = url;
            item.thumbnailKey = key;
            item.thumbnailPlaceholder = placeholderResId;
            return this;
        }

        public Builder setMedia(String url, c_2 key, int placeholderResId) {
            item.mediaUrl = url;
            item.mediaKey = key;
            item.mediaPlaceholder = placeholderResId;
            return this;
        }

        public Builder setFlags(int flags) {
            item.flags = flags;
            return this;
        }

        public Builder setAspectRatio(String aspectRatio) {
            item.aspectRatio = aspectRatio;
            return this;
        }

        public Builder setLayout(int layout) {
            item.layout = layout;
            return this;
        }

        public Builder setContext(Context context) {
            item.context = context;
            return this;
        }

        public Builder setPosition(int position) {
            item.position = position;
            return this;
        }

        public Builder setOnItemLongClickListener(OnItemLongClickListener listener) {
            item.onItemLongClickListener = listener;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            item.onItemClickListener = listener;
            return this;
        }

        public Builder setAccentColor(int accentColor) {
            item.accentColor = accentColor;
            return this;
        }

        public ListItem build() {
            return item;
        }
    }
}
