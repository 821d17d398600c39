/*
 * Wraps DownloadEngine so callers get a simpler callback: each engine notification becomes a
 * success flag, a progress value and a START, ING or END stage.
 */
package com.selroza.downloadfile;

import android.content.Context;

/**
 * 下载文件的管理类
 */

public class DownloadManager {

    public Context mContext;
    public DownloadEngine engine;

    public DownloadManager(Context context) {
        this.mContext = context;
        this.engine = new DownloadEngine(mContext);
    }

    public void downloadFile(String url, String path, final DownloadObserver observer) {
        if (engine == null) {
            return;
        }
        engine.requestFile(url, path, new DownloadEngine.FileObserver() {
            // Belongs to this one download's observer, so the stage survives between callbacks; a
            // response stage matching none of the three keeps the previous value, starting from
            // START.
            public DownloadObserver.DownloadState state = DownloadObserver.DownloadState.START;
            
            @Override
            public void onFileResult(String url, FileResponse response) {
                // With a null observer the engine still downloads and verifies the file, but no
                // result is delivered.
                if (observer == null) {
                    return;
                }
                // 同步下载状态并回调成功或者失败
                if (response.getDownloadState() == FileResponse.DownloadState.START) {
                    this.state = DownloadObserver.DownloadState.START;
                } else if (response.getDownloadState() == FileResponse.DownloadState.ING) {
                    this.state = DownloadObserver.DownloadState.ING;
                } else if (response.getDownloadState() == FileResponse.DownloadState.END) {
                    this.state = DownloadObserver.DownloadState.END;
                }
                // Success means state OK only, so per-chunk progress calls report true, while a
                // failed signature check or IO error at the end reports false.
                if (response.getState() == FileResponse.State.OK) {
                    observer.onDownloadResult(true, response.getProgress(), this.state);
                } else {
                    observer.onDownloadResult(false, response.getProgress(), this.state);
                }
            }
        });
    }
}
