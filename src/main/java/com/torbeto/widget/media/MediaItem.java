/*
 * Serializable record of one photo or video: its type, content URI string, file path and a File
 * built from that path. Equality compares absolute file paths when both items have a file and URIs
 * when neither has one. An item with a file never equals one without.
 */
package com.torbeto.widget.media;

import java.io.File;
import java.io.Serializable;

public class MediaItem implements Serializable {

	public static final MediaItem NULL_PHOTO = new MediaItem(false, null, null);
	public static final MediaItem NULL_VIDEO = new MediaItem(true, null, null);

	private boolean isVideo;
	private String  itemUri;
	private File    file;
	private String filePath;

	public MediaItem(boolean isVideo, String itemUri, String filePath) {
		this.isVideo = isVideo;
		this.itemUri = itemUri;
		if (filePath != null) {
			this.filePath = filePath;
			this.file = new File(filePath);
		}
	}

	public String getFilePath() { return filePath; }

	public void resetFile() {
		this.file = new File(filePath);
	}

	public boolean isVideo() { return isVideo; }

	public String getItemUri() { return itemUri; }

	public File getFile() { return file; }

	/**
	 * Returns an empty string when there is no file, otherwise the parent directory, which
	 * MediaLoader uses as the folder key.
	 */
	public String getFileDir() { return file == null ? "" : file.getParent(); }

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o == this) {
			result = true;
		} else if (o instanceof MediaItem) {
			if (file != null && ((MediaItem) o).file != null) {
				result = file.getAbsolutePath().equals(((MediaItem) o).file.getAbsolutePath());
			} else if (file == null && ((MediaItem) o).file == null) {
				result = (itemUri == null) ? itemUri == ((MediaItem) o).itemUri : itemUri.equals(((MediaItem) o).itemUri);
			}
		}
		return result;
	}

}
