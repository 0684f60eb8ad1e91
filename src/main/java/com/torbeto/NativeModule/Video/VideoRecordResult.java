/*
 * Wraps the Intent that a record page returns and reads its two extras by the public key
 * constants. The page must fill the Intent under those same keys, or the getters return null.
 */
package com.torbeto.NativeModule.Video;

import android.content.Intent;

/**
 * Reads the record page's result: the recorded video and its thumbnails.
 */
public class VideoRecordResult {
    public static final String EXTRA_PATH = "videoPath";
    public static final String EXTRA_THUMBNAIL = "videoThumbnail";
    private final Intent data;

    public VideoRecordResult(Intent data) {
        this.data = data;
    }

    public String getPath() {
        return data.getStringExtra(EXTRA_PATH);
    }

    public String[] getThumbnail() {
        return data.getStringArrayExtra(EXTRA_THUMBNAIL);
    }
}
