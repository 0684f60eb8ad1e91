/*
 * Picker settings built through Builder: video or photo, how many items may be chosen, the items
 * already chosen, and whether to crop. build passes the builder to the private constructor, which
 * copies its fields and shares the same selected-list object.
 */
package com.torbeto.widget.media;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaOptions implements Serializable {

	/**
	 * 媒体类型：true--视频 false--图片
	 */
	private boolean            isVideo;
	/**
	 * 最大选择数量
	 */
	private int                maxSelectCount;
	/**
	 * 已选择
	 */
	private List<MediaItem>    mediaListSelected = new ArrayList<>();
	/**
	 * 是否裁剪
	 */
	private boolean            isCropped;

	public static class Builder {

		private boolean            isVideo;
		private int                maxSelectCount    = 1;
		private List<MediaItem>    mediaListSelected = new ArrayList<>();
		private boolean            isCropped;

		public MediaOptions build() {
			return new MediaOptions(this);
		}

		public Builder setIsVideo(boolean isVideo) {
			this.isVideo = isVideo;
			return this;
		}

		public Builder setMaxSelectCount(int maxSelectCount) {
			// Values below 1 become 1, e.g. 0 or -3 give 1, so at least one item can be chosen.
			this.maxSelectCount = (maxSelectCount < 1) ? 1 : maxSelectCount;
			return this;
		}

		/**
		 * Stored as given; a null argument is not replaced by an empty list.
		 */
		public Builder setMediaListSelected(List<MediaItem> mediaListSelected) {
			this.mediaListSelected = mediaListSelected;
			return this;
		}

		public Builder setIsCropped(boolean isCropped) {
			this.isCropped = isCropped;
			return this;
		}
	}

	private MediaOptions(Builder builder) {
		maxSelectCount = builder.maxSelectCount;
		isVideo = builder.isVideo;
		mediaListSelected = builder.mediaListSelected;
		isCropped = builder.isCropped;
	}

	public boolean isVideo() { return isVideo; }

	public int getMaxSelectCount() { return maxSelectCount; }

	/**
	 * True only for counts above 1, so the default of 1 means single selection.
	 */
	public boolean canMultiSelect() { return maxSelectCount > 1; }

	public List<MediaItem> getMediaListSelected() { return mediaListSelected; }

	public boolean isCropped() { return isCropped; }
}
