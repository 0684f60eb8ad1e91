/*
 * Implements the transport with OkHttpUtils request builders and is shared as one lazily created
 * instance. Both post methods wrap the caller's FacadeCallback in MyCallBack. MyCallBack turns the
 * response text into a JSONObject and reports success only when its status field equals 1; network
 * errors, unparsable text and other statuses go to onFailure.
 */
package com.torbeto.api;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

/**
 * okhttp
 */

public class OkHttpFacade implements HttpFacade{

    private static volatile OkHttpFacade instance;

    public static OkHttpFacade getInstance(){
        // Double-checked locking; the volatile field makes the instance built inside the lock
        // visible to threads that skip the lock.
        if (instance == null) {
            synchronized (OkHttpFacade.class) {
                if (instance == null) {
                    instance = new OkHttpFacade();
                }
            }
        }
        return instance;
    }

    @Override
    public void postByParams(String url, Map<String, String> paramsMap, File file, String fileType, final FacadeCallback callback) {

        String fileName = file.getAbsolutePath();
        // Paths not ending in mp3 or mp4 get .jpg appended to the upload name only: /a/b.png is
        // sent as /a/b.png.jpg, /a/c.mp4 is sent unchanged, and the file read stays the same.
        if(!fileName.endsWith("mp3") && !fileName.endsWith("mp4"))
            fileName = fileName + ".jpg";

        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        // fileType becomes the multipart part name; the 20000 ms connect timeout applies to form
        // posts only.
        postFormBuilder.params(paramsMap)
                .url(url)
                .addFile(fileType,fileName, file)
                .build()
                .connTimeOut(20000)
                .execute(new MyCallBack(callback));
    }

    /**
     *  以POST方式提交json字符串（内容放在json里）
     */

    @Override
    public void postByJsonContent(String url, JSONObject json, final FacadeCallback callback) {

        PostStringBuilder postStringBuilder = OkHttpUtils.postString();
        postStringBuilder.url(url)
                .content(json.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new MyCallBack(callback));
    }

    /**
     * 自定义OKhttp回调
     */
    private class MyCallBack extends StringCallback
    {
        private FacadeCallback callback;

        public MyCallBack(FacadeCallback callback)
        {
            this.callback = callback;
        }

        @Override
        public void onError(Call call, Exception e, int id)
        {
            if (callback != null)
                callback.onFailure(e, e.getMessage());
        }

        @Override
        public void onResponse(String s, int id)
        {
            JSONObject jsonObject = null;
            try
            {
                jsonObject = new JSONObject(s);
                int v = jsonObject.getInt("status");
                // A reply such as {"status":0,"msg":"x"} throws here and lands in the catch below,
                // so the caller gets an APIException failure instead of success.
                if (v != 1) {
                    String msg = jsonObject.optString("msg");
                    throw new APIException(v, msg);
                }

                // 成功回调
                if (callback != null) {
                    callback.onSuccess(jsonObject);
                }
            }
            catch (Exception e)
            {
                // 失败回调
                if (callback != null) {
                    callback.onFailure(e, e.getMessage());
                }
            }
        }

        /**
         * Upload progress is ignored and never reaches FacadeCallback.
         */
        @Override
        public void inProgress(float progress, long total, int id) {

        }
    }
}
