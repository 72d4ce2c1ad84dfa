package breaking.news.world;

/**
 * Told when the palette of a loaded image is ready.
 */
public interface PaletteListener {

    void onPaletteReady(android.support.v7.d.b palette);
}
