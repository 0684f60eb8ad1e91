// Stand-in for React Native (its bridge needs native libraries and a JavaScript engine that do not run on the JVM).
package com.facebook.react.bridge;

public interface ReadableMap {
    double getDouble(String name);

    String getString(String name);
}
