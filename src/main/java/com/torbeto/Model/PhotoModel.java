/*
 * Plain holder for one file-table row, linking a daily's local file to its upload. The upload
 * fields stay null until something sets them.
 */
package com.torbeto.Model;

/**
 * One row of the file table: a local file of a daily and, once uploaded, its server id and url.
 */
public class PhotoModel {
    /**
     * Local row key, separate from fileId, which the server assigns.
     */
    private int id;
    private String dailyId;
    private String fileId;
    /**
     * Null until the file has been uploaded, like fileId.
     */
    private String serverUrl;
    private String localPath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDailyId() {
        return dailyId;
    }

    public void setDailyId(String dailyId) {
        this.dailyId = dailyId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
