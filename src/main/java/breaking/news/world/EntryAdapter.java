/*
 * Turns rows of a news-entry Cursor into list items and routes taps on them back to the caller.
 * buildItem reads each row's title, summary, pubdate and optional media columns, tidies them and
 * fills an EntryItem.Builder, registering this adapter as the item's click and long-click
 * listener. onItemClick and onItemLongClick then map the holder's adapter position back to a
 * cursor and pass it to the listeners given to the constructor.
 */
package breaking.news.world;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.bumptech.glide.load.c_2;

import java.util.Date;

public final class EntryAdapter extends BaseCursorAdapter implements OnItemLongClickListener, OnItemClickListener {
    protected static ColorDrawable placeholder = new ColorDrawable(Color.TRANSPARENT);
    /**
     * Answers every image source in title HTML with the shared transparent placeholder, so img
     * tags in titles render as that transparent drawable and no image is loaded.
     */
    static Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public final Drawable getDrawable(String source) {
            return placeholder;
        }
    };
    protected boolean expanded;
    protected boolean showMedia;
    /**
     * When true and the row has a non-empty media_link, that link also serves as the thumbnail; it
     * starts false and nothing in this class sets it.
     */
    protected boolean preferMediaLink;
    private int primaryColor;
    private int placeholderResId;
    private ClickListener clickListener;
    private LongClickListener longClickListener;

    public EntryAdapter(Context context, ClickListener clickListener, LongClickListener longClickListener, int layoutId, boolean showMedia, String aspectRatio) {
        super(new EntryKey(layoutId), aspectRatio);
        hasStableIds = true;
        colorScheme.setAccentColor(AppTheme.accentColor);

        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.showMedia = showMedia;
        this.expanded = false;

        // Used as the item accent whenever AppTheme.accentColor is 0.
        primaryColor = ThemeUtils.resolveColor(context, R.attr.colorPrimary);

        placeholderResId = R.drawable.ic_rss_feed_black_48dp;
    }

    /**
     * Both thumbnail and media loads get a key from the pubdate text: a null or empty date yields
     * com.bumptech.glide.g.b.a(), any other text is wrapped in com.bumptech.glide.g.c.
     */
    private static c_2 buildGlideKey(String pubdate) {
        if (pubdate == null || pubdate.equals(""))
            return com.bumptech.glide.g.b.a();
        else
            return new com.bumptech.glide.g.c(pubdate);
    }

    @Override
    protected final android.support.v7.h.c.b computeDiff(Cursor oldList, Cursor newList, int oldVersion, int newVersion) {
        return android.support.v7.h.c.a(new EntryDiffCallback(oldList, newList, oldVersion, newVersion), false);
    }

    @Override
    public final ListItem buildItem(Context context, Cursor cursor, int position) {
        if (cursor == null)
            return null;

        final String pubDateText;
        final String mediaLink;
        final String thumbLink;
        final int placeholder;
        final int thumbPlaceholder;

        if (showMedia) {
            mediaLink = cursor.getString(cursor.getColumnIndexOrThrow("media_link"));
            // Example: with preferMediaLink true and media_link "a.jpg", thumbLink becomes
            // "a.jpg"; with media_link empty, the thumb column is read instead. A missing column
            // makes getColumnIndexOrThrow throw.
            if (!preferMediaLink || mediaLink == null || mediaLink.equals(""))
                thumbLink = cursor.getString(cursor.getColumnIndexOrThrow("thumb"));
            else
                thumbLink = mediaLink;

            placeholder = thumbPlaceholder = placeholderResId;
        } else {
            thumbLink = mediaLink = null;
            placeholder = thumbPlaceholder = placeholderResId;
        }

        final Spanned title;
        String summary;

        String titleText = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        // A null title becomes empty text, so fromHtml always gets a string.
        title = Html.fromHtml(titleText != null ? titleText : "", imageGetter, null);
        summary = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
        if (summary != null) {
            // A summary equal to the title's plain text, or empty, is dropped; otherwise only
            // leading whitespace is removed, so "  Quake hits" becomes "Quake hits". The emptiness
            // test runs before trimming, so an all-whitespace summary ends up as "" rather than
            // null.
            if (summary.equals(title.toString()) || summary.equals(""))
                summary = null;
            else
                summary = summary.replaceAll("^\\s+", "");
        }

        pubDateText = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));

        final Date pubDate;
        if (pubDateText == null || pubDateText.equals(""))
            pubDate = null;
        else
            pubDate = DateParser.parse(pubDateText);

        return new EntryItem.Builder()
                .setTitle(title)
                .setSummary(summary)
                .setPubDate(pubDate)
                .setThumbnail(thumbLink, buildGlideKey(pubDateText), thumbPlaceholder)
                .setMedia(mediaLink, buildGlideKey(pubDateText), placeholder)
                .setFlags(flags)
                .setAspectRatio(aspectRatio)
                .setLayout(this.itemKey.layoutId)
                .setContext(context)
                .setPosition(position)
                .setOnItemLongClickListener(this)
                .setOnItemClickListener(this)
                .setAccentColor(AppTheme.accentColor != 0 ? AppTheme.accentColor : primaryColor)
                .build();
    }

    @Override
    public final boolean onItemLongClick(EntryViewHolder viewHolder) {
        // Reports the long click as handled only when a listener is set; the row cursor is looked
        // up even when there is no listener.
        final int position = viewHolder.getAdapterPosition();
        Cursor cursor = this.getItemCursor(position);
        boolean result = false;

        if (longClickListener != null) {
            longClickListener.onLongClick(cursor, position);
            result = true;
        }

        return result;
    }

    public interface LongClickListener {
        void onLongClick(Cursor c, int pos);
    }

    @Override
    public final void onItemClick(View view, EntryViewHolder viewHolder) {
        final int position = viewHolder.getAdapterPosition();
        Cursor cursor = this.getItemCursor(position);
        if (clickListener != null)
            clickListener.onClick(cursor, position);
    }

    public interface ClickListener {
        void onClick(Cursor c, int pos);
    }
}
