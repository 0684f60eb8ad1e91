// Stand-in for React Native (its bridge needs native libraries and a JavaScript engine that do not run on the JVM).
package com.facebook.react.bridge;

import java.util.HashMap;

/** A map that holds the values put into it, as JavaScript receives them. */
public class WritableNativeMap implements WritableMap {
    private final HashMap<String, Object> values = new HashMap<>();

    @Override
    public double getDouble(String name) {
        // A missing key throws NullPointerException here; React Native throws NoSuchKeyException.
        return ((Number) values.get(name)).doubleValue();
    }

    @Override
    public String getString(String name) {
        return (String) values.get(name);
    }

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
