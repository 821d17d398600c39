/*
 * Form-style POST base bound to the same server, passing the callback straight to AsyPostForm.
 */
package com.lc.lovewords.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.AsyPostForm;
import com.zcx.helper.http.note.HttpServer;

@HttpServer("https://203.0.113.10/")
public class BaseAsyPostForm<T> extends AsyPostForm<T> {
    public BaseAsyPostForm(AsyCallBack<T> back) {
        super(back);
    }
}
