// Stand-in for React Native (its bridge needs native libraries and a JavaScript engine that do not run on the JVM).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the native modules, the modules that the JavaScript side registered, and the activity in
 * front.
 */
public class ReactContext extends ContextWrapper {
    private final Map<Class<?>, NativeModule> nativeModules = new HashMap<>();
    private final Map<Class<?>, JavaScriptModule> jsModules = new HashMap<>();
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** The host calls this when one of its activities comes to the front. */
    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public void addNativeModule(NativeModule module) {
        nativeModules.put(module.getClass(), module);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        return moduleClass.cast(nativeModules.get(moduleClass));
    }

    /** The JavaScript side registers what receives calls to a JavaScript module. */
    public <T extends JavaScriptModule> void registerJSModule(Class<T> moduleClass, T module) {
        jsModules.put(moduleClass, module);
    }

    /** The registered module; calls to a module that nobody registered reach nothing. */
    public <T extends JavaScriptModule> T getJSModule(Class<T> moduleClass) {
        JavaScriptModule module = jsModules.get(moduleClass);
        // A module that nobody registered gets a proxy whose calls do nothing and return null; in
        // React Native, the proxy from getJSModule forwards each call to the JavaScript side over
        // the bridge.
        if (module == null) {
            module = (JavaScriptModule) Proxy.newProxyInstance(moduleClass.getClassLoader(),
                    new Class<?>[]{moduleClass}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            return null;
                        }
                    });
        }
        return moduleClass.cast(module);
    }
}
