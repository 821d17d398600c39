/*
 * Downloads a file over HTTP on a pool thread, writes it to a local path and checks its signature
 * before reporting the outcome. requestFile validates its arguments and queues an HttpFileTask;
 * the task sends an empty POST, keeps the HS response header, and on status 200 streams the body
 * to disk through readFile, which notifies the observer after every chunk. verifyPdfSignature then
 * hashes the saved file with CryptoUtils and verifies the header value against a fixed
 * certificate. One FileResponse per task carries state, size and status code through every
 * callback, and only socket timeouts lead to another attempt, up to five in all.
 */
package com.selroza.downloadfile;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.selroza.dns.RealTimeThreadPool;
import com.selroza.tools.JDJRLog;
import com.selroza.tools.JDJRSecureUtils;
import com.selroza.tools.StringTools;
import com.wangyin.platform.CryptoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 *
 * 文件下载引擎
 */

public class DownloadEngine {

    public static final String LOG_TAG = "DownloadEngine";

    public static final int BUFFER_SIZE = 1024 * 4;
    /**
     * Total attempts allowed while the connection keeps timing out; any other failure ends the
     * task after one attempt.
     */
    public static final int MAX_RETRY_COUNT = 5;
    public static final int CONNECT_TIMEOUT = 10 * 1000;
    public static final int READ_TIMEOUT = 10 * 1000;
    /**
     * Passed unchanged to both hashFile and verifySignature, so hashing and verification use the
     * same setting.
     */
    public static final int SIGNATURE_BITS = 672;

    public Context mContext;
    public CryptoUtils cryptoUtils;

    public DownloadEngine(Context context) {
        mContext = context;
        this.cryptoUtils = CryptoUtils.newInstance(mContext);
    }

    /**
     * Holds one download request; run executes on the pool thread and ends with exactly one final
     * observer call, after any per-chunk progress calls made by readFile.
     */
    private class HttpFileTask implements Runnable {
        public String url = null;
        public FileResponse response = null;
        public FileObserver observer = null;
        public String filePath = null;
        /**
         * Filled from the HS header of the latest attempt and handed to verifyPdfSignature.
         */
        public String serverSignature = null;

        public HttpFileTask(String url, String path, FileObserver observer) {
            this.url = url;
            this.filePath = path;
            this.response = new FileResponse();
            this.observer = observer;
        }

        @Override
        public void run() {

            // Both early exits report through the observer without opening a connection, so the
            // caller still receives a result.
            if (url == null) {
                response.setState(FileResponse.State.BAD_URL);
                notifyObserver(observer, url, response);
                return;
            }
            if (!StringTools.isValidFilePath(filePath)) {
                response.setState(FileResponse.State.IO_ERROR);
                notifyObserver(observer, url, response);
                return;
            }

            boolean needRequest = true;
            // Counts the remaining timeout attempts: it starts at 5, each timeout subtracts one,
            // and the fifth timeout reaches 0 and stops the loop. Every other outcome sets it to 0
            // at once.
            int retryTime = MAX_RETRY_COUNT;

            while (needRequest) {
                HttpURLConnection conn = null;
                try {
                    URL mUrl = new URL(url);
                    conn = (HttpURLConnection) mUrl.openConnection();
                    // 设置连接超时时间
                    conn.setConnectTimeout(CONNECT_TIMEOUT);
                    // 设置读取超时时间
                    conn.setReadTimeout(READ_TIMEOUT);


                    // Asks the server for an uncompressed body, so the bytes written to disk and
                    // counted as progress are the body as sent.
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestMethod("POST");// 设置请求方式为 POST
                    conn.setInstanceFollowRedirects(true);
                    conn.setUseCaches(false);

                    // Output is enabled above so getOutputStream works; flushing and closing it
                    // right away sends a POST with an empty body.
                    conn.getOutputStream().flush();
                    conn.getOutputStream().close();

                    //保存服务器签名
                    serverSignature = conn.getHeaderField("HS");
                    int responseCode = conn.getResponseCode();
                    response.setStatusCode(responseCode);
                    // Only 200 counts as success; any other status is reported as REQUEST_FAILED
                    // without retrying, with the status code already stored in the response.
                    if (responseCode == 200) {
                        InputStream is = conn.getInputStream();
                    	JDJRLog.i(LOG_TAG, "is="+is.toString());
                        // The signature is checked only after the whole body is on disk; any
                        // result other than PDF_VERIFY_SUCCESS marks the download
                        // PDF_VERIFY_FAILED, and the file is left in place.
                        if( true == readFile(is, filePath, url, response, observer) )
                        {
                        	if(PDF_VERIFY_SUCCESS != verifyPdfSignature(filePath,serverSignature) ) {
                        		response.setState(FileResponse.State.PDF_VERIFY_FAILED);
                                response.setDownloadState(FileResponse.DownloadState.END);
                        	} else {
        	                    response.setState(FileResponse.State.OK);
        	                    response.setDownloadState(FileResponse.DownloadState.END);
                        	}
                        } else {
                            response.setState(FileResponse.State.IO_ERROR);
                            response.setDownloadState(FileResponse.DownloadState.END);
                        }
                        
                        is.close();
                    } else {
                        response.setState(FileResponse.State.REQUEST_FAILED);
                    }
                    // 请求结束，不再重试
                    needRequest = false;
                    retryTime = 0;
                } catch (IllegalStateException e) {
                    response.setState(FileResponse.State.REQUEST_FAILED);
                    JDJRLog.i(LOG_TAG, "failed to do http req by " + e.toString());
                    e.printStackTrace();
                    needRequest = false;
                    retryTime = 0;
                } catch (MalformedURLException e) {
                    response.setState(FileResponse.State.BAD_URL);
                    JDJRLog.i(LOG_TAG, "failed to do http req by " + e.toString());
                    e.printStackTrace();
                    needRequest = false;
                    retryTime = 0;
                } catch (IOException e) {
                    // Only a socket timeout loops again, and TIME_OUT stays in the response if all
                    // five attempts time out; every other IO error becomes REQUEST_FAILED with no
                    // retry.
                    if (e instanceof SocketTimeoutException) {
                        retryTime--;
                        response.setState(FileResponse.State.TIME_OUT);
                        JDJRLog.i(LOG_TAG, "socket timeout !  retry " + (MAX_RETRY_COUNT - retryTime) + " times." + e.toString());
                        if (retryTime == 0) {
                            needRequest = false;
                        }
                    } else {
                        response.setState(FileResponse.State.REQUEST_FAILED);
                        JDJRLog.i(LOG_TAG, "failed to do http req by " + e.toString());
                        e.printStackTrace();
                        needRequest = false;
                        retryTime = 0;
                    }
                } finally {
                    // retryTime is still non-zero here only after a timeout with attempts left, so
                    // this line is logged just before a retry.
                    if (retryTime != 0) {
                        JDJRLog.i(LOG_TAG, "retry to do http req ...  ");
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
            notifyObserver(observer, url, response);
        }
    }

    /**
     * Returned by verifyPdfSignature on success; failures return ordinals of FileResponse.State
     * instead.
     */
    private static final int PDF_VERIFY_SUCCESS 			= 1;
    
    /**
     * Returns PDF_VERIFY_SUCCESS only when both the file hash and the signature check report
     * "00000" in their result header; otherwise the ordinal of PDF_SIGN_FAILED (null signature or
     * failed check) or PDF_HASH_FAILED (hashing failed).
     */
    private int verifyPdfSignature(String filePath,String signature) {
    	Log.i(LOG_TAG, "checkPDFSignature signature= " + signature);
    	
    	int ret;
    	
    	// Fixed Base64 certificate passed as the first argument of verifySignature.
    	String certificate = "MIIEhzCCA2+gAwIBAgIUb9PENTGiiBPWjL8R43mOe8tiG1swDQYJKoZIhvcNAQEFBQAwXjEYMBYGA1UEAwwPV2FuZ1lpbiBVc2VyIENBMR8wHQYDVQQLDBZXYW5nWWluIFNlY3VyaXR5Q2VudGVyMRQwEgYDVQQKDAtXYW5nWWluLmNvbTELMAkGA1UEBhMCQ04wHhcNMTcwNzI2MDIzODA0WhcNMTgwNzI2MDIzODA0WjBjMQswCQYDVQQLDAJqcjELMAkGA1UECgwCamQxJDAiBgkqhkiG9w0BCQEWFXd5d2FuZ3RpZWNoZW5nQGpkLmNvbTEhMB8GA1UEAwwYQUtTKFBVQkxJQykoQUtTMDAwMDBBS1MpMIIBIDANBgkqhkiG9w0BAQEFAAOCAQ0AMIIBCAKCAQEA4YeUWdrlIHTum9Pi/NdRcg981sfYWLeRwfpB5pIpqjc5UXvYn4i2RdeeYX965xmifxxtK8rqCrhg8fgrJfuykMxiBWlPg4fdjndAC1LuDmdQUGnQiytBpqGLfRNCbUobz61BDNB1m6mzr/QzpdmGz/zf28ml/cKhHVHOsSyzWA4Rfpxrt5lQ7uX5ixZ9gtc7bnJzEZm1EMHgP++Svfg9mXvDU/sDaoaaDBVD78BPeLT7wdX3GGFz8tO1okFz3uykd1prEYIzABG2Kw9VSFeqjcFxTne4fP7yvNO5zwmjzGD4vvHKUUOudzTFOA/xWaWNgpzzWXx+Ly1T6zdq/RCu3QIBA6OCATgwggE0MAkGA1UdEwQCMAAwCwYDVR0PBAQDAgTwMGwGA1UdLgRlMGMwYaBfoF2GW2h0dHA6Ly90b3BjYS5kLmNoaW5hYmFuay5jb20uY24vcHVibGljL2l0cnVzY3JsP0NBPTFFRTQ1QjcxNkQwOUE0OTI4MkIxMzQ2QTJDQzNDNjI3MzExMzgwRUIwbAYDVR0fBGUwYzBhoF+gXYZbaHR0cDovL3RvcGNhLmQuY2hpbmFiYW5rLmNvbS5jbi9wdWJsaWMvaXRydXNjcmw/Q0E9MUVFNDVCNzE2RDA5QTQ5MjgyQjEzNDZBMkNDM0M2MjczMTEzODBFQjAfBgNVHSMEGDAWgBQIrG8B7ru+w5RXOmnV3H+vfhy04DAdBgNVHQ4EFgQU2ANXt2VNVFykKkkP7qOzEzs+AVIwDQYJKoZIhvcNAQEFBQADggEBABT6RpA8S1dbwRreohU8q8yRCARjAKAlZYqQBPV3vdSu7YXxuIKV2adhOyasVadpeMNNsMQmtQxN93n+uo7OJH/HB/1PYGM8bGv0qHuNGX5B90UZeJSQxYjYuGrQJQd24bVRRZuaeEIC7Gkq6zI52APt/TiLtvga7UC+iSmtN8Q/OkN+fQBpexDX4iInyG/lUXrXZ69SiJw2u1WnrPMDHbjOaoocEWwZdhqjOSVDz0t40IrtHc/TQERNHTAlBsm5EqQMEiThIgEkJjFUc+Y0AMrHr9KbODgDGAcH1EcdMMM4FbF6yd0TiGIxFnqngcKFet52lxo+5L/VsSQrFhxUohM=";
        
    	if (signature == null) {
    		return FileResponse.State.PDF_SIGN_FAILED.ordinal();
    	}

    	// 1. 获取文件HASH值，使用不换行的Base64编码
    	byte[] hashResult = cryptoUtils.hashFile(filePath, SIGNATURE_BITS);
    	byte[] errorCode=JDJRSecureUtils.takeHeader(hashResult);	//取结果头中的错误码
    	
    	byte[] hashBytes= JDJRSecureUtils.stripHeader(hashResult);
		// NO_WRAP keeps the Base64 text on one line, so the verified bytes contain no line breaks.
		String hashBase64 = Base64.encodeToString(hashBytes,Base64.NO_WRAP);
    	Log.i(LOG_TAG, "checkPDFSignature hashBase64= "+ hashBase64);
    	
    	String resultCode = new String(errorCode);
    		
    	//2. 数据验签
    	if(resultCode.equals("00000"))
    	{
    		// The certificate, the encoded hash and the header signature are passed as bytes in
    		// the platform default charset, and the result header is checked for "00000" just like
    		// the hash step.
    		resultCode = new String(JDJRSecureUtils.takeHeader(cryptoUtils.verifySignature(certificate.getBytes(), SIGNATURE_BITS, hashBase64.getBytes(), signature.getBytes())));
    		if(resultCode.equals("00000"))
    		{
    		    Log.i(LOG_TAG, "verifyP1SignMsg success");
    			ret = PDF_VERIFY_SUCCESS;
    		}
    		else
    		{
    			ret = FileResponse.State.PDF_SIGN_FAILED.ordinal();
    		}
    	}	
    	else
    	{
    		ret = FileResponse.State.PDF_HASH_FAILED.ordinal();
    	}
    	return ret;
    }

    /**
     * Rejects any null argument with NullPointerException, then returns at once; the result
     * arrives later, on a RealTimeThreadPool thread, through the observer.
     */
    public void requestFile(String url, String path, FileObserver observer) {
        if (url == null || path == null || observer == null) {
            throw new NullPointerException("requestFile parameters can not null !");
        }
        JDJRLog.i(LOG_TAG, "request file: " + url);
        HttpFileTask task = new HttpFileTask(url, path, observer);
        RealTimeThreadPool.getInstance().execute(task);
    }

    /**
     * file observer
     */
    public interface FileObserver {
        void onFileResult(String url, FileResponse response);
    }

    /**
     * Runs on the pool thread, so observers must not assume they are called on the thread that
     * called requestFile.
     */
    private void notifyObserver(FileObserver observer, String url, FileResponse response) {
        observer.onFileResult(url, response);
    }

    /**
     * Returns true once the whole stream is written to a freshly created file at path, and false
     * if the old file cannot be deleted, the new one cannot be created, or reading, writing or
     * closing fails.
     */
    private boolean readFile(InputStream is, String path, String url, FileResponse response, FileObserver observer) {
        JDJRLog.i(LOG_TAG, "readFile");
        File file = null;
        if (is == null) {
            return false;
        }

        file = new File(path);
        // An existing file is deleted first so the download never appends to stale content.
        if (file.exists()) {
            if (!file.delete()) {//delete old file
                JDJRLog.e(LOG_TAG, " failed to delete the existed file !!!");
                return false;
            } else {
                JDJRLog.i(LOG_TAG, "delete the old file, " + path);
            }
        }

        try {
            if (!file.createNewFile()) {
            	JDJRLog.i(LOG_TAG, " failed to createNewFile !!!");
            	return false;
            }            
            JDJRLog.i(LOG_TAG, "create a new file, " + path);
        } catch (IOException e) {
        	JDJRLog.i(LOG_TAG, "createNewFile exception");
            e.printStackTrace();
            return false;
        }

        boolean ret = true;
        FileOutputStream output = null;

        try {
            output = new FileOutputStream(file);
            byte[] buffer = new byte[BUFFER_SIZE];
            int readLen = 0;
            int downLoadFileSize = 0;
            // read may fill less than the buffer, so only the returned count is written and added;
            // for a 10000-byte body read as 4096, 4096 and 1808 bytes, the observer sees sizes
            // 4096, 8192 and 10000.
            while ((readLen = is.read(buffer)) != -1) {
                if (readLen > 0) {
                    output.write(buffer, 0, readLen);

                    downLoadFileSize += readLen;

                    //事件通知
                    response.setDownloadedSize(downLoadFileSize);
                    // Each chunk reports OK with download state ING; run sets the final state
                    // after verification.
                    response.setState(FileResponse.State.OK);
                    response.setDownloadState(FileResponse.DownloadState.ING);
                    notifyObserver(observer, url, response);
                }
            }

            output.flush();

            if (readLen != -1) {
                JDJRLog.i(LOG_TAG, "request is stoped or engine uninited");
                ret = false;
            }
        } catch (FileNotFoundException e) {
        	JDJRLog.i(LOG_TAG, "FileNotFoundException");
            e.printStackTrace();
            ret = false;
        } catch (IOException e) {
        	JDJRLog.i(LOG_TAG, "IOException");
            e.printStackTrace();
            ret = false;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    JDJRLog.i(LOG_TAG, "when close ouput failed to readFile by " + e.toString());
                    e.printStackTrace();
                    ret = false;
                }
            }
        }
        return ret;
    }
}
