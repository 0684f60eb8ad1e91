// Stand-in for React Native (its bridge needs native libraries and a JavaScript engine that do not run on the JVM).
package com.facebook.react.bridge;

/** An interface whose implementation lives on the JavaScript side. */
public interface JavaScriptModule {
}
