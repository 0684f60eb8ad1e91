/*
 * Checks that a location request made the way JavaScript makes it ends in exactly one error
 * callback. With both location permissions granted it is a network-location failure; with none it
 * is a permission error.
 */
package com.torbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private final TestApp app = new TestApp();

    /** Asks for the location as JavaScript does and lets the clock run until an answer. */
    private TestApp.Calls[] locate() throws Exception {
        TestApp.Calls ok = new TestApp.Calls();
        TestApp.Calls err = new TestApp.Calls();
        app.context.getNativeModule(NativeLocationManage.class).getLocationInfo(ok, err);
        // Each round advances the main looper 500 ms and sleeps 100 ms of real time so background
        // work can post its answer. The loop stops at the first recorded call of either kind, or
        // after 100 rounds.
        for (int i = 0; i < 100 && ok.calls.isEmpty() && err.calls.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
        // Ten more seconds of looper time let a second, late callback arrive, so the exactly-one
        // assertions would see it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return new TestApp.Calls[]{ok, err};
    }

    @Test
    public void locationEndsInExactlyOneCallback() throws Exception {
        shadowOf(app.activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TestApp.Calls[] answer = locate();
        assertEquals(0, answer[0].calls.size());
        assertEquals(1, answer[1].calls.size());
        // code 13: no cell or wifi data on this machine
        assertTrue(answer[1].calls.get(0).get(0).toString().startsWith("网络定位失败"));
    }

    @Test
    public void locationWithoutPermissionGetsThePermissionError() throws Exception {
        TestApp.Calls[] answer = locate();
        assertEquals(0, answer[0].calls.size());
        assertEquals(1, answer[1].calls.size());
        // code 12
        assertTrue(answer[1].calls.get(0).get(0).toString().startsWith("缺少定位权限"));
    }
}
