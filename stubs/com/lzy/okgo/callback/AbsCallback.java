// Replacement of OkGo 2.x's callback base (com.lzy.okgo.callback): turns a response into T;
// the request calls onSuccess or onError on the main thread.
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Runs on the request's thread; the result goes to onSuccess. */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** response is null when no answer came; e says why. */
    public void onError(Call call, Response response, Exception e) {
    }
}
