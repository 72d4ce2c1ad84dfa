// Stand-in for the support library's ActivityCompat: the framework's runtime permissions do the work.
package android.support.v4.app;

import android.app.Activity;
import android.os.Build;

public class ActivityCompat {

    /**
     * Before API 23 permissions are granted at install time, so there is nothing to ask.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Unlike the library, no callback below 23.
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return Build.VERSION.SDK_INT >= 23 && activity.shouldShowRequestPermissionRationale(permission);
    }
}
