// Stand-in for React Native (its bridge needs native libraries and a JavaScript engine that do not run on the JVM).
package com.facebook.react.bridge;

/** A Java module that JavaScript reaches under its name. */
public interface NativeModule {
    String getName();
}
