// Stand-in for the image library's size check: each side is positive or Integer.MIN_VALUE (original size).
package com.bumptech.glide.h;

public final class h {

    public static boolean a(int width, int height) {
        return (width > 0 || width == Integer.MIN_VALUE) && (height > 0 || height == Integer.MIN_VALUE);
    }
}
