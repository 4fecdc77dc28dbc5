/*
 * Lazily created singleton holding one LruCache of up to 1024 entries, each entry counting as one
 * since no size function is overridden. Callers share the cache through getBitmapCache.
 */
package com.cyverio.raltafen.util;

import android.util.LruCache;

public class MarkerCache {
    private static MarkerCache instance;
    private LruCache<Object, Object> lruCache;

    private MarkerCache() {
        lruCache = new LruCache<Object, Object>(1024);
    }

    public static MarkerCache getInstance() {
        if (instance == null) {
            instance = new MarkerCache();
        }

        return instance;
    }

    public LruCache<Object, Object> getBitmapCache() {
        return lruCache;
    }
}
