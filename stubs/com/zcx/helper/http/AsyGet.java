// Stand-in for the zcx helper library's AsyGet: a GET request whose parameters go in the query
// (see AsyRequest).
package com.zcx.helper.http;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class AsyGet<T> extends AsyRequest<T> {

    public AsyGet(AsyCallBack<T> back) {
        super(back);
    }

    @Override
    Request request(String url, Map<String, Object> params) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        return new Request.Builder().url(builder.build()).build();
    }
}
