package com.selroza.downloadfile;

/**
 *
 * 文件下载监听接口
 */

public interface DownloadObserver {

    /**
     * Mirrors FileResponse.DownloadState; DownloadManager maps one to the other.
     */
    enum DownloadState{
        START, //下载开始
        ING, //进行中
        END //下载结束
    }
    /**
     *
     * @param isSuccess 下载成功/失败
     * @param progress 当前的进度
     * @param downloadState 下载状态
     */
    void onDownloadResult(boolean isSuccess, int progress, DownloadState downloadState);
}
