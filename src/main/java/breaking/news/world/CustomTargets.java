/*
 * Eight constants of type c, one for each pairing of two first arrays with four second arrays;
 * every array is an ascending triple and every last argument is false.
 */
package breaking.news.world;

import android.support.v7.d.c;

/**
 * The app's own palette targets, beside the six of the palette library.
 */
public final class CustomTargets {
    /**
     * FIRST to FOURTH share {0.2, 0.6, 1}; their second arrays drop by 0.2 at each step, from
     * {0.6, 0.8, 1} to {0, 0.2, 0.4}.
     */
    public static final c FIRST = new c(new float[] {0.2f, 0.6f, 1f}, new float[] {0.6f, 0.8f, 1f}, false);
    public static final c SECOND = new c(new float[] {0.2f, 0.6f, 1f}, new float[] {0.4f, 0.6f, 0.8f}, false);
    public static final c THIRD = new c(new float[] {0.2f, 0.6f, 1f}, new float[] {0.2f, 0.4f, 0.6f}, false);
    public static final c FOURTH = new c(new float[] {0.2f, 0.6f, 1f}, new float[] {0f, 0.2f, 0.4f}, false);
    public static final c FIFTH = new c(new float[] {0f, 0.2f, 0.4f}, new float[] {0.6f, 0.8f, 1f}, false);
    public static final c SIXTH = new c(new float[] {0f, 0.2f, 0.4f}, new float[] {0.4f, 0.6f, 0.8f}, false);
    public static final c SEVENTH = new c(new float[] {0f, 0.2f, 0.4f}, new float[] {0.2f, 0.4f, 0.6f}, false);
    public static final c EIGHTH = new c(new float[] {0f, 0.2f, 0.4f}, new float[] {0f, 0.2f, 0.4f}, false);

    private CustomTargets() {}
}
