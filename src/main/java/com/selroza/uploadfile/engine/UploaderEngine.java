/*
 * Sends a local file's bytes as the body of an HTTP POST on a pool thread and reports the outcome
 * through an UploaderObserver. upload records the observer and submits an HttpFileTask, which
 * opens a connection through prepareConnection, streams the file and, on status 200, passes the
 * body to parseServerResponse. That method accepts the body only when its 344-character signature
 * prefix verifies against the rest through CryptoUtils, then reads respcode and respmsg from the
 * JSON remainder. Socket timeouts restart the whole request; any other outcome ends the task.
 */
package com.selroza.uploadfile.engine;

import android.content.Context;

import com.selroza.dns.RealTimeThreadPool;
import com.selroza.tools.JDJRLog;
import com.wangyin.platform.CryptoUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传文件模块 <br>
 * 此模块提供文件上传功能，功能很单一 <br>
 * 功能只提供文件上传，
 * 
 * 
 * 提供必要的错误返回 <br>
 * <b>模块接入规范</b> <br>
 * 此模块接受的file为文件路径 <br>
 * 如需对文件进行压缩或处理，由调用方完成。
 * 
 */
public class UploaderEngine {
	public static final String LOG_TAG = "UploaderEngine";
	/**
	 * Milliseconds, used for both the connect and the read timeout; a read that waits longer
	 * raises SocketTimeoutException, which the task retries.
	 */
	public static final int TIME_OUT = 20000;
	/**
	 * Starting value of attemptsLeft, which drops by one per timeout, so five timeouts in a row
	 * give five attempts and five IO_ERROR reports.
	 */
	public static final int MAX_RETRY = 5;
	/**
	 * Shared between upload and task construction; holds the observer of the latest upload call.
	 */
	public UploaderObserver mObserver = null;
	/**
	 * Needed by parseServerResponse to create the CryptoUtils instance.
	 */
	public Context mContext;

	public UploaderEngine(Context context) {
		mContext = context;
	}

	/**
	 * 解析服务器数据
	 * 
	 * @param response 响应原文
	 * @return 返回结果
	 */
	private UploaderObserver.RetState parseServerResponse(String response) {
		// 校验服务器数据
		CryptoUtils cryptoUtils = CryptoUtils.newInstance(this.mContext);
		UploaderObserver.RetState ret;
		String verifyP1 = "00000";
		String verifyContent = null;
		// Null or empty input maps to PARAMETER_ERROR; a response of 344 characters or fewer maps
		// to SERVER_ERROR further down.
		if (null == response || response.length() == 0) {
			ret = new UploaderObserver.RetState(UploaderObserver.State.PARAMETER_ERROR, null, null);
		} else {
			// 前344个字符为签名，其后为响应内容
			if (null != response && response.length() > 344) {
				// Example: a 400-character response gives a signature of characters 0 to 343 and
				// content of the remaining 56 characters.
				String signature = response.substring(0, 344);
				String content = response.substring(344);
				JDJRLog.i(LOG_TAG, "verifyServerP1Data source =" + content + ",,,,p1=" + signature);
				// Checks the signature against the content bytes using the embedded string and the
				// fixed value 672; the returned bytes are then compared as text.
				byte[] destBuf = cryptoUtils.verifyP1Data("MIIEhzCCA2+gAwIBAgIUb9PENTGiiBPWjL8R43mOe8tiG1swDQYJKoZIhvcNAQEFBQAwXjEYMBYGA1UEAwwPV2FuZ1lpbiBVc2VyIENBMR8wHQYDVQQLDBZXYW5nWWluIFNlY3VyaXR5Q2VudGVyMRQwEgYDVQQKDAtXYW5nWWluLmNvbTELMAkGA1UEBhMCQ04wHhcNMTcwNzI2MDIzODA0WhcNMTgwNzI2MDIzODA0WjBjMQswCQYDVQQLDAJqcjELMAkGA1UECgwCamQxJDAiBgkqhkiG9w0BCQEWFXd5d2FuZ3RpZWNoZW5nQGpkLmNvbTEhMB8GA1UEAwwYQUtTKFBVQkxJQykoQUtTMDAwMDBBS1MpMIIBIDANBgkqhkiG9w0BAQEFAAOCAQ0AMIIBCAKCAQEA4YeUWdrlIHTum9Pi/NdRcg981sfYWLeRwfpB5pIpqjc5UXvYn4i2RdeeYX965xmifxxtK8rqCrhg8fgrJfuykMxiBWlPg4fdjndAC1LuDmdQUGnQiytBpqGLfRNCbUobz61BDNB1m6mzr/QzpdmGz/zf28ml/cKhHVHOsSyzWA4Rfpxrt5lQ7uX5ixZ9gtc7bnJzEZm1EMHgP++Svfg9mXvDU/sDaoaaDBVD78BPeLT7wdX3GGFz8tO1okFz3uykd1prEYIzABG2Kw9VSFeqjcFxTne4fP7yvNO5zwmjzGD4vvHKUUOudzTFOA/xWaWNgpzzWXx+Ly1T6zdq/RCu3QIBA6OCATgwggE0MAkGA1UdEwQCMAAwCwYDVR0PBAQDAgTwMGwGA1UdLgRlMGMwYaBfoF2GW2h0dHA6Ly90b3BjYS5kLmNoaW5hYmFuay5jb20uY24vcHVibGljL2l0cnVzY3JsP0NBPTFFRTQ1QjcxNkQwOUE0OTI4MkIxMzQ2QTJDQzNDNjI3MzExMzgwRUIwbAYDVR0fBGUwYzBhoF+gXYZbaHR0cDovL3RvcGNhLmQuY2hpbmFiYW5rLmNvbS5jbi9wdWJsaWMvaXRydXNjcmw/Q0E9MUVFNDVCNzE2RDA5QTQ5MjgyQjEzNDZBMkNDM0M2MjczMTEzODBFQjAfBgNVHSMEGDAWgBQIrG8B7ru+w5RXOmnV3H+vfhy04DAdBgNVHQ4EFgQU2ANXt2VNVFykKkkP7qOzEzs+AVIwDQYJKoZIhvcNAQEFBQADggEBABT6RpA8S1dbwRreohU8q8yRCARjAKAlZYqQBPV3vdSu7YXxuIKV2adhOyasVadpeMNNsMQmtQxN93n+uo7OJH/HB/1PYGM8bGv0qHuNGX5B90UZeJSQxYjYuGrQJQd24bVRRZuaeEIC7Gkq6zI52APt/TiLtvga7UC+iSmtN8Q/OkN+fQBpexDX4iInyG/lUXrXZ69SiJw2u1WnrPMDHbjOaoocEWwZdhqjOSVDz0t40IrtHc/TQERNHTAlBsm5EqQMEiThIgEkJjFUc+Y0AMrHr9KbODgDGAcH1EcdMMM4FbF6yd0TiGIxFnqngcKFet52lxo+5L/VsSQrFhxUohM="
						.getBytes(), 672, content.getBytes(), signature.getBytes());
				// Only the exact result "00000" passes; any other result gives SERVER_ERROR with
				// null code and message.
				if (new String(destBuf).equals(verifyP1)) {
					verifyContent = content;
					try {
						JDJRLog.i(LOG_TAG, "verifyContent=" + verifyContent);
						JSONObject info = new JSONObject(verifyContent);
						// getString throws JSONException when either key is missing, which is
						// caught below as SERVER_ERROR without code or message.
						String respCode = info.getString("respcode");
						String respMsg = info.getString("respmsg");
						if (null != respCode && respCode.equals("0")) {
							ret = new UploaderObserver.RetState(UploaderObserver.State.OK, respCode, respMsg);
						} else {
							ret = new UploaderObserver.RetState(UploaderObserver.State.SERVER_ERROR, respCode, respMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ret = new UploaderObserver.RetState(UploaderObserver.State.SERVER_ERROR, null, null);
					}
				} else {
					ret = new UploaderObserver.RetState(UploaderObserver.State.SERVER_ERROR, null, null);
				}
			} else {
				ret = new UploaderObserver.RetState(UploaderObserver.State.SERVER_ERROR, null, null);
			}
		}
		return ret;
	}

	/**
	 * Description 创建连接
	 * 
	 * @return connection 可用链接链接
	 * @throws IOException
	 */
	private HttpURLConnection prepareConnection(String uploadUrl) throws IOException {
		// new URL throws MalformedURLException, an IOException, for a bad string, so it reaches
		// the task's non-timeout branch and is reported as BAD_URL.
		URL url = new URL(uploadUrl);
		HttpURLConnection connection = openConnection(url);
		connection.setConnectTimeout(TIME_OUT);
		connection.setReadTimeout(TIME_OUT);
		connection.setUseCaches(false); // 不允许使用缓存
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Charset", "utf-8"); // 设置编码
		connection.setRequestProperty("Connection", "keep-alive");
		String BOUNDARY = "*****"; // 定义数据分隔线
		connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
		return connection;
	}

	/**
	 * 把URL转换成HttpURLConnection
	 * 
	 * @param url 连接链接地址
	 * @return HttpURLConnection
	 * @throws IOException 异常
	 */
	public HttpURLConnection openConnection(URL url) throws IOException {
		return (HttpURLConnection) url.openConnection();
	}

	/**
	 * Returns at once; the result arrives on a pool thread. Each task keeps the observer of its own
	 * call.
	 */
	public void upload(final String file, final String uploadUrl, final UploaderObserver observer) {
		// Must be set before the task is constructed, because HttpFileTask reads mObserver in its
		// field initializer.
		mObserver = observer;
		RealTimeThreadPool.getInstance().execute(new HttpFileTask(file, uploadUrl));
	}

	/**
	 * Runs one upload: each pass of the loop opens a fresh connection and resends the whole file
	 * from its start, because the previous connection and file stream are closed in finally.
	 */
	private class HttpFileTask implements Runnable {
		public String mFile;
		public String uploadUrl;
		public UploaderObserver mObserver = UploaderEngine.this.mObserver;
		public DataOutputStream mRequestStream;

		public HttpFileTask(String file, String uploadUrl) {
			this.mFile = file;
			this.uploadUrl = uploadUrl;
		}

		@Override
		public void run() {
			FileInputStream fis = null;

			HttpURLConnection conn = null;
			int attemptsLeft = MAX_RETRY;
			boolean retry = true;

			while (retry) {
				// Cleared at the start of each pass; only the finally block sets it again, when a
				// timeout has left attempts over.
				retry = false;
				try {
					conn = prepareConnection(this.uploadUrl);
					// A null connection or a null or empty path leaves the loop through break;
					// finally still closes and disconnects first.
					if (null == this.mFile || this.mFile.length() == 0 || null == conn) {
						break;
					}

					mRequestStream = new DataOutputStream(conn.getOutputStream());
					fis = new FileInputStream(this.mFile);

					byte[] buffer = new byte[1024 * 4]; // 每次读取4K数据
					int count = 0; // 记录读取的字节数
					while ((count = fis.read(buffer)) != -1) {
						mRequestStream.write(buffer, 0, count);
					}

					// flush the data
					mRequestStream.flush();

					StringBuffer sb = new StringBuffer();
					UploaderObserver.RetState ret = null;
					// 判断响应码是否等于200
					if (conn.getResponseCode() == 200) {
						String readLine;
						BufferedReader responseReader = new BufferedReader(
								new InputStreamReader(conn.getInputStream()));
						while ((readLine = responseReader.readLine()) != null) {
							sb.append(readLine);
						}
						responseReader.close();
						JDJRLog.i(LOG_TAG, "sb===" + sb.toString());
						// Lines are joined without separators before parsing, so the 344-character
						// signature length counts characters with line breaks removed.
						ret = parseServerResponse(sb.toString());
						// 已得到服务端结果，不再重试
						attemptsLeft = 0;
						mObserver.onResult(ret);
					} else {
						mObserver.onResult(new UploaderObserver.RetState(UploaderObserver.State.REQUEST_FAILED,
								null, null));
						return;
					}
				} catch (FileNotFoundException e) {
					// Raised when the file path can't be opened; reported as BAD_URL and not
					// retried.
					e.printStackTrace();
					mObserver.onResult(new UploaderObserver.RetState(UploaderObserver.State.BAD_URL,
							null, null));
					attemptsLeft = 0;
				} catch (IOException e) { // 增加IO异常
					e.printStackTrace();
					// Only a timeout is retried: it reports IO_ERROR to the observer on every
					// pass, so one upload can deliver several results before its final one.
					if (e instanceof SocketTimeoutException) { // 接收超时时候重连
						attemptsLeft--;
						mObserver.onResult(
								new UploaderObserver.RetState(UploaderObserver.State.IO_ERROR, null, null));
						JDJRLog.i(LOG_TAG, "socket timeout !  retry "
								+ (MAX_RETRY - attemptsLeft) + " times." + e.toString());
						continue;
					} else { // 否则直接返回错误
						// Any other IOException, including a malformed URL or a refused
						// connection, ends the task with BAD_URL.
						attemptsLeft = 0;
						JDJRLog.i(LOG_TAG, "failed to do http req by " + e.toString());
						e.printStackTrace();
						mObserver.onResult(
								new UploaderObserver.RetState(UploaderObserver.State.BAD_URL, null, null));
					}
				} finally {
					// close file inputstream
					closeQuietly(fis);
					closeQuietly(mRequestStream);
					if (null != conn) {
						conn.disconnect();
					}

					// Success and non-timeout errors set attemptsLeft to 0, so only a pending timeout
					// retry starts another pass.
					if (attemptsLeft != 0) { // 如果重试次数没有耗尽再次执行任务
						JDJRLog.i(LOG_TAG, "retry to do http req ...  ");
						retry = true;
					}
				}
			}

		}
	}

	private void closeQuietly(Closeable target) {
		if (null != target) {
			try {
				target.close();
			} catch (IOException ignored) {
				ignored.printStackTrace();
			}
		}
	}

}
