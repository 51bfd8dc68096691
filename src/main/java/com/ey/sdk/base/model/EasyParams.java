/*
 * Holds a plugin's settings in a HashMap. put replaces any earlier value under the same key, and
 * the typed getters parse the stored text on every call.
 */
package com.ey.sdk.base.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A plugin's params: string values by key. Numbers and booleans are parsed from their text.
 */
public class EasyParams
{
    private final Map<String, String> values = new HashMap<>();

    public void put(String key, String value)
    {
        values.put(key, value);
    }

    public boolean contains(String key)
    {
        return values.containsKey(key);
    }

    public String getString(String key)
    {
        return values.get(key);
    }

    public int getInt(String key)
    {
        // Surrounding spaces are trimmed, so " 12 " gives 12. Text such as "12a" throws
        // NumberFormatException, and a missing key throws NullPointerException.
        return Integer.parseInt(values.get(key).trim());
    }

    public boolean getBoolean(String key)
    {
        // Only "true", in any letter case, gives true; "yes" or "1" give false. A missing key
        // throws NullPointerException.
        return Boolean.parseBoolean(values.get(key).trim());
    }

    public Set<String> keys()
    {
        return values.keySet();
    }

    @Override
    public String toString()
    {
        return values.toString();
    }
}
