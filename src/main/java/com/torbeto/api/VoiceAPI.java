/*
 * Uploads a voice recording as a multipart form with token and duration parameters, then reads the
 * stored file's id and url from the reply's dataset.
 */
package com.torbeto.api;

import java.io.File;

import org.json.JSONObject;

public class VoiceAPI  extends HttpAPI<String> {

    private String fileType;
    private String fileId;
    private String fileUrl;

    public VoiceAPI() {
        super(HttpConfig.UPLOAD_VOICE);
    }

    public void setRequestParams(String token, int voiceLength) {
        putRequestParam("token", token);
        // The length is sent as a decimal string; for example, 15 becomes "15".
        putRequestParam("duration", String.valueOf(voiceLength));
    }

    public void setRequestFile(File file) {
        putRequestFile(file);
    }

    public void setRequestFileType(String fileType) {
        // Kept here for getFileType and also passed to the base class, where it names the
        // multipart part that holds the file.
        this.fileType = fileType;
        putFileType(fileType);
    }

    @Override
    protected String parseResultJson(JSONObject resultJson) throws Exception {
        JSONObject dataset = resultJson.getJSONObject("dataset");
        fileId = dataset.optString("id");
        fileUrl = dataset.optString("url");
        return null;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileType() {
        return fileType;
    }
}
