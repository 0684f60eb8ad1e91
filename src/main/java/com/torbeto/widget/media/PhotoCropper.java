/*
 * Runs one crop round. startCropBigImage creates the output file and sends the crop Intent through
 * the picker activity. onActivityResult, when given the matching result, returns that file to the
 * picker as a single MediaItem.
 */
package com.torbeto.widget.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.torbeto.Utils.MediaUtils;
import com.torbeto.Utils.SOLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Crops a photo with the system's crop app into a new file and hands that file back to the picker
 * as its one result.
 */
public class PhotoCropper {
	private static final String ACTION_CROP = "com.android.camera.action.CROP";
	private MediaPickerActivity activity;
	private int requestCode;
	private File cropFile;

	public PhotoCropper(MediaPickerActivity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	public void startCropBigImage(Uri uri) {
		try {
			// Created before the crop starts because the crop app writes into this file; if
			// creation fails, the crop is skipped with only a log line.
			cropFile = MediaUtils.createDefaultImageFile();
		} catch (IOException e) {
			SOLog.log(e.getMessage());
			return;
		}
		Intent intent = new Intent(ACTION_CROP);
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		// With return-data false, the picture arrives through the output file, not the Intent,
		// which is why the result's data is never read.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
		activity.startActivityForResult(intent, requestCode);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes, a cancel, or a crop that never started are ignored, so the owner
		// can forward every result here.
		if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode && cropFile != null) {
			List<MediaItem> list = new ArrayList<MediaItem>();
			list.add(new MediaItem(false, Uri.fromFile(cropFile).toString(), cropFile.getAbsolutePath()));
			activity.returnBackFinalData(list);
		}
	}
}
