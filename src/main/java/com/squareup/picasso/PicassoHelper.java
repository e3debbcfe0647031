/*
 * Empties a Picasso instance's memory cache, so later loads can't be served from it.
 */
package com.squareup.picasso;

/**
 * The project's helper in Picasso's package, where Picasso's memory cache can be reached.
 */
public class PicassoHelper {
    public static void clearCache(Picasso picasso) {
        picasso.cache.clear();
    }
}
