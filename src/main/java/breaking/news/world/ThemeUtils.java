package breaking.news.world;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeUtils {
    private ThemeUtils() {
    }

    /**
     * The colour the context's theme gives the attribute, or 0 when the theme does not set it.
     */
    public static int resolveColor(Context context, int attrResId) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, references are followed to the final value. A colour that
        // resolves to 0 cannot be told from an unset attribute.
        if (!context.getTheme().resolveAttribute(attrResId, value, true))
            return 0;
        return value.data;
    }
}
