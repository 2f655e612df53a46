// Replacement of OkGo 2.x's GET request (com.lzy.okgo.request): parameters go in the query.
package com.lzy.okgo.request;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest<T> extends BaseRequest<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request generateRequest() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (String[] param : params) {
            builder.addQueryParameter(param[0], param[1]);
        }
        return new Request.Builder().url(builder.build()).get().build();
    }
}
