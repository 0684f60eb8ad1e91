/*
 * Serializable entry of an upload list: the local file URI, the text and formatted creation time
 * of its diary entry, and an uploaded flag.
 */
package com.torbeto.Model;

import java.io.Serializable;

public class UploadStateModel implements Serializable{
    private String fileUri;
    private String dailyContent;
    private String dailyCreateTime;
    /**
     * DBHelper.queryContentByDaily fills these fields. dailyContent and dailyCreateTime stay null
     * when the photo's daily has no row, and isUpload starts as false.
     */
    private boolean isUpload;

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public String getDailyContent() {
        return dailyContent;
    }

    public void setDailyContent(String dailyContent) {
        this.dailyContent = dailyContent;
    }

    public String getDailyCreateTime() {
        return dailyCreateTime;
    }

    public void setDailyCreateTime(String dailyCreateTime) {
        this.dailyCreateTime = dailyCreateTime;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }
}
