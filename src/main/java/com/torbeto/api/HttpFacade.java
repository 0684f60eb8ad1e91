/*
 * Transport contract used by HttpAPI: post a multipart form with a file, or a JSON body, and
 * report the parsed reply or an error through FacadeCallback.
 */
package com.torbeto.api;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * okhttp外观
 */

public interface HttpFacade {

    public interface FacadeCallback {
        void onSuccess(JSONObject result);
        void onFailure(Throwable throwable, String errorMsg);
    }

    /**
     * POST基本请求
     */
    public void postByParams(final String url, final Map<String,String> params, File file, String fileType, final FacadeCallback callback);
    public void postByJsonContent(final String url, final JSONObject json, final FacadeCallback callback);
}
