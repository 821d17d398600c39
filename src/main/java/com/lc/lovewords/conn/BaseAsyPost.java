/*
 * Generic POST base bound to the shared server; subclasses supply the inlet and parse the reply.
 */
package com.lc.lovewords.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.AsyPost;
import com.zcx.helper.http.note.HttpServer;

@HttpServer("https://203.0.113.10/")
public class BaseAsyPost<T> extends AsyPost<T> {
    public BaseAsyPost(AsyCallBack<T> back) {
        super(back);
    }
}
