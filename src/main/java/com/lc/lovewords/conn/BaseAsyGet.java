/*
 * Generic GET base that binds the server through its annotation; subclasses add an inlet and a
 * parser.
 */
package com.lc.lovewords.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.AsyGet;
import com.zcx.helper.http.note.HttpServer;

@HttpServer("https://203.0.113.10/")
public class BaseAsyGet<T> extends AsyGet<T> {
    public BaseAsyGet(AsyCallBack<T> back) {
        super(back);
    }
}
