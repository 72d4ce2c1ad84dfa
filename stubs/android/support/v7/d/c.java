// Stand-in for the support library's palette target: saturation (g), lightness (h) and weights (i) as
// minimum/target/maximum triples, and whether a picked colour is kept from other targets (j).
package android.support.v7.d;

public final class c {
    public static final c a = new c(new float[] {0.4f, 1f, 1f}, new float[] {0.35f, 0.5f, 0.65f}, true);
    public static final c b = new c(new float[] {0.4f, 1f, 1f}, new float[] {0.6f, 0.75f, 1f}, true);
    public static final c c = new c(new float[] {0.4f, 1f, 1f}, new float[] {0f, 0.25f, 0.4f}, true);
    public static final c d = new c(new float[] {0f, 0.25f, 0.4f}, new float[] {0f, 0.25f, 0.4f}, true);
    public static final c e = new c(new float[] {0f, 0.25f, 0.4f}, new float[] {0.6f, 0.75f, 1f}, true);
    public static final c f = new c(new float[] {0f, 0.25f, 0.4f}, new float[] {0.35f, 0.5f, 0.65f}, true);

    public final float[] g;
    public final float[] h;
    /**
     * The library weighs these 0.24, 0.52 and 0.24.
     */
    public final float[] i = {0.25f, 0.5f, 0.25f};
    public final boolean j;

    public c(float[] saturation, float[] lightness, boolean exclusive) {
        g = saturation;
        h = lightness;
        j = exclusive;
    }
}
