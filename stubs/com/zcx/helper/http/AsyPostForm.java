// Stand-in for the zcx helper library's AsyPostForm: a multipart POST request; File parameters
// are sent as file parts, the others as text (see AsyRequest).
package com.zcx.helper.http;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class AsyPostForm<T> extends AsyRequest<T> {

    public AsyPostForm(AsyCallBack<T> back) {
        super(back);
    }

    @Override
    Request request(String url, Map<String, Object> params) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (param.getValue() instanceof File) {
                File file = (File) param.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                body.addFormDataPart(param.getKey(), file.getName(), RequestBody.create(
                        MediaType.get(type == null ? "application/octet-stream" : type), file));
            } else {
                body.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        return new Request.Builder().url(url).post(body.build()).build();
    }
}
