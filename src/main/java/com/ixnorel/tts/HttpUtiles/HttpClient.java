/*
 * Sends text to a speech synthesis server over HTTP and streams the audio back packet by packet,
 * decoding each one and passing it to an HttpListener. setParam must run first: it fills the
 * static settings (URL, keys, Property header, timeouts), builds the AudioDecoder and creates the
 * OkHttp client. postWithConnection (HttpURLConnection) and postWithOkHttp (OkHttp) each loop,
 * posting with a Sequence-Id and reading one JSON packet whose index picks the next Sequence-Id,
 * until a negative index, an error, a retry limit or a stop ends it. stop() sets a static flag
 * that the running loop turns into a negated Sequence-Id for its last request. Most state is
 * static, so all instances share settings, decoder, stop flag and read buffer.
 */
package com.ixnorel.tts.HttpUtiles;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.ixnorel.tts.AudioEncode;
import com.ixnorel.tts.Decoder.AudioDecoder;
import com.ixnorel.tts.JDLogProxy;
import com.ixnorel.tts.TTSErrorCode;
import com.ixnorel.tts.TTSParam;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http接口访问
 * 提供Http访问的接口
 */
public class HttpClient {
    public static final String TAG = "HttpClient";
    public Context context;
    /**
     * Replaced by the serverURL option in setParam; each post appends appkey, timestamp and sign
     * as query parameters to it.
     */
    public static String serverUrl = "https://speech-api.example/tts";
    public static String appKey;
    /**
     * Never sent as such: each post signs it joined with the current time in milliseconds.
     */
    public static String appSecret;
    public static String appId;
    /**
     * JSON text built by setParam and sent unchanged as the Property header.
     */
    public static String property;
    /**
     * These three are sent as the Protocol, Net-State and Applicator headers through toString, so
     * they must not be null.
     */
    public static Integer protocol = 1;
    public static Integer netState = 2;
    public static Integer applicator = 0;
    /**
     * "0" means the packet is wrapped in an object with code and result, "1" means the packet
     * fields sit at the top level, and any other value makes every response count as a server
     * error.
     */
    public static String customerType = "1";

    /**
     * Static, so stop() on any instance affects a post running on any instance; each post clears
     * it when it starts.
     */
    public static boolean isStop = false;
    /**
     * Milliseconds, for HttpURLConnection and for the OkHttp client alike.
     */
    public static int connectTimeout = 5000; //timeout 为0 表示永不超时
    public static int readTimeout = 10000; //timeout 为0 表示永不超时

    /**
     * Created by setParam; both posts call decode on it without a null check, so setParam must
     * come before any post reaches decoding.
     */
    public static AudioDecoder audioDecoder = null;
    public static AudioEncode audioEncodeType = AudioEncode.AUDIO_ENCODE_PCM;
    /**
     * Built by setParam; postWithOkHttp uses it without a check.
     */
    public OkHttpClient okHttpClient = null;

    /**
     * Static 2048-byte chunk reused by the read loop of postWithConnection.
     */
    public static byte[] readBuffer = new byte[2048];

    public HttpClient(Context context) {
        this.context = context;
    }

    /**
     * Appends the string plus a tab and newline to TTSAudio.json in a TTSDownload folder under
     * external storage. mkdir creates only one level, and if it fails the method returns without
     * writing.
     */
    public static void saveToFile(String st) {
        String newPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "TTSDownload";
        File dir = new File(newPath);
        if (!dir.exists()) {
            Log.i(TAG, "create dir=" + newPath);
            if (!dir.mkdir()) {
                Log.i(TAG, "create dir=" + newPath + ", failed");
                return;
            }
        }

        String newFile = newPath + File.separator + "TTSAudio.json";
        Log.i(TAG, "newFile=" + newFile);

        String separator = "\t\n";
        String content = st + separator;

        File file = new File(newFile);
        if (file.exists()){
            Log.i(TAG, "TTSAudio.json exist");
        }
        else {
            // A failed createNewFile is only logged; the append below is still tried and fails or
            // succeeds on its own.
            try {
                Log.i(TAG, "TTSTestCase.txt not exist, create it and copy default");
                file.createNewFile();
            }catch (Exception e) {
                Log.i(TAG, "create " + file + ",  err=" + e.toString());
            }
        }

        FileWriter fWriter;
        try {
            // Append mode, so each call adds a line and earlier content stays.
            fWriter = new FileWriter(file, true);
            fWriter.write(content);
            fWriter.close();
        }catch (Exception e) {
            Log.i(TAG, "save " + file + ",  err=" + e.toString());
        }
    }

    /**
     * 与服务器建立连接(这是同步访问)
     *
     * @param msg    需要发送的内容
     * @param listener  操作接口
     */
    public synchronized void postWithConnection(String msg, final String reqId, Integer seqID, HttpListener listener) {
        // Counts consecutive failures across several retry paths, each with its own limit.
        int retryNum = 0;
        HttpURLConnection conn = null;

        // Clearing the flag here means a stop() issued before this call has no effect on this
        // request.
        isStop = false;

        listener.onStart(reqId);

        Long timestamp = System.currentTimeMillis();
        // The signature and URL are computed once, so every packet of this request carries the
        // same timestamp and sign.
        String sign = SignUtiles.sign(appSecret + timestamp.toString(), "UTF-8");
        String postURL = serverUrl + "?appkey=" + appKey + "&timestamp=" + timestamp.toString() + "&sign=" + sign;
        // Keeps the last body across iterations; error messages quote it even when the current
        // request got none.
        String rcvdData = "";
        int packetIndex = 1;

        // Marks that this loop itself saw the stop, so the stop checks below only end a loop that
        // sent the negated Sequence-Id.
        boolean requestStop = false;
        JDLogProxy.i(TAG, "post reqID="+reqId + ", SN=" + seqID);

        // packetIndex starts at 1 only to enter the loop. After each packet it holds the server's
        // index, and an index of zero or less ends the loop.
        while (packetIndex > 0 ) {
            if (isStop) {
                requestStop = true;
                // For example, Sequence-Id 4 becomes -4; it is sent as the header and makes isEnd
                // true when this packet is decoded.
                seqID = seqID * -1; //序号加负
            }

            try {
                //创建URL对象
                URL url = new URL(postURL);

                //URLConnection 打开连接
                conn = (HttpURLConnection) url.openConnection();
                if (conn == null) {
                    JDLogProxy.e(TAG, "create conn null on=" + postURL);
                    break;
                }

                // A new connection is opened for each packet with the same headers; only
                // Sequence-Id changes between requests.
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setRequestProperty("accept", "application/json");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Service-Type", "synthesis");
                conn.setRequestProperty("Application-Id", appId);
                conn.setRequestProperty("Request-Id", reqId);
                conn.setRequestProperty("Protocol", protocol.toString());
                conn.setRequestProperty("Net-State", netState.toString());
                conn.setRequestProperty("Applicator", applicator.toString());
                conn.setRequestProperty("Property", property);
                conn.setRequestProperty("Sequence-Id", seqID.toString());
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setConnectTimeout(connectTimeout); // 0=no timeout
                conn.setReadTimeout(readTimeout); // 0=no timeout

                // 只有第一个序号发送文本，其余发送空内容
                OutputStream os = conn.getOutputStream();
                // Integer seqID is unboxed here; once a stop has negated it, even a first request
                // sends -1 and an empty body.
                if (seqID == 1) {
                    os.write(msg.getBytes());
                } else {
                    os.write("".getBytes());
                }
                os.flush();
                os.close();


                // Each non-200 reply reports an error to the listener yet is retried after 1 s;
                // retryNum 1, 2 and 3 continue, and the fourth in a row ends the loop without
                // onComplete.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    listener.onError("reqID"+reqId +"recv=" + rcvdData, TTSErrorCode.ERR_SRV_Error);
                    JDLogProxy.e(TAG, "req="+reqId +"seq=" +seqID + ", recv=" + rcvdData);
                    retryNum++;

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ee) {
                    }

                    if (retryNum > 3) {
                        break;
                    }

                    // Only reached when a stop was seen at the top of this iteration; the request
                    // ends with onComplete rather than an error.
                    if (isStop && requestStop) {
                        //停止
                        listener.onComplete(reqId);
                        JDLogProxy.w(TAG, "req session stop");
                        break;
                    }

                    continue;
                }

                BufferedInputStream input = new BufferedInputStream(conn.getInputStream());
                ByteArrayOutputStream tmpout = new ByteArrayOutputStream();

                int cnt = 0;
                // The whole body is collected as bytes and turned into UTF-8 text once at the end,
                // so multibyte characters split across 2048-byte chunks stay intact.
                while (true) {

                    cnt = input.read(readBuffer);
                    if (cnt == -1) {
                        tmpout.close();
                        input.close();

                        rcvdData = tmpout.toString("utf-8");
                        break;
                    }

                    tmpout.write(readBuffer, 0, cnt);
                    tmpout.flush();
                }


                //保存返回值
                // An empty body is retried at once; the fourth in a row ends the request.
                if (rcvdData.length() <= 0) {
                    JDLogProxy.e(TAG, "req="+reqId +"seq=" +seqID + ", recv 0");
                    if (++retryNum > 3) {
                        listener.onError("reqID"+reqId +"recv 0", TTSErrorCode.ERR_NO_Data_Recv);
                        break;
                    }
                    continue;
                }

                // A body that is not JSON, or lacks status, index, progress or audio, throws
                // JSONException and ends the request below.
                JSONObject data = new JSONObject(rcvdData);
                // Type "0" needs code "10000" and then reads the packet from result; type "1" uses
                // the body as the packet.
                if (customerType.equals("0")) {
                    if (!data.getString("code").equals("10000")) {
                        JDLogProxy.e(TAG, "req="+reqId +"seq=" +seqID + ", recv=" + rcvdData);
                        listener.onError("reqID"+reqId +"recv=" + rcvdData, TTSErrorCode.ERR_SRV_Error);
                        break;
                    }
                    data = data.getJSONObject("result");
                }
                else if (customerType.equals("1")){
                }
                else {
                    data = null;
                }

                // status 0 marks a valid packet. Its index decides both the next Sequence-Id and
                // whether the loop goes on. Another customer type gives no payload, which is an error.
                if (data != null && data.getInt("status") == 0) {
                    // The server index sets the next Sequence-Id: index 3 makes it 4, while index
                    // -5 ends the loop after this packet.
                    packetIndex = data.getInt("index");
                    double progress = data.getDouble("progress");

                    String audioStr = data.getString("audio");
                    boolean hasTimestamp = data.has("timestamp");
                    // Empty audio with a negative index is the end marker: the listener gets
                    // placeholder bytes with length 0, plus progress and any timestamps, and the
                    // loop ends without onComplete.
                    if (audioStr.length() == 0 && packetIndex < 0) {
                        if (hasTimestamp) {
                            String stamps = data.getString("timestamp");
                            listener.onData(reqId, "0".getBytes(), 0, packetIndex, progress, stamps);
                        } else {
                            listener.onData(reqId, "0".getBytes(), 0, packetIndex, progress, "");
                        }

                        break;
                    }

                    // Empty audio with an index of zero or more decodes to no bytes and ends the
                    // request as ERR_NO_Data_Recv.
                    byte[] audioByte = Base64.decode(audioStr, Base64.DEFAULT);
                    if (audioByte.length <= 0) {
                        JDLogProxy.e(TAG, "req="+reqId +"seq=" +seqID + ", recv=" + rcvdData);
                        listener.onError("reqID"+reqId +"recv=" + rcvdData, TTSErrorCode.ERR_NO_Data_Recv);
                        break;
                    }
                    //解码
                    boolean isEnd = seqID < 0;
                    // The decoder may return nothing for a chunk; here that ends the request with
                    // an error.
                    byte[] decodeByte = audioDecoder.decode(audioByte, isEnd);
                    if (decodeByte.length > 0) {
                        if (hasTimestamp) {
                            String stamps = data.getString("timestamp");
                            listener.onData(reqId, decodeByte, decodeByte.length, packetIndex, progress, stamps);
                        } else {
                            listener.onData(reqId, decodeByte, decodeByte.length, packetIndex, progress, "");
                        }
                        // Set only after the listener has the packet, so a failed packet never
                        // advances the sequence.
                        seqID = packetIndex + 1;
                        // retryNum is shared by every failure path and is reset here, so only
                        // consecutive failures count.
                        retryNum = 0;

                        // The request carrying the negated Sequence-Id is the last one: once its
                        // packet is delivered, onComplete is called and the loop ends.
                        if (isStop && requestStop) {
                            //停止
                            listener.onComplete(reqId);
                            JDLogProxy.w(TAG, "req session stop");
                            break;
                        }
                    } else {
                        JDLogProxy.e(TAG, "req="+reqId +"seq=" +seqID + ", recv=" + rcvdData);
                        listener.onError("reqID"+reqId +"recv=" + rcvdData, TTSErrorCode.ERR_NO_Data_Recv);
                        break;
                    }

                }
                else {
                    // Reached for a nonzero status or for a customer type other than "0" or "1".
                    JDLogProxy.e(TAG, "req="+reqId +"seq=" +seqID + ", recv=" + rcvdData);
                    listener.onError("reqID"+reqId +"recv=" + rcvdData, TTSErrorCode.ERR_SRV_Error);
                    break;
                }


            } catch (MalformedURLException e1) {
                JDLogProxy.e(TAG, "req="+reqId +"seq=" +seqID + ", recv=" + rcvdData + "e1="+e1.toString());
                listener.onError("e1 reqID"+reqId +"recv=" + rcvdData, TTSErrorCode.ERR_SRV_Exception);
                break;
            } catch (IOException e2) {
                JDLogProxy.e(TAG, "req="+reqId +"seq=" +seqID + ", recv=" + rcvdData + "e2="+e2.toString());
                listener.onError("e2 reqID"+reqId +"recv=" + rcvdData, TTSErrorCode.ERR_SRV_Exception);

                retryNum++;
                if (retryNum > 2) {
                    listener.onError(reqId+", e2="+e2.toString(), TTSErrorCode.ERR_SRV_Exception);
                    break;
                }
                continue;
            } catch (JSONException e3) {
                JDLogProxy.e(TAG, "req="+reqId +"seq=" +seqID + ", recv=" + rcvdData + "e2="+e3.toString());
                listener.onError("e3 reqID"+reqId +"recv=" + rcvdData, TTSErrorCode.ERR_SRV_Exception);
                break;
            } finally {
                // Runs on every exit from the try, continue and break included, so each packet's
                // connection is released before the next one opens.
                if (conn != null) {
                    conn.disconnect();
                    conn = null;
                }
            }
        }

    }

    /**
     * Same packet loop over OkHttp, with these differences: the text is sent with every request,
     * non-200 replies and empty bodies wait 3 s without telling the listener, empty audio and
     * empty decoder output are retried, and an IOException ends the request at once.
     */
    public synchronized void postWithOkHttp(String msg, final String reqId, Integer seqID, HttpListener listener) {
        int retryNum = 0;

        isStop = false;

        listener.onStart(reqId);

        Long timestamp = System.currentTimeMillis();
        String sign = SignUtiles.sign(appSecret + timestamp.toString(), "UTF-8");
        String postURL = serverUrl + "?appkey=" + appKey + "&timestamp=" + timestamp.toString() + "&sign=" + sign;
        String rcvdData = "";
        int packetIndex = 1;

        boolean requestStop = false;

        while (packetIndex > 0 ) {
            if (isStop) {
                requestStop = true;
                seqID = seqID * -1; //序号加负
            }

            try {
                // Built from msg on each iteration, so unlike postWithConnection every Sequence-Id
                // carries the full text.
                RequestBody body = RequestBody.create(MediaType.parse("text/plain"), msg);
                Request request = new Request.Builder()
                        .url(postURL)
                        .addHeader("Charset", "UTF-8")
                        .addHeader("host", "speech-api.example")
                        .addHeader("accept", "application/json")
                        .addHeader("Content-Type", "text/plain")
                        .addHeader("Service-Type", "synthesis")
                        .addHeader("Application-Id", appId)
                        .addHeader("Request-Id", reqId)
                        .addHeader("Protocol", protocol.toString())
                        .addHeader("Net-State", netState.toString())
                        .addHeader("Applicator", applicator.toString())
                        .addHeader("Property", property)
                        .addHeader("Sequence-Id", seqID.toString())
                        .post(body)
                        .build();
                // Blocking call on the client built by setParam, with the timeouts set there.
                Response response = okHttpClient.newCall(request).execute();
                // Only logged; after the fourth consecutive non-200 the loop ends with neither
                // onError nor onComplete, and no stop check is made on this path.
                if (response.code() != 200) {
                    JDLogProxy.i(TAG, "code="+response.code()+", headers="+response.headers().toString());

                    retryNum++;
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException ee) {
                    }

                    if (retryNum > 3) {
                        break;
                    }
                    continue;
                }

                //保存返回值
                rcvdData = response.body().string();
                // An empty body waits 3 s and retries with the same Sequence-Id; the fourth failure
                // in a row ends the request.
                if (rcvdData.length() <= 0) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException ee) {
                    }

                    if (++retryNum > 3) {
                        break;
                    }
                    continue;
                }

                JSONObject data = new JSONObject(rcvdData);
                // Same envelope rules as in postWithConnection: type "0" must carry code "10000"
                // and is unwrapped to result.
                if (customerType.equals("0")) {
                    if (!data.getString("code").equals("10000")) {
                        JDLogProxy.e(TAG, "code != 10000");
                        listener.onError(reqId+", recv="+rcvdData, TTSErrorCode.ERR_SRV_Error);
                        break;
                    }
                    data = data.getJSONObject("result");
                }
                else if (customerType.equals("1")){
                }
                else {
                    data = null;
                }

               if (data != null && data.getInt("status") == 0) {
                    packetIndex = data.getInt("index");
                    double progress = data.getDouble("progress");

                    String audioStr = data.getString("audio");
                    boolean hasTimestamp = data.has("timestamp");
                    if (audioStr.length() == 0 && packetIndex < 0) {
                        if (hasTimestamp) {
                            String stamps = data.getString("timestamp");
                            listener.onData(reqId, "0".getBytes(), 0, packetIndex, progress, stamps);
                        } else {
                            listener.onData(reqId, "0".getBytes(), 0, packetIndex, progress, "");
                        }

                        break;
                    }

                    byte[] audioByte = Base64.decode(audioStr, Base64.DEFAULT);
                    // Reports an error but retries the same Sequence-Id; retryNum is shared with
                    // the other paths, so the fourth consecutive failure of any kind ends the
                    // loop.
                    if (audioByte.length <= 0) {
                        JDLogProxy.e(TAG, "http recv null=" + rcvdData);
                        listener.onError(reqId+"", TTSErrorCode.ERR_NO_Data_Recv);
                        if (++retryNum > 3) {
                            break;
                        }
                        continue;
                    }


                    //解码
                    boolean isEnd = seqID < 0;
                    // isEnd is true only when the stop negated seqID at the top of this iteration.
                    byte[] decodeByte = audioDecoder.decode(audioByte, isEnd);
                    if (decodeByte.length > 0) {
                        if (hasTimestamp) {
                            String stamps = data.getString("timestamp");
                            listener.onData(reqId, decodeByte, decodeByte.length, packetIndex, progress, stamps);
                        } else {
                            listener.onData(reqId, decodeByte, decodeByte.length, packetIndex, progress, "");
                        }
                        // Advances the sequence and clears the failure count only after a packet
                        // was delivered.
                        seqID = packetIndex + 1;
                        retryNum = 0;

                        if (isStop && requestStop) {
                            //停止
                            listener.onComplete(reqId);
                            JDLogProxy.w(TAG, "req session stop");
                            break;
                        }
                    } else {
                        // An empty decoder result is retried with the same Sequence-Id, counting
                        // toward the same limit.
                        JDLogProxy.e(TAG, "audioDecoder recv null=" + rcvdData);
                        listener.onError(reqId+"", TTSErrorCode.ERR_NO_Data_Recv);
                        if (++retryNum > 3) {
                            break;
                        }
                        continue;
                    }

                }
                else {
                    // Covers a nonzero status and a customer type other than "0" or "1", which
                    // leaves data null.
                    JDLogProxy.e(TAG, "status != 0, recv="+rcvdData);
                    listener.onError(reqId+", recv="+rcvdData, TTSErrorCode.ERR_SRV_Error);
                    break;
                }


            } catch (IOException e2) {
                e2.printStackTrace();
                JDLogProxy.e(TAG, "okHttpClient recv null=" + e2.toString() + ", recv="+rcvdData);
                listener.onError(reqId+e2.toString(), TTSErrorCode.ERR_NO_Data_Recv);
                break;
            } catch (JSONException e3) {
                JDLogProxy.e(TAG, "ERR_SRV_Exception3="+e3.toString()+", recv="+rcvdData);
                listener.onError(reqId+", e3="+e3.toString(), TTSErrorCode.ERR_SRV_Exception);
                break;
            }
        }
    }

    /**
     * 停止请求
     */
    public void stop() {
        // Only sets the flag: a running loop sees it at its next iteration, sends one more request
        // with a negated Sequence-Id and, if that packet is delivered, calls onComplete. A stop
        // with no post running is cleared by the next post.
        JDLogProxy.i(TAG, "setStop");
        isStop = true;
    }

    /**
     * set parameters of synthesis
     *
     * @param ttsParam parameter configuration
     * @return 0
     */
    public int setParam(TTSParam ttsParam) {
        //header请求参数
        property = "{  \"platform\": \"Linux\", \"version\": \"0.0.0.1\",  \"timestamp\": \"1\", "
                + "\"parameters\": {"
                + "\"tte\":\"" + ttsParam.getOpts("tte") + "\", "
                + "\"tt\":\"" + ttsParam.getOpts("tt") + "\", "
                + "\"aue\": \"" + ttsParam.getOpts("aue") + "\", "
                + "\"tim\": \"" + ttsParam.getOpts("tim") + "\",  "
                + "\"vol\": \"" + ttsParam.getOpts("vol") + "\",     "
                + "\"sp\": \"" + ttsParam.getOpts("sp") + "\",  "
                + "\"sr\": \"" + ttsParam.getOpts("sr") + "\"   }}";


        // The Property header above is the option values pasted into fixed JSON text as strings,
        // with platform, version and timestamp fixed; a quote inside a value would break that
        // JSON. The lines below copy the other options into the shared statics.
        serverUrl = ttsParam.getOpts("serverURL");
        appKey = ttsParam.getOpts("appKey");
        appSecret = ttsParam.getOpts("appSecret");
        appId = ttsParam.getOpts("appID");
        customerType = ttsParam.getOpts("CustomerType");
        // Both timeouts are integer milliseconds; a value that is not an integer throws
        // NumberFormatException and leaves the later settings unchanged.
        connectTimeout = Integer.valueOf(ttsParam.getOpts("connectTimeout"));
        readTimeout = Integer.valueOf(ttsParam.getOpts("readTimeout"));
        JDLogProxy.i(TAG, "readTimeout="+readTimeout);

        // Maps aue "0" to WAV, "1" to PCM, "2" to OPUS, "3" to MP3, and any other value to PCM.
        String aue = ttsParam.getOpts("aue");
        if (aue.equals("0")) {
            audioEncodeType = AudioEncode.AUDIO_ENCODE_WAV;
        }
        else if (aue.equals("1")) {
            audioEncodeType = AudioEncode.AUDIO_ENCODE_PCM;
        }
        else if (aue.equals("2")) {
            audioEncodeType = AudioEncode.AUDIO_ENCODE_OPUS;
        }
        else if (aue.equals("3")) {
            audioEncodeType = AudioEncode.AUDIO_ENCODE_MP3;
        }
        else {
            audioEncodeType = AudioEncode.AUDIO_ENCODE_PCM;
        }
        JDLogProxy.i(TAG, "audioEncodeType="+audioEncodeType);
        if (audioDecoder != null) {
            audioDecoder = null;
        }
        // Each call replaces the shared decoder, built from the chosen encoding and the sr option
        // parsed as an integer, along with the OkHttp client below.
        audioDecoder = new AudioDecoder(audioEncodeType, Integer.parseInt(ttsParam.getOpts("sr")));

        // The timeouts are milliseconds, as in postWithConnection. The write timeout is fixed at
        // 15 s.
        okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();

        // Returns 0 in every case; bad options show up as exceptions instead.
        return 0;
    }
}
