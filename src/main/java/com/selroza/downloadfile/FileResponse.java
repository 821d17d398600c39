/*
 * Mutable record of one file download's result and progress, which callers update through setters
 * or the public fields and read back through getters. getProgress derives a whole percentage from
 * the downloaded and total sizes.
 */
package com.selroza.downloadfile;

import com.selroza.tools.JDJRLog;

public class FileResponse {

    public enum State {
        OK,           //成功
        BAD_URL,      //地址错误
        TIME_OUT,     //请求超时
        REQUEST_FAILED,//请求失败
        IO_ERROR,      //IO错误
        PDF_HASH_FAILED,//hash PDF失败
        PDF_SIGN_FAILED,//签名PDF失败
        PDF_VERIFY_FAILED,//校验PDF失败
        UNKNOWN}       //未知错误

    public enum DownloadState {
        START,
        ING,
        END;
    }

    public final String LOG_TAG = FileResponse.class.getSimpleName();

    public String url;
    public int statusCode;
    public long downloadedSize; //已下载的大小
    public long totalSize;  //总大小
    /**
     * Stays UNKNOWN until a caller records an outcome with setState.
     */
    public State state = State.UNKNOWN;
    public DownloadState downloadState = DownloadState.START;

    public FileResponse() {

    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public int getProgress() {
        // A zero total returns 0 with a log line instead of dividing by zero.
        if (totalSize == 0) {
            JDJRLog.i(LOG_TAG, "total size is 0 !");
            return 0;
        }
        // Truncates toward zero: 1023 of 2048 bytes gives 49.95, reported as 49. Nothing clamps
        // the result, so 3000 of 2000 gives 150.
        return (int) ((float) (downloadedSize * 1.0 / totalSize) * 100);
    }

    public DownloadState getDownloadState(){
        return downloadState;
    }

    public State getState() {
        return state;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setState(State state) {
        this.state = state;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setDownloadState(DownloadState downloadState) {
        this.downloadState = downloadState;
    }
}
