/*
 * Loads photos or videos from MediaStore on a background thread, groups them by parent directory
 * and drives the folder popup. loadMediaItems shows a progress dialog, reads rows newest first and
 * keeps only rows whose file exists. It then builds the folder list with a path-less "all" entry
 * first. A handler message dismisses the dialog, creates the popup and selects that first entry.
 * Selecting a folder filters the loaded items and hands them to the change listener.
 * showFolderWindowAsDropDown needs the popup, so it must come after a load completes.
 */
package com.torbeto.widget.media;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.torbeto.R;
import com.torbeto.Utils.MediaUtils;
import com.torbeto.Utils.ScreenUtils;
import com.torbeto.Utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关于图像库的封装
 */
public class MediaLoader implements MediaFolderSelWindow.OnMediaFolderSelectedListener {

	private Activity context;
	private boolean isVideo;
	private ProgressDialog progressDialog;
	private List<MediaItem> mediaItems = new ArrayList<>();
	private List<MediaFolder> mediaFolders = new ArrayList<>();
	private MediaFolderSelWindow mediaFolderSelWindow;

	public MediaLoader(Activity context, boolean isVideo) {
		this.context = context;
		this.isVideo = isVideo;
	}

	public boolean isVideo() { return isVideo; }

	/**
	 * new Handler() binds to the Looper of the thread that constructs this loader, and
	 * handleMessage ignores the message code.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			initListDirPopupWindow();
			// Index 0 always exists, because initMediaFolders adds the "all" folder even when no
			// item was found.
			onMediaFolderSelected(mediaFolders.get(0));
		}
	};

	public void loadMediaItems() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		progressDialog = ProgressDialog.show(context, null, "正在加载...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Cursor cursor = createMediaCursor();
				Map<String, MediaFolder> folderMap = new HashMap<>();
				// A new load replaces the items of the last one.
				mediaItems.clear();
				while (cursor.moveToNext()) {
					MediaItem mediaItem = createItemByCursor(cursor);
					// Rows with no path or whose file is gone are left out of both the item list
					// and the folder counts.
					if (mediaItem.getFile() != null && mediaItem.getFile().exists()) {
						mediaItems.add(mediaItem);
						updateFolderItemCount(folderMap, mediaItem);
					}
				}
				// The "all" count is the number of items listed, without the rows skipped above.
				initMediaFolders(folderMap, mediaItems.size());
				cursor.close();
				mHandler.sendEmptyMessage(0x110);
			}
		}).start();
	}

	public void showFolderWindowAsDropDown(View anchor, int xoff, int yoff) {
		mediaFolderSelWindow.setAnimationStyle(R.style.anim_popup_dir);
		mediaFolderSelWindow.showAsDropDown(anchor, xoff, yoff);
		// 设置背景颜色变暗
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		// Dims the activity window to 30% opacity; the dismiss listener set in
		// initListDirPopupWindow restores it to 1.0.
		lp.alpha = .3f;
		context.getWindow().setAttributes(lp);
	}

	private void initListDirPopupWindow() {
		// e.g. a 2000-pixel-high screen gives a popup 1400 pixels tall at full width.
		int screenHeight = ScreenUtils.screenHeightPixels(context);
		mediaFolderSelWindow = new MediaFolderSelWindow(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (screenHeight * 0.7),
				mediaFolders,
				LayoutInflater.from(context).inflate(R.layout.media_window_folder_list, null)
		);
		mediaFolderSelWindow.initViews();
		mediaFolderSelWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 设置透明度变回来
				WindowManager.LayoutParams lp = context.getWindow().getAttributes();
				lp.alpha = 1.0f;
				context.getWindow().setAttributes(lp);
			}
		});
		mediaFolderSelWindow.setOnImageDirSelected(this);
	}

	private Cursor createMediaCursor() {
		Uri mediaUri;
		String[] projects;
		if (isVideo) {
			mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			projects = new String[] {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};
		} else {
			mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			projects = new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
		}
		// Both images and videos are sorted by the images DATE_ADDED column name, newest first.
		String order = MediaStore.Images.Media.DATE_ADDED + " DESC";
		ContentResolver contentResolver = context.getContentResolver();
		return contentResolver.query(mediaUri, projects, null, null, order);
	}

	private MediaItem createItemByCursor(Cursor cursor) {
		Uri uri;
		if (isVideo) {
			uri = MediaUtils.getVideoUri(cursor);
		} else {
			uri = MediaUtils.getPhotoUri(cursor);
		}
		// Column 1 is DATA, the file path, per the projection built in createMediaCursor.
		String filePath = cursor.getString(1);
		return new MediaItem(isVideo, uri.toString(), filePath);
	}

	private void updateFolderItemCount(Map<String, MediaFolder> folderMap, MediaItem mediaItem) {
		String dirPath = mediaItem.getFileDir();
		// Folders are keyed by parent directory; the first item seen there becomes the cover,
		// which is the newest given the sort order.
		MediaFolder folder = folderMap.get(dirPath);
		if (folder != null) {
			folder.setItemCount(folder.getItemCount() + 1);
		} else {
			MediaFolder newFolder = new MediaFolder(dirPath, "", 1, mediaItem);
			folderMap.put(newFolder.getPath(), newFolder);
		}
	}

	private void initMediaFolders(Map<String, MediaFolder> folderMap, int allItemCount) {
		mediaFolders.clear();
		// The newest item overall becomes the cover of the "all" entry; it is null when nothing
		// was found.
		MediaItem firstItem = (mediaItems.size() > 0) ? mediaItems.get(0) : null;
		mediaFolders.add(new MediaFolder(null, isVideo ? "全部视频" : "全部图片", allItemCount, firstItem));
		// Per-directory folders follow in HashMap iteration order, which is unspecified.
		mediaFolders.addAll(folderMap.values());
	}

	@Override
	public void onMediaFolderSelected(MediaFolder folder) {
		List<MediaItem> itemList = new ArrayList<>();
		// A null or empty path marks the "all" folder and takes every item; otherwise items match
		// only by exact parent directory string.
		if (StringUtils.isEmpty(folder.getPath())) {
			itemList.addAll(mediaItems);
		} else {
			for (MediaItem item : mediaItems) {
				if (item.getFileDir().equals(folder.getPath())) {
					itemList.add(item);
				}
			}
		}
		// Runs before the listener is told, including on the automatic selection after a load.
		mediaFolderSelWindow.dismiss();

		if (onMediaFolderChangeListener != null) {
			onMediaFolderChangeListener.onMediaFolderChange(this, folder, itemList);
		}
	}

	private OnMediaFolderChangeListener onMediaFolderChangeListener;

	public void setOnMediaFolderChangeListener(OnMediaFolderChangeListener onMediaFolderChangeListener) {
		this.onMediaFolderChangeListener = onMediaFolderChangeListener;
	}

	public interface OnMediaFolderChangeListener {
		void onMediaFolderChange(MediaLoader mediaLoader, MediaFolder mediaFolder, List<MediaItem> itemList);
	}

}
