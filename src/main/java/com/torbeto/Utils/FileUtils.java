/*
 * Path helpers for the app's media files. Some build output paths in folders that are made on
 * demand; the rest turn a picked URI back into a file path. ImageUtils and MediaUtils both go
 * through the URI resolver, so its fallbacks decide what they receive.
 */
package com.torbeto.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class FileUtils {

    /**
     * The MP3 named name in the audio folder, which is created when missing.
     */
    public static String getMp3FilePath(String name) {
        File dir = new File(Constants.AUDIO_DIRECTORY);
        dir.mkdirs();
        return new File(dir, name + Constants.MP3_SUFFIX).getAbsolutePath();
    }

    /**
     * A new path for a recorded video, in the app's folder on external storage.
     */
    public static String newOutgoingFilePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "torbeto/video");
        dir.mkdirs();
        // The name has one-second resolution, so two paths asked for within the same second name
        // the same file.
        return new File(dir, DateUtils.formatTimestamp(DateUtils.timestamp(), "yyyyMMddHHmmss") + ".mp4").getAbsolutePath();
    }

    /**
     * The file path behind a content URI (the media store's data column) or a file URI; anything
     * else is taken as a plain path.
     */
    public static String getFilePathFromContentUri(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            // Only the DATA column is asked for, so the path is column 0; an empty cursor or a
            // null value returns null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            String path = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
            return path;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // With no scheme or any other scheme, the whole text comes back, so "/sdcard/a.jpg" is
        // returned unchanged.
        return uri.toString();
    }
}
