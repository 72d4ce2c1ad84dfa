package breaking.news.world;

/**
 * Binder of list_square_title_desc_date_02: title on a bar of the accent colour over the image.
 */
public final class SquareTitleDescBindingUtilsAlt extends ItemBindingUtils {
    @Override
    protected void applyAccentColor(EntryViewHolder holder, int color) {
        // The colour fills the title's background, not its text.
        holder.title.setBackgroundColor(color);
    }
}
