package com.lc.lovewords.utils.share;

/**
 * The outcome of a share, as WeChat reports it.
 */
public interface OnResponseListener {
    void onSuccess();

    void onCancel();

    void onFail(String message);
}
