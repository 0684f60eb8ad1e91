/*
 * Registers the app's native code with React Native: three native modules and two view managers,
 * each built new on every call with the given React context. MainApplication's host returns this
 * as its only package, so anything added here becomes reachable from JavaScript and anything
 * removed disappears.
 */
package com.torbeto;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.torbeto.ui.ChartViewManage;
import com.torbeto.ui.NativeViewManage;

import java.util.Arrays;
import java.util.List;

/**
 * The app's native modules and views, as JavaScript reaches them.
 */
public class NativePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(
                new NativeMediaManage(reactContext),
                new NativeLocationManage(reactContext),
                new SystemInfoManage(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(
                new ChartViewManage(reactContext),
                new NativeViewManage(reactContext));
    }
}
