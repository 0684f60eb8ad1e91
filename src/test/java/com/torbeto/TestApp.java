/*
 * Stands in for the JavaScript side in tests. Building a TestApp launches MainActivity, takes the
 * React context from the application's host, and swaps in an event emitter that records each event
 * as a string. sql prepares the database from the bundled schema before running test statements.
 * waitFor and Calls let tests wait for asynchronous work and inspect callback arguments.
 */
package com.torbeto;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Starts the app as the launcher does and plays the JavaScript side for the tests. */
public class TestApp {
    public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * Fields initialize top to bottom, so this is read only after the activity above has been set
     * up.
     */
    public final ReactApplicationContext context =
            ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactContext();
    /** Every updateDailyListener event JavaScript got, as [dailyId, type]. */
    public final List<Object> events = new ArrayList<>();

    public TestApp() {
        // Replaces the emitter JavaScript would use; each event is stored as its name joined to
        // its data, e.g. "updateDailyListener" with [d1, 0] becomes "updateDailyListener[d1, 0]".
        context.registerJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
                new DeviceEventManagerModule.RCTDeviceEventEmitter() {
                    @Override
                    public void emit(String eventName, Object data) {
                        events.add(eventName + data);
                    }
                });
    }

    /** Creates the tables as the JavaScript side does, then runs the given statements. */
    public void sql(String... statements) throws Exception {
        SQLiteDatabase db = MainActivity.dbHelper.getWritableDatabase();
        try (InputStream in = activity.getAssets().open("schema.sql")) {
            // The "\A" delimiter makes the scanner return the whole asset as one token, which is
            // then cut at each semicolon; blank pieces, such as the text after the last semicolon,
            // are skipped.
            for (String statement : new Scanner(in, "UTF-8").useDelimiter("\\A").next().split(";")) {
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
        }
        for (String statement : statements) {
            db.execSQL(statement);
        }
    }

    /** Runs the main looper until the condition holds (10 s at most of real time). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is wall-clock time, because the awaited work may run on other threads and not
        // only on the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each pass runs queued main-looper tasks, then sleeps 10 ms to give background
            // threads time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A JavaScript callback that keeps what it was invoked with. */
    public static class Calls implements Callback {
        /**
         * One entry per invocation, holding the arguments in the order they were passed.
         */
        public final List<List<Object>> calls = new ArrayList<>();

        @Override
        public void invoke(Object... args) {
            List<Object> call = new ArrayList<>();
            for (Object arg : args) {
                call.add(arg);
            }
            calls.add(call);
        }
    }
}
