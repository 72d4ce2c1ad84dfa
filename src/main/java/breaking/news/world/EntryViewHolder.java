package breaking.news.world;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one card. The image keeps the height that aspect (height / width) gives its width.
 */
public final class EntryViewHolder extends RecyclerView.ViewHolder {
    final ImageView image;
    final TextView title;
    final TextView summary;
    final TextView date;
    /**
     * 0 or below leaves the image height alone.
     */
    float aspect;

    public EntryViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        title = itemView.findViewById(R.id.title);
        summary = itemView.findViewById(R.id.summary);
        date = itemView.findViewById(R.id.date);
        image.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Example: a 320 px wide image with aspect 0.5625 gets 180 px.
                final int height = Math.round((right - left) * aspect);
                // Skipped with no aspect, when the height already fits, or when it is already
                // asked for, so layout does not repeat endlessly.
                if (aspect > 0 && height != bottom - top && height != image.getLayoutParams().height) {
                    image.getLayoutParams().height = height;
                    // Not during this layout pass: the next one takes the new height.
                    image.post(new Runnable() {
                        @Override
                        public void run() {
                            image.requestLayout();
                        }
                    });
                }
            }
        });
    }
}
