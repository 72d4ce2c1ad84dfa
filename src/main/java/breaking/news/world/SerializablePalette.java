package breaking.news.world;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

final class SerializablePalette implements Serializable {
    /**
     * Maps each target's derived key back to the shared target instance, so a target can be
     * recovered by value rather than by identity.
     */
    private static final Map<String, android.support.v7.d.c> swatchesByKey = new HashMap<String, android.support.v7.d.c>();

    static {
        // Built once at class load; the six library targets come first, then the eight custom
        // ones, and a later entry with an equal key replaces an earlier one.
        swatchesByKey.put(swatchKey(android.support.v7.d.c.b), android.support.v7.d.c.b);
        swatchesByKey.put(swatchKey(android.support.v7.d.c.a), android.support.v7.d.c.a);
        swatchesByKey.put(swatchKey(android.support.v7.d.c.c), android.support.v7.d.c.c);
        swatchesByKey.put(swatchKey(android.support.v7.d.c.e), android.support.v7.d.c.e);
        swatchesByKey.put(swatchKey(android.support.v7.d.c.f), android.support.v7.d.c.f);
        swatchesByKey.put(swatchKey(android.support.v7.d.c.d), android.support.v7.d.c.d);
        swatchesByKey.put(swatchKey(CustomTargets.FIRST), CustomTargets.FIRST);
        swatchesByKey.put(swatchKey(CustomTargets.SECOND), CustomTargets.SECOND);
        swatchesByKey.put(swatchKey(CustomTargets.THIRD), CustomTargets.THIRD);
        swatchesByKey.put(swatchKey(CustomTargets.FOURTH), CustomTargets.FOURTH);
        swatchesByKey.put(swatchKey(CustomTargets.FIFTH), CustomTargets.FIFTH);
        swatchesByKey.put(swatchKey(CustomTargets.SIXTH), CustomTargets.SIXTH);
        swatchesByKey.put(swatchKey(CustomTargets.SEVENTH), CustomTargets.SEVENTH);
        swatchesByKey.put(swatchKey(CustomTargets.EIGHTH), CustomTargets.EIGHTH);
    }

    /**
     * Held as given; the constructor neither copies nor checks it, so it may be null.
     */
    android.support.v7.d.b palette;

    public SerializablePalette(android.support.v7.d.b palette) {
        this.palette = palette;
    }

    // Builds a lookup key from the target's flag and the values of its three arrays.
    private static String swatchKey(android.support.v7.d.c swatch) {
        // Uses the flag and all nine array values, so two targets get the same key only when every
        // one of these values matches.
        return swatch.j + "_" + swatch.i[2] + "_" + swatch.i[1] + "_" +
                swatch.h[0] + "_" + swatch.h[1] + "_" + swatch.h[2] + "_" +
                swatch.i[0] + "_" + swatch.g[0] + "_" + swatch.g[1] + "_" +
                swatch.g[2];
    }
}
