/*
 * Uploads an image as a multipart form with a token parameter, then reads the stored file's id and
 * url from the reply's dataset object.
 */
package com.torbeto.api;

import java.io.File;

import org.json.JSONObject;

/**
 * 上传图片
 */

public class PhotoAPI extends HttpAPI<String> {

    private String fileId;
    private String fileUrl;

    public PhotoAPI() {
        super(HttpConfig.UPLOAD_PHOTO);
    }

    public void setRequestParams(String token) {
        putRequestParam("token", token);
    }

    public void setRequestType(String type) {
        putFileType(type);
    }

    public void setRequestFile(File file) {
        putRequestFile(file);
    }

    @Override
    protected String parseResultJson(JSONObject resultJson) throws Exception {
        // A missing dataset object throws and becomes a failure callback; a missing id or url
        // field gives an empty string.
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

}
