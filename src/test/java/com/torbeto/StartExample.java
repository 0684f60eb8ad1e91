/*
 * Launches the app as the launcher would and prints, without asserting, the names of three native
 * modules, two view managers, and the activity the React context reports as current.
 */
package com.torbeto;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.NativeModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start: launches MainActivity as the launcher would and lists what it registered. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        TestApp app = new TestApp();
        ReactNativeHost host = ((MainApplication) app.activity.getApplication()).getReactNativeHost();
        for (Class<? extends NativeModule> module : new Class[]{NativeMediaManage.class, NativeLocationManage.class, SystemInfoManage.class}) {
            System.out.println("module " + app.context.getNativeModule(module).getName());
        }
        for (String view : new String[]{"ChartView", "NativeView"}) {
            System.out.println("view " + host.getViewManager(view).getName());
        }
        System.out.println("started " + app.context.getCurrentActivity());
    }
}
