// Replacement of OkGo 2.x's request builder (com.lzy.okgo.request): collects the parameters,
// sends the request through okhttp3 and hands the outcome to the callback on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<T, R extends BaseRequest<T, R>> {

    protected final String url;
    protected final List<String[]> params = new ArrayList<>();
    protected final List<Object[]> files = new ArrayList<>();
    protected Object tag;

    BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.add(new String[]{key, value});
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, File file) {
        files.add(new Object[]{key, file});
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        // The mode is ignored, which matches NO_CACHE, the only mode here; OkGo applies the chosen
        // mode to its response cache.
        return (R) this;
    }

    protected abstract Request generateRequest();

    /**
     * Sends the request in the background; onSuccess (2xx answers) or onError comes later on the
     * main thread, never before this returns.
     */
    public <C> void execute(final AbsCallback<C> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Request request;
        try {
            request = generateRequest().newBuilder().tag(tag).build();
        } catch (final RuntimeException e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, null, e);
                }
            });
            return;
        }
        final int retries = OkGo.getInstance().getRetryCount();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            int tried;

            @Override
            public void onFailure(Call call, final IOException e) {
                if (tried++ < retries && !call.isCanceled()) {
                    call.clone().enqueue(this);
                    return;
                }
                deliverError(main, callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    deliverError(main, callback, call, response,
                            new IllegalStateException("HTTP " + response.code() + " " + response.message()));
                    return;
                }
                try {
                    final C result = callback.convertSuccess(response);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result, call, response);
                        }
                    });
                } catch (Exception e) {
                    deliverError(main, callback, call, response, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliverError(Handler main, final AbsCallback<?> callback, final Call call,
                                     final Response response, final Exception e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
            }
        });
    }
}
