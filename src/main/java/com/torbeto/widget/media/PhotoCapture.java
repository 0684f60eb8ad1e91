/*
 * Launches the system camera to write a photo into a given or newly created file, and turns the
 * result into a one-item pick for MediaPickerActivity. While the camera runs, a background task
 * starts a recursive observer on external storage that records every created file. When the result
 * arrives the observer is stopped. If a recorded image file is at least as large as the target,
 * the target is deleted and that file is used instead. The final photo is added to the gallery and
 * sent back with REQUEST_CAMERA_CODE, which the activity treats as a capture to append.
 */
package com.torbeto.widget.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.FileObserver;
import android.provider.MediaStore;

import com.torbeto.Utils.MediaUtils;
import com.torbeto.Utils.SOLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoCapture implements MediaCapture{

	private MediaPickerActivity activity;
	/**
	 * Not sent to the camera: it marks returnBackData calls that come from a capture, and
	 * VideoCapture reuses it.
	 */
	static final int REQUEST_CAMERA_CODE = 200;
	private int requestCode;

	private RecursiveFileObserver mFileObserver;
	private FileObserverTask mFileObserverTask;
	private File photoFileCapture;
	private final File outputFile;
	/**
	 * Files reported by the observer during the current capture. They are written on the
	 * observer's thread and read under the same lock.
	 */
	private List<File> mFilesCreatedWhileCapturePhoto;

	/**
	 * The camera writes to outputFile. Null means a new default image file is created at each
	 * capture.
	 */
	public PhotoCapture(MediaPickerActivity activity, int requestCode, File outputFile) {
		super();
		this.activity = activity;
		this.requestCode = requestCode;
		this.outputFile = outputFile;
	}

	@Override
	public void startCapture() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Nothing happens when no camera activity resolves the intent.
		if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
			// Each capture starts from the given file and with no files seen yet.
			photoFileCapture = outputFile;
			mFilesCreatedWhileCapturePhoto = null;
			// 如果没有指定图片路径
			if(photoFileCapture == null) {
				try {
					photoFileCapture = MediaUtils.createDefaultImageFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// A failed default file creation leaves photoFileCapture null, so the camera is not
			// launched and no observer starts.
			if (photoFileCapture != null) {
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFileCapture));
				activity.startActivityForResult(takePictureIntent, requestCode);
				
				mFileObserverTask = new FileObserverTask();
				mFileObserverTask.execute();
			}
		}
	}
	
	private class FileObserverTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// The observer is created only when absent. stopWatchingFile nulls it, so each capture
			// after a result gets a new one.
			if (!isCancelled()){
				if(mFileObserver == null){
					mFileObserver = new RecursiveFileObserver(Environment.getExternalStorageDirectory().getAbsolutePath(), FileObserver.CREATE);
					mFileObserver.setFileCreatedListener(mOnFileCreatedListener);
				}
				mFileObserver.startWatching();
			}
			return null;
		}
	}
	
	private RecursiveFileObserver.OnFileCreatedListener mOnFileCreatedListener = new RecursiveFileObserver.OnFileCreatedListener() {
		
		@Override
		public void onFileCreate(File file) {
			// Called on the observer's thread; tryCorrectPhotoFileCaptured reads on the main thread.
			synchronized (PhotoCapture.this) {
				if (mFilesCreatedWhileCapturePhoto == null) {
					mFilesCreatedWhileCapturePhoto = new ArrayList<File>();
				}
				mFilesCreatedWhileCapturePhoto.add(file);
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**
		 * 停止文件监听工作
		 */

		cancelFileObserverTask();
		stopWatchingFile();

		// Only a successful result for this helper's own code is handled. Other results, such as a
		// forwarded crop result, still stop the observer above.
		if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
			tryCorrectPhotoFileCaptured();

			if (photoFileCapture != null) {
				// 将照片添加到相册
				MediaUtils.galleryAddPic(activity.getApplicationContext(), photoFileCapture);
				String fileUri = Uri.fromFile(photoFileCapture)
						.toString();
				// Built as a photo (isVideo false) carrying both the file URI and the absolute
				// path.
				MediaItem mediaItem = new MediaItem(false, fileUri, photoFileCapture.getAbsolutePath());
				
				List<MediaItem> list = new ArrayList<MediaItem>();
				list.add(mediaItem);
				activity.returnBackData(list, REQUEST_CAMERA_CODE);
			}
		}
	}

	private void cancelFileObserverTask() {
		if(mFileObserverTask != null){
			mFileObserverTask.cancel(true);
			mFileObserverTask = null;
		}
	}
	private void stopWatchingFile() {
		if(mFileObserver != null){
			mFileObserver.stopWatching();
			mFileObserver = null;
		}
	}

	/**
	 * Picks the first recorded file that has an image extension, is at least as large as the
	 * target and is not the target itself. Example: the target is 0 bytes and a 2 MB .jpg was
	 * recorded, so the target is deleted and the .jpg becomes photoFileCapture. With no recorded
	 * files nothing changes.
	 */
	private synchronized void tryCorrectPhotoFileCaptured(){
		if(photoFileCapture != null 
				&& mFilesCreatedWhileCapturePhoto != null && mFilesCreatedWhileCapturePhoto.size() > 0){
			long length = photoFileCapture.length();
			for(File file : mFilesCreatedWhileCapturePhoto){
				if(MediaUtils.isImageExtension(MediaUtils.getFileExtension(file))
						&& (file.length() >= length) && !file.equals(photoFileCapture)){
					boolean isDelete = photoFileCapture.delete();
					photoFileCapture = file;
					SOLog.log("Try correct photo file: Delete duplicate photos in [%s] [%s]", photoFileCapture, isDelete);
					break;
				}
			}
		} 
	}
	
}
