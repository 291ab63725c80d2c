/*
 * Keeps decoded bitmaps by path in one synchronized HashMap, so get, put and clear can run from
 * several threads at once; get gives null for a path never put or after clear.
 */
package bellevan.android.utils;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Decoded images by path, shared by ImageLoader's worker threads.
 */
public class MemoryCache {
    private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

    public Bitmap get(String url) {
        return cache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }

    public void clear() {
        cache.clear();
    }
}
