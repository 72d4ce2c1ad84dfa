// Stand-in for the image library's base target: a target that is told of load start, size, failure and result.
package com.bumptech.glide.f.b;

import android.graphics.drawable.Drawable;

public abstract class a {

    public void a(Drawable placeholder) {
    }

    public abstract void a(g cb);

    public void a(Exception e, Drawable errorDrawable) {
    }

    public abstract void a(Object resource, com.bumptech.glide.f.a.c transition);
}
