/*
 * A single debug-level logging entry point under one tag.
 */
package com.torbeto.Utils;

import android.util.Log;

public class SOLog {
    private static final String TAG = "Torbeto";

    /**
     * Logs the format filled with the arguments; a null message is logged as "null".
     */
    public static void log(String format, Object... args) {
        // Without arguments the text is not formatted, so a lone "%" in it can't throw.
        Log.d(TAG, args.length == 0 ? String.valueOf(format) : String.format(format, args));
    }
}
