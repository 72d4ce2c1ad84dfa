// Stand-in for the support library's FragmentActivity: an Activity that hands out a loader manager and a fragment manager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private LoaderManager loaderManager;

    public LoaderManager getSupportLoaderManager() {
        if (loaderManager == null)
            loaderManager = new LoaderManager();
        return loaderManager;
    }

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loaderManager != null)
            loaderManager.destroy();
    }
}
