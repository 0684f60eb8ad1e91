// Small replacement for the HTTP helper com.zhy.http.okhttp (served by no registry here), over okhttp3.
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

/** Hands the answer's body on as a string. */
public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
