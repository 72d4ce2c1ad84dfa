/*
 * Receives a Glide load result, casts it to android.support.v7.d.b and hands it to a
 * PaletteListener. Width and height are both fixed at Integer.MIN_VALUE; a(cb) checks them with
 * com.bumptech.glide.h.h.a, throws if that check fails, and otherwise passes them on. The
 * placeholder and failure hooks just defer to the base class.
 */
package breaking.news.world;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.b.a;

public final class PaletteTarget extends a {

    PaletteListener callback;
    private final int width;
    private final int height;

    public PaletteTarget(PaletteListener callback) {
        this(callback, (byte) 0);
    }

    private PaletteTarget(PaletteListener callback,
                          byte unused) {
        this.callback = callback;

        this.width = Integer.MIN_VALUE;
        this.height = Integer.MIN_VALUE;
    }

    @Override
    public final void a(Drawable placeholder) {
        super.a(placeholder);
    }

    @Override
    public final void a(com.bumptech.glide.f.b.g cb) {
        if (!com.bumptech.glide.h.h.a(width, height)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given "
                    + "width: "
                    + width
                    + " and height: "
                    + height
                    + ", either provide dimensions in the"
                    + " constructor or call override()");
        }
        cb.a(width, height);
    }

    @Override
    public final void a(Exception e, Drawable errorDrawable) {
        super.a(e, errorDrawable);
    }

    @Override
    public final void a(Object resource, com.bumptech.glide.f.a.c transition) {
        android.support.v7.d.b palette = (android.support.v7.d.b) resource;
        // A null callback means the result is dropped silently; a resource of any other type fails
        // the cast with ClassCastException.
        if (callback != null)
            callback.onPaletteReady(palette);
    }
}
