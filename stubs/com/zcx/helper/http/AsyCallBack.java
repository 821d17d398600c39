// Stand-in for the zcx helper library's AsyCallBack: what a request reports on the main thread.
// toast is the request's TOAST; type is the HTTP status, or 0 when no reply came.
package com.zcx.helper.http;

public class AsyCallBack<T> {

    /** The parser returned t; o is the reply's JSONObject. */
    public void onSuccess(String toast, int type, Object o, T t) throws Exception {
    }

    /** No reply, a reply that is not JSON, or a parser that returned null or threw. */
    public void onFail(String toast, int type) throws Exception {
    }

    /** After onSuccess or onFail, always. */
    public void onEnd(String toast, int type) throws Exception {
    }
}
