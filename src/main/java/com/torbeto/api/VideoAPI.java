/*
 * Registers a video by posting a JSON body rather than a file, then reads the new record's id from
 * the reply's dataset.
 */
package com.torbeto.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传视频
 */

public class VideoAPI extends HttpAPI<String> {

    private String fileId;

    public VideoAPI() {
        super(HttpConfig.UPLOAD_VIDEO);

        // Makes invoke send jsonContent through postByJsonContent instead of a multipart form.
        isVideo(true);
    }

    public void setRequestContent(String token, String url, String coverFileUrl, String type) {
        try {
            // Under org.json rules a null argument removes its key, so that field is left out of
            // the body.
            putRequestContentByJson("token", token);
            putRequestContentByJson("url", url);//文件 url
            putRequestContentByJson("coverFileUrl", coverFileUrl);//视频封面图片 url
            putRequestContentByJson("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String parseResultJson(JSONObject resultJson) throws Exception {
        JSONObject dataset = resultJson.getJSONObject("dataset");
        fileId = dataset.optString("id");
        return null;
    }

    public String getFileId() {
        return fileId;
    }

}
