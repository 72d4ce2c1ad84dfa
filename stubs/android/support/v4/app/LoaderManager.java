// Stand-in for the support library's LoaderManager: starts each loader once per id and resets them when the activity goes.
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.SparseArray;

public class LoaderManager {
    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }

    private final SparseArray<Loader<?>> loaders = new SparseArray<Loader<?>>();

    public <D> Loader<D> initLoader(int id, Bundle args, LoaderCallbacks<D> callbacks) {
        @SuppressWarnings("unchecked")
        Loader<D> loader = (Loader<D>) loaders.get(id);
        // Reused ids keep their old callbacks; the library takes the new ones and redelivers
        // loaded data.
        if (loader == null) {
            loader = callbacks.onCreateLoader(id, args);
            loader.n = id;
            loader.callbacks = callbacks;
            loaders.put(id, loader);
            loader.onStartLoading();
        }
        return loader;
    }

    void destroy() {
        for (int i = 0; i < loaders.size(); i++)
            loaders.valueAt(i).reset();
        loaders.clear();
    }
}
