/*
 * Callbacks the recording activity implements to enable its seek bar and to reset it.
 */
package com.torbeto.NativeModule.VoiceRecord;

public interface MyPlayerCallback {
    void onPrepared();
    void onCompletion();
}
