/*
 * Launches the system video recorder and passes the recorded clip back to MediaPickerActivity as a
 * one-item video pick. No output file is supplied: the clip's URI comes from the result intent,
 * and MediaUtils resolves its file path from that URI.
 */
package com.torbeto.widget.media;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.torbeto.Utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoCapture implements MediaCapture {
	
	private MediaPickerActivity activity;
	private int requestCode;
	public VideoCapture(MediaPickerActivity activity, int requestCode){
		this.activity = activity;
		this.requestCode = requestCode;
	}
	

	@Override
	public void startCapture() {
		Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		if (takeVideoIntent.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivityForResult(takeVideoIntent, requestCode);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other codes are ignored because the activity forwards every result here.
		// REQUEST_CAMERA_CODE makes the activity append the clip to the current picks.
		if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
			MediaItem mediaItem = new MediaItem(true, data.getData().toString(), MediaUtils.getMediaPathFromUri(activity, data.getData(),false));
			List<MediaItem> list = new ArrayList<MediaItem>();
			list.add(mediaItem);
			activity.returnBackData(list, PhotoCapture.REQUEST_CAMERA_CODE);
		}
	}

}
