/*
 * A plain HashMap in which clearAll simply calls clear, with the same result.
 */
package com.brinedor.fotoime.ui;

import java.util.HashMap;

/**
 * A map of cached values that can be emptied in one call.
 */
public class CacheMap<K, V> extends HashMap<K, V> {

    public void clearAll() {
        clear();
    }
}
