// Stand-in for glide's EmptySignature: the one fixed key for images that carry no version.
package com.bumptech.glide.g;

import com.bumptech.glide.load.c_2;

public final class b implements c_2 {
    private static final b INSTANCE = new b();

    public static c_2 a() {
        return INSTANCE;
    }
}
