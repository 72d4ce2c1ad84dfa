// Stand-in for the support library's Loader: loads data for a LoaderManager and hands each result to its callbacks.
package android.support.v4.content;

import android.content.Context;
import android.support.v4.app.LoaderManager;

public class Loader<D> {
    /** The loader id. */
    public int n;
    public LoaderManager.LoaderCallbacks<D> callbacks;
    protected final Context context;

    public Loader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void deliverResult(D data) {
        if (callbacks != null)
            callbacks.onLoadFinished(this, data);
    }

    public void onStartLoading() {
    }

    protected void onReset() {
    }

    public final void reset() {
        if (callbacks != null)
            callbacks.onLoaderReset(this);
        onReset();
        callbacks = null;
    }
}
