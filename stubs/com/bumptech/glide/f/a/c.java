// Stand-in for the image library's transition handed to a target with its resource.
package com.bumptech.glide.f.a;

public interface c {
}
