/*
 * Base class for upload requests. A subclass fills form parameters, a file or a JSON body through
 * the protected put methods, then calls invoke, which sends them through an HttpFacade with this
 * object as the facade callback. On a reply, onSuccess passes the JSON to the subclass's
 * parseResultJson, and the caller's callback then receives this instance so it can read the
 * subclass's parsed fields. The isLoading flag stays set from invoke until the reply is handled;
 * meanwhile it blocks a second invoke and the parameter, file and JSON setters.
 */
package com.torbeto.api;

import android.util.Log;

import com.torbeto.SystemInfoManage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http接口抽象类
 *
 * @param <Result> 接口解析结果
 */
public abstract class HttpAPI<Result> implements HttpFacade.FacadeCallback {
    /**
     * Set on the first invoke to the shared OkHttpFacade instance.
     */
    private HttpFacade httpFacade;

    /**
     * requestParams and jsonContent are never cleared, so entries put for one call are sent again
     * on later calls unless they are overwritten.
     */
    private Map<String, String> requestParams;
    /**
     * Holds either a path relative to the base URL or a full http:/https: URL; invoke rewrites it
     * in place to the full URL.
     */
    private String requestTag;
    private File requestFile;
    private String fileType;
    private JSONObject jsonContent;
    private long voiceLength;

    private OnSuccessCallback successCallback;
    private OnFailureCallback failureCallback;

    private Result lastResult;
    private final AtomicBoolean isLoading = new AtomicBoolean();

    private boolean isVideo;//是否直接用json字符串提交视频接口，而不是提交文件

    public HttpAPI(String tag) {
        this.requestTag = tag;
        requestParams = new HashMap<>();
        jsonContent = new JSONObject();
    }

    //是否直接用json字符串提交视频接口，而不是提交文件
    public void isVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }



    /**
     * 设置请求参数
     */
    protected void putRequestContentByJson(String key, String value) throws JSONException {
        if (!isLoading()) {
            jsonContent.put(key, value);
        }
    }

    /**
     * 是否正在加载中
     */
    public boolean isLoading() {
        return isLoading.get();
    }

    /**
     * 设置请求参数
     */
    protected void putRequestParam(String key, String value) {
        if (!isLoading()) {
            requestParams.put(key, value);
        }
    }

    /**
     * 设置请求参数
     */
    protected void putRequestFile(File file) {
        if (!isLoading()) {
            requestFile = file;
        }
    }

    /**
     * 设置上传文件时的参数
     */
    protected void putFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * 发起 http 请求，结果通过回调返回
     *
     * @return 正在加载中时返回 false，否则发起请求并返回 true
     */
    public boolean invoke(OnSuccessCallback successCallback, OnFailureCallback failureCallback) {
        boolean result;
        // Returns false without replacing the callbacks, so the running request keeps its own.
        if (isLoading.get()) {
            result = false;
        } else {
            isLoading.set(true);
            this.successCallback = successCallback;
            this.failureCallback = failureCallback;
            if (httpFacade == null) {
                httpFacade = OkHttpFacade.getInstance();
            }
            // The prefixed value is stored back, so a later invoke skips this step when the base
            // URL itself starts with http: or https:.
            if (!requestTag.startsWith("http:") && !requestTag.startsWith("https:")) {
                requestTag = SystemInfoManage.getBaseUrl() + requestTag;
            }
            // Video requests send only jsonContent; the other branch sends requestParams plus
            // requestFile as a multipart form.
            if (isVideo) {
                httpFacade.postByJsonContent(requestTag, jsonContent, this);
            } else {
                httpFacade.postByParams(requestTag, requestParams, requestFile, fileType, this);
            }

            result = true;

        }

        return result;
    }

    @Override
    public void onSuccess(JSONObject result) {
        // An exception from parsing, or from the success callback itself, is reported through the
        // failure callback with a fixed message.
        try {
            lastResult = parseResultJson(result);
            Log.e("Http debug", "lastResult: " + lastResult);
            // 成功回调
            if (successCallback != null) {
                successCallback.onSuccess(this);
            }

        } catch (Exception e) {
            // 失败回调
            if (failureCallback != null) {
                failureCallback.onFailure(this, e, "Error when parse json string.");
            }
        }
        // Cleared only after the callbacks return, so an invoke made from inside a callback still
        // sees a request in flight and returns false.
        isLoading.set(false);
    }

    @Override
    public void onFailure(Throwable throwable, String errorMsg) {
        if (failureCallback != null) {
            failureCallback.onFailure(this, throwable, errorMsg);
        }
        isLoading.set(false);
    }

    protected abstract Result parseResultJson(JSONObject resultJson) throws Exception;

    public interface OnSuccessCallback {
        void onSuccess(HttpAPI api);
    }

    public interface OnFailureCallback {
        void onFailure(HttpAPI api, Throwable throwable, String errorMsg);
    }
}
