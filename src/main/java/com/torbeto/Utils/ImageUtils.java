/*
 * Shows a local image or a video frame in an ImageView. The URI is resolved to a path through
 * FileUtils; images are then decoded in two passes, the first reading only the size, so memory
 * stays bounded.
 */
package com.torbeto.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

public class ImageUtils {
    /** The longest side of a shown bitmap, in pixels, at most. */
    private static final int MAX_SIDE = 256;

    /**
     * Shows a downsampled bitmap of a content URI, file URI or plain path (a frame for a video).
     * The view is left as it is when nothing can be decoded.
     */
    public static void loadImage(ImageView imageView, String uri) {
        String path = FileUtils.getFilePathFromContentUri(imageView.getContext(), Uri.parse(uri));
        if (path == null) {
            return;
        }
        Bitmap bitmap;
        // A video, told apart by its path through StringUtils, gets a frame thumbnail instead of a
        // decode.
        if (StringUtils.isVideo(path)) {
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Bounds-only pass: this fills outWidth and outHeight without allocating pixels.
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            // Doubles the sample size until the longest side fits MAX_SIDE: a 1000-pixel side
            // needs 4, giving 250. An undecodable file leaves a negative size, so the loop is
            // skipped and the decode below yields null.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
