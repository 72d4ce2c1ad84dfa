// Stand-in for the support library's FragmentManager: hands transactions on to the framework's fragment manager.
package android.support.v4.app;

import android.app.FragmentTransaction;

public class FragmentManager {
    private final android.app.FragmentManager fragmentManager;

    public FragmentManager(android.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public FragmentTransaction beginTransaction() {
        return fragmentManager.beginTransaction();
    }

    public boolean isDestroyed() {
        return fragmentManager.isDestroyed();
    }

    public boolean executePendingTransactions() {
        return fragmentManager.executePendingTransactions();
    }
}
