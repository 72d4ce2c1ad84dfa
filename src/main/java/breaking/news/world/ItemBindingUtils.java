package breaking.news.world;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.c_2;

import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fills a card from its ListItem: title, summary, date, thumbnail, accent colour, tap and long
 * press. Thumbnails are fetched off the main thread and show the placeholder until they arrive;
 * a cached thumbnail is used only while its key equals the item's.
 */
public abstract class ItemBindingUtils {
    /**
     * At most three thumbnails download at once; further requests wait in the pool's queue.
     */
    private static final ExecutorService fetcher = Executors.newFixedThreadPool(3);
    /**
     * Fetched bitmaps are posted here because views may only be touched on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** url -> {key, Bitmap} */
    private static final LruCache<String, Object[]> thumbnails = new LruCache<String, Object[]>(64);

    /** How the layout shows the accent colour. */
    protected abstract void applyAccentColor(EntryViewHolder holder, int color);

    public void bind(final EntryViewHolder holder, final ListItem item) {
        holder.title.setText(item.title);
        showText(holder.summary, item.summary);
        // With no pubDate, showText hides the date view rather than leaving an empty line.
        showText(holder.date, item.pubDate == null ? null : DateParser.formatElapsed(item.pubDate, new Date()));
        applyAccentColor(holder, item.accentColor);
        holder.aspect = aspectOf(item.aspectRatio);
        bindThumbnail(holder.image, item.thumbnailUrl, item.thumbnailKey, item.thumbnailPlaceholder);

        // Listeners are set again on every bind and read from the item at tap time; a null
        // listener makes the tap do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.onItemClickListener != null)
                    item.onItemClickListener.onItemClick(view, holder);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Without a listener the long press is not consumed.
                return item.onItemLongClickListener != null && item.onItemLongClickListener.onItemLongClick(holder);
            }
        });
    }

    private static void showText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    /**
     * "w:h" gives h / w; anything else gives 0, and the image keeps its layout height.
     */
    static float aspectOf(String ratio) {
        // A null ratio, or one without exactly one colon, gives 0. For example, "16:9" gives 9 /
        // 16 = 0.5625.
        String[] parts = ratio == null ? new String[0] : ratio.split(":");
        try {
            return parts.length == 2 ? Float.parseFloat(parts[1]) / Float.parseFloat(parts[0]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void bindThumbnail(final ImageView image, final String url, final c_2 key, int placeholderResId) {
        // A new tag per bind: a fetch that finishes after the card was bound again is dropped.
        final Object request = new Object();
        image.setTag(request);
        // The cache is keyed by URL, but a hit is used only when the stored key equals the item's;
        // otherwise the image is fetched again.
        Object[] cached = url == null ? null : thumbnails.get(url);
        if (cached != null && cached[0].equals(key)) {
            image.setImageBitmap((Bitmap) cached[1]);
            return;
        }
        // The placeholder stays when the URL is null or empty, or when the fetch fails.
        image.setImageResource(placeholderResId);
        if (url == null || url.equals(""))
            return;
        fetcher.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                // A failed download is not cached, so the next bind tries again.
                if (bitmap == null)
                    return;
                // LruCache is synchronized, so worker threads can fill it while the main thread
                // reads it.
                thumbnails.put(url, new Object[] {key, bitmap});
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (image.getTag() == request)
                            image.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap fetch(String url) {
        // Any failure, such as a malformed URL, an I/O error or data decodeStream cannot read,
        // yields null.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
