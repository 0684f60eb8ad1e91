/*
 * Static media helpers. They build content URIs from media-store cursor rows, create a new photo
 * file in the public pictures folder, send the scanner broadcast that makes it visible, and test
 * names against image extensions.
 */
package com.torbeto.Utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

public class MediaUtils {
    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    /**
     * The content URI of the cursor's row; its _ID must be column 0.
     */
    public static Uri getPhotoUri(Cursor cursor) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
    }

    /**
     * Same rule as getPhotoUri: column 0 must hold the video's _ID.
     */
    public static Uri getVideoUri(Cursor cursor) {
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
    }

    /**
     * A new, empty .jpg in the public pictures folder.
     */
    public static File createDefaultImageFile() throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Fails only when the folder is missing and can't be made; an existing folder passes.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        // createTempFile puts a unique part between prefix and suffix, so two calls within one
        // second still get distinct files. The file already exists, empty, when this returns.
        return File.createTempFile("IMG_" + DateUtils.formatTimestamp(DateUtils.timestamp(), "yyyyMMdd_HHmmss") + "_", ".jpg", dir);
    }

    /**
     * Asks the media scanner to add the file to the media library.
     */
    public static void galleryAddPic(Context context, File file) {
        // Sends the scan request as a broadcast with a file URI; nothing waits for the scan to
        // finish.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    public static boolean isImageExtension(String extension) {
        for (String imageExtension : IMAGE_EXTENSIONS) {
            // Case-insensitive and without the dot, so "JPG" matches and ".jpg" does not.
            if (imageExtension.equalsIgnoreCase(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The part of the name after its last dot, or "" when it has none.
     */
    public static String getFileExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // A trailing dot also gives "", "a.tar.gz" gives "gz", and ".hidden" gives "hidden".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The file path behind a content or file URI of an image (isImage) or a video.
     */
    public static String getMediaPathFromUri(Context context, Uri uri, boolean isImage) {
        return FileUtils.getFilePathFromContentUri(context, uri);
    }
}
