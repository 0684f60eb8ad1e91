// Small replacement for the HTTP helper com.zhy.http.okhttp (served by no registry here), over okhttp3.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    /** Reads the answer, off the main thread. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** A failed call, or an answer that is not 2xx. */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /** Upload progress; this replacement does not report it. */
    public void inProgress(float progress, long total, int id) {
    }
}
