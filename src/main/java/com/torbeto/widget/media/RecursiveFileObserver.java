/*
 * Watches a folder tree by starting one FileObserver per folder found when startWatching runs, all
 * with the same mask. Each forwards its events with a full path to this object's onEvent, which
 * hands created files to the listener. The set of watched folders is fixed at that call, and
 * events arrive on FileObserver's background thread, so the listener runs there too.
 */
package com.torbeto.widget.media;

import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Watches a folder and every folder below it, and reports each file created in them.
 */
public class RecursiveFileObserver extends FileObserver {
	private final String path;
	private final int mask;
	private final List<FileObserver> observers = new ArrayList<FileObserver>();
	private OnFileCreatedListener fileCreatedListener;

	public RecursiveFileObserver(String path, int mask) {
		// This outer observer is never started itself; its own path is watched by the first
		// FolderObserver.
		super(path, mask);
		this.path = path;
		this.mask = mask;
	}

	public void setFileCreatedListener(OnFileCreatedListener fileCreatedListener) {
		this.fileCreatedListener = fileCreatedListener;
	}

	@Override
	public synchronized void startWatching() {
		Stack<File> folders = new Stack<File>();
		folders.push(new File(path));
		// Depth-first walk with a stack: each folder gets its observer started before its
		// subfolders are pushed.
		while (!folders.isEmpty()) {
			File folder = folders.pop();
			FileObserver observer = new FolderObserver(folder.getAbsolutePath());
			observer.startWatching();
			observers.add(observer);
			File[] children = folder.listFiles();
			if (children != null) {
				for (File child : children) {
					if (child.isDirectory()) {
						folders.push(child);
					}
				}
			}
		}
	}

	@Override
	public synchronized void stopWatching() {
		for (FileObserver observer : observers) {
			observer.stopWatching();
		}
		// Cleared so that a later startWatching doesn't keep stale observers.
		observers.clear();
	}

	@Override
	public void onEvent(int event, String filePath) {
		// Only CREATE bits are reported, whatever the mask asks for; filePath is already the full
		// path.
		if ((event & FileObserver.CREATE) != 0 && fileCreatedListener != null) {
			fileCreatedListener.onFileCreate(new File(filePath));
		}
	}

	private class FolderObserver extends FileObserver {
		private final String folderPath;

		FolderObserver(String folderPath) {
			super(folderPath, mask);
			this.folderPath = folderPath;
		}

		@Override
		public void onEvent(int event, String name) {
			// The event's name is relative to the watched folder, so joining the two rebuilds the
			// full path.
			RecursiveFileObserver.this.onEvent(event, folderPath + File.separator + name);
		}
	}

	public interface OnFileCreatedListener {
		void onFileCreate(File file);
	}
}
