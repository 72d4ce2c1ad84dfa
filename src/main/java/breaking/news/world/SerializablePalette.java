/*
 * Holds an android.support.v7.d.b value in a Serializable class and keeps a static lookup from a
 * string key to each of six library targets and eight CustomTargets. Each key is built once per
 * target in the static initializer, so two targets with identical flag and array values would
 * share a key, and the later put would replace the earlier one.
 */
package breaking.news.world;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

final class SerializablePalette implements Serializable {
    private static final Map<String, android.support.v7.d.c> targetsByKey = new HashMap<String, android.support.v7.d.c>();

    static {
        targetsByKey.put(targetKey(android.support.v7.d.c.b), android.support.v7.d.c.b);
        targetsByKey.put(targetKey(android.support.v7.d.c.a), android.support.v7.d.c.a);
        targetsByKey.put(targetKey(android.support.v7.d.c.c), android.support.v7.d.c.c);
        targetsByKey.put(targetKey(android.support.v7.d.c.e), android.support.v7.d.c.e);
        targetsByKey.put(targetKey(android.support.v7.d.c.f), android.support.v7.d.c.f);
        targetsByKey.put(targetKey(android.support.v7.d.c.d), android.support.v7.d.c.d);
        targetsByKey.put(targetKey(CustomTargets.FIRST), CustomTargets.FIRST);
        targetsByKey.put(targetKey(CustomTargets.SECOND), CustomTargets.SECOND);
        targetsByKey.put(targetKey(CustomTargets.THIRD), CustomTargets.THIRD);
        targetsByKey.put(targetKey(CustomTargets.FOURTH), CustomTargets.FOURTH);
        targetsByKey.put(targetKey(CustomTargets.FIFTH), CustomTargets.FIFTH);
        targetsByKey.put(targetKey(CustomTargets.SIXTH), CustomTargets.SIXTH);
        targetsByKey.put(targetKey(CustomTargets.SEVENTH), CustomTargets.SEVENTH);
        targetsByKey.put(targetKey(CustomTargets.EIGHTH), CustomTargets.EIGHTH);
    }

    android.support.v7.d.b palette;

    public SerializablePalette(android.support.v7.d.b palette) {
        this.palette = palette;
    }

    // Builds a lookup key from the target's flag and the values of its three arrays.
    private static String targetKey(android.support.v7.d.c target) {
        // Fields are joined with underscores in a fixed, non-sequential order (i[2] and i[1]
        // before h, i[0] after it), so the key changes if that order does; each array must hold at
        // least three elements or the indexing throws.
        return target.j + "_" + target.i[2] + "_" + target.i[1] + "_" +
                target.h[0] + "_" + target.h[1] + "_" + target.h[2] + "_" +
                target.i[0] + "_" + target.g[0] + "_" + target.g[1] + "_" +
                target.g[2];
    }
}
