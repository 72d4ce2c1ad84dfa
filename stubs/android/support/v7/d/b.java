// Stand-in for the support library's palette: the colours picked from an image (no caller reads them here).
package android.support.v7.d;

public final class b {
}
