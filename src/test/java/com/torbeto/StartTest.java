/*
 * Checks that a launch registers the three native modules under their JavaScript names, provides
 * both view managers, and makes the main activity the React context's current activity. It also
 * checks that the token read from the database tracks the setting table.
 */
package com.torbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.facebook.react.ReactNativeHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchRegistersModulesViewsAndDatabase() throws Exception {
        TestApp app = new TestApp();
        assertEquals("NativeMediaManage", app.context.getNativeModule(NativeMediaManage.class).getName());
        assertEquals("NativeLocationManage", app.context.getNativeModule(NativeLocationManage.class).getName());
        assertEquals("SystemInfo", app.context.getNativeModule(SystemInfoManage.class).getName());
        ReactNativeHost host = ((MainApplication) app.activity.getApplication()).getReactNativeHost();
        assertNotNull(host.getViewManager("ChartView"));
        assertNotNull(host.getViewManager("NativeView"));
        assertSame(app.activity, app.context.getCurrentActivity());

        // With no statements this only creates the tables, so the token is empty while the setting
        // table has no row.
        app.sql();
        assertEquals("", MainActivity.dbHelper.getToken());
        app.sql("insert into setting(token) values('tk1')");
        assertEquals("tk1", MainActivity.dbHelper.getToken());
    }
}
