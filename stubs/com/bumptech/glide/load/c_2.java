// Stand-in for glide's cache Key: two keys that are equal name the same version of an image.
package com.bumptech.glide.load;

/**
 * Glide's Key declares updateDiskCacheKey; this stub declares no method.
 */
public interface c_2 {
}
