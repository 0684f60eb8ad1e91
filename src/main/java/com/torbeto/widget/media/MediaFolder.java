/*
 * Value object for one media directory in the folder picker: its path, display name, item count
 * and the first item, used as the cover.
 */
package com.torbeto.widget.media;

import com.torbeto.Utils.StringUtils;

import java.io.File;

public class MediaFolder {

    private String path;
    private String name;
    private int itemCount;
    private MediaItem firstItem;

    public MediaFolder(String path, String name, int itemCount, MediaItem firstItem) {
        this.path = path;
        // A non-empty path wins over the name argument, e.g. "/sdcard/DCIM/Camera" gives "Camera";
        // the name argument is used only for a null or empty path.
        if (StringUtils.isNotEmpty(path)) {
            this.name = new File(path).getName();
        } else {
            this.name = name;
        }
        this.itemCount = itemCount;
        this.firstItem = firstItem;
    }

    public String getPath() { return path; }

    public int getItemCount() { return itemCount; }

    public void setItemCount(int itemCount) { this.itemCount = itemCount; }

    public MediaItem getFirstItem() { return firstItem; }

    public String getName() { return name; }

}
