// Stand-in for the image library's size callback: told the size a target wants.
package com.bumptech.glide.f.b;

public interface g {

    void a(int width, int height);
}
