// Stand-in for glide's StringSignature: a key equal to another when their text is equal.
package com.bumptech.glide.g;

import com.bumptech.glide.load.c_2;

public final class c implements c_2 {
    private final String text;

    public c(String text) {
        // Null is kept here; glide's StringSignature throws on null text.
        this.text = text;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof c && ((c) other).text.equals(text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }
}
