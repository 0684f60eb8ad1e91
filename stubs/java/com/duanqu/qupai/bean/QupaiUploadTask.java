// Small replacement for the video SDK's cloud upload (served by no registry here): one upload.
package com.duanqu.qupai.bean;

import java.io.File;

public class QupaiUploadTask {
    private final String uuid;
    private final File video;
    private final File thumbnail;
    private final File spaceDir;

    public QupaiUploadTask(String uuid, File video, File thumbnail, File spaceDir) {
        this.uuid = uuid;
        this.video = video;
        this.thumbnail = thumbnail;
        this.spaceDir = spaceDir;
    }

    public String getUuid() {
        return uuid;
    }

    public File getVideo() {
        return video;
    }

    public File getThumbnail() {
        return thumbnail;
    }

    /** The folder that stands for the space the task uploads into. */
    public File getSpaceDir() {
        return spaceDir;
    }
}
