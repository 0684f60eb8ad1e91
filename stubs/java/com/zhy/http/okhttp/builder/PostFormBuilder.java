// Small replacement for the HTTP helper com.zhy.http.okhttp (served by no registry here), over okhttp3.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/** A multipart form post: text fields and file parts. */
public class PostFormBuilder {
    private final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
    private String url;

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue());
        }
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        // The file is sent as application/octet-stream under the last path segment of filename;
        // okhttputils guesses the media type from the file name.
        body.addFormDataPart(name, new File(filename).getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return this;
    }

    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(url).post(body.build()).build());
    }
}
