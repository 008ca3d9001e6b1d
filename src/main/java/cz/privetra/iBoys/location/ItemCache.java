/*
 * Process-wide, unsynchronized HashMap from string key to Item. A null key reads as absent, and a
 * null key or null value is never stored.
 */
package cz.privetra.iBoys.location;

import cz.privetra.iBoys.model.Item;

import java.util.HashMap;
import java.util.Map;

public class ItemCache {

    private static final Map cache = new HashMap();

    public static Item get(final String key) {
        return key == null ? null : (Item) cache.get(key);
    }

    public static void put(final String key, final Item value) {
        if (key != null && value != null) {
            remove(key);

            cache.put(key, value);
        }
    }

    public static void remove(final String key) {
        cache.remove(key);
    }

}
