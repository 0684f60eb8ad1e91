/*
 * Two no-argument callbacks: one reports success, the other reports failure.
 */
package com.torbeto.NativeModule.VoiceRecord;

public interface ConvertCallback {
    void onCompletion();
    void onError();
}
