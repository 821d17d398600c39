// Stand-in for the zcx helper library's AsyPost: a POST request whose parameters go in a form
// body (see AsyRequest).
package com.zcx.helper.http;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class AsyPost<T> extends AsyRequest<T> {

    public AsyPost(AsyCallBack<T> back) {
        super(back);
    }

    @Override
    Request request(String url, Map<String, Object> params) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            body.add(param.getKey(), String.valueOf(param.getValue()));
        }
        return new Request.Builder().url(url).post(body.build()).build();
    }
}
