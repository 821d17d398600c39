/*
 * Runs a PDF signing exchange with the server that can take several rounds, and also downloads
 * files. signPdf checks its inputs and picks the hash to sign. It gets a certificate and a
 * signature over that hash from CryptoUtils, then posts them as JSON to signUrl. Each reply
 * reaches callback, which either reports the final result with a download link or calls signPdf
 * again for the next round. Both sides share state through the instance fields that signPdf
 * stores, so callback works on the values of the latest signPdf call.
 */
package com.selroza.pdf;

import android.content.Context;
import android.util.Base64;

import com.selroza.downloadfile.DownloadManager;
import com.selroza.downloadfile.DownloadObserver;
import com.selroza.securehttp.JDJRResultMessage;
import com.selroza.securehttp.SecureHttpHandler;
import com.selroza.tools.CommonTools;
import com.selroza.tools.JDJRLog;
import com.selroza.tools.JDJRSecureUtils;
import com.selroza.tools.StringTools;
import com.wangyin.platform.CryptoUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子签章类
 */
public class JDJRPDFSigner {
    public static final String TAG = JDJRPDFSigner.class.getName();

    public Context mContext;

    /**
     * Returns each crypto result as a header and a payload, which JDJRSecureUtils splits apart;
     * the code treats a header of "00000" as success.
     */
    public CryptoUtils cryptoUtils;

    public SecureHttpHandler secureHttpHandler;

    public String signUrl;//签章时的数据和pdf的地址

    /**
     * Format with two %s slots, filled in order with the URL-encoded Base64 of signData and the
     * URL-encoded htmlUrl once every round is done.
     */
    public String downloadUrlFormat;//下载图片和pdf文件的地址格式

    /**
     * JSON keys shared by the request that signPdf builds and the reply that callback parses.
     */
    public final static String PUBLIC_CERT = "publiccert";

    public final static String NFS_URL = "nfsurl";

    public final static String BIZ_TYPE = "biztype";

    public final static String JDCLOUD_URL = "jdcloudurl";

    public final static String ORDER_ID = "orderid";

    public final static String PDF_HASH = "pdfhash";

    public final static String KEYWORD = "keyword";

    public final static String NUM = "num";

    public final static String PH = "ph";

    public final static String SIGN_HASH = "signhash";

    public final static String HTML_URL = "htmlurl";

    public final static String JD_PIN = "jdpin";

    public final static String STATUS = "status";

    public final static String PNG = "png";

    public final static String URL = "url";

    public final static String SIGNED_NAME = "signedname";

    public final static String ITRUS_NAME = "itrusname";

    public final static String SIZE = "size";

    /**
     * These fields hold copies of the latest signPdf arguments; callback reads them to build error
     * reports and to start the next round.
     */
    public String signData = null;//签名的数据

    public String pdfUrl = null;//pdf的链接地址

    public String keyword = null;

    public String extraKeyword = null;

    public String destFileUrl = null;

    public String bizType = null;

    public String orderId = null;

    /**
     * Holds a single zero byte until signPdf stores the caller's image; the array is
     * Base64-encoded into the PNG key of each request.
     */
    public byte[] imageBytes = new byte[]{0x00};

    public DownloadManager downloadManager = null;


    /**
     * callback reports through this observer, so it must be set before any reply arrives, which
     * signPdf does on its first line.
     */
    public JDJRPDFObserver mObserver;

    /**
     * Creates the HTTP, crypto and download helpers from the context and sets the fixed endpoints;
     * nothing is sent until signPdf or downloadPdf is called.
     */
    public JDJRPDFSigner(Context context) {
        mContext = context;
        secureHttpHandler = new SecureHttpHandler(mContext);
        cryptoUtils = CryptoUtils.newInstance(mContext);
        downloadManager = new DownloadManager(mContext);

        signUrl = "http://signing.example/pdf/signpdf";
        downloadUrlFormat = "http://signing.example/pdf/downloadfile?jdpin=%s&url=%s";
    }


    /**
     * 签电子签章
     *
     * @param signData    签名数据
     * @param pdfUrl      pdf链接地址
     * @param keyword     关键字
     * @param status      签名状态
     * @param imageBase64 签章图片数据
     * @param observer    签名回调
     */

    public void signPdf(String signData, String pdfUrl, String fileUrl, String orderId,
                        String bizType, String keyword, String extraKeyword, int num,
                        String status, String signHash, byte[] imageBase64, boolean isPdfOrHtml,
                        JDJRPDFObserver observer) {
        mObserver = observer;
        // Only signData, pdfUrl and keyword are required; a failure here is reported with null
        // message and sign info, before any field is stored.
        if (signData == null || signData.length() == 0 || pdfUrl == null || pdfUrl.length() == 0
                || keyword == null || keyword.length() == 0) {
            observer.onSignResult(JDJRPDFObserver.State.PARAMETER_ERROR, null, null);
            return;
        }

        String clientID = CommonTools.getClientId(mContext);

        // Derived name of the signed file, sent under SIGNED_NAME; buildSignedPath shows how it is
        // formed.
        destFileUrl = buildSignedPath(pdfUrl);
        JDJRLog.i(TAG, "destFileUrl =" + destFileUrl);
        // NO_WRAP keeps the Base64 on one line so it fits in a JSON string; callback rebuilds the
        // same encoding for the download link.
        String jdPinBase64 = new String(Base64.encode(signData.getBytes(), Base64.NO_WRAP));
        // Sign info for error reports carries only the order, business type and source URL; the
        // path and the last field stay null until success.
        JDJRPDFObserver.PDFSignInfo signInfo = new JDJRPDFObserver.PDFSignInfo
                (orderId, bizType, pdfUrl, null, null);

        JDJRPDFObserver.ResultMsg resultMsg = new JDJRPDFObserver.ResultMsg("", "");

        this.signData = signData;
        this.pdfUrl = pdfUrl;
        this.keyword = keyword;
        this.extraKeyword = extraKeyword;
        this.imageBytes = imageBase64;
        this.bizType = bizType;
        this.orderId = orderId;

        byte[] pdfHashBytes = null;

        // The hash source depends on the round. Round 1 of a PDF or HTML document hashes pdfUrl
        // through CryptoUtils. Later rounds decode the signHash returned in the previous reply.
        // Other documents sign an empty byte array.
        if (num == 1 && isPdfOrHtml) {
            byte[] pdfResult = cryptoUtils.getPdfHash(pdfUrl, 64);
            byte[] takeHeaderByte = JDJRSecureUtils.takeHeader(pdfResult);
            byte[] stripHeaderByte = JDJRSecureUtils.stripHeader(pdfResult);
            String hashErrorCode = new String(takeHeaderByte);
            if (!hashErrorCode.equals("00000")) {
                JDJRLog.i(TAG, "pdfSign getPDFHash error");
                observer.onSignResult(JDJRPDFObserver.State.PDFHASH_ERROR, resultMsg, signInfo);
                return;
            }
            pdfHashBytes = stripHeaderByte;
        } else if (isPdfOrHtml) {
            pdfHashBytes = Base64.decode(signHash, Base64.NO_WRAP);
        } else {
            pdfHashBytes = "".getBytes();
        }

        String timeStamp = StringTools.getTimeStamp(signData);


        // The certificate payload goes into PUBLIC_CERT as a string; a header other than "00000"
        // ends the run with PDFGETCERT_ERROR.
        byte[] getCertResult = cryptoUtils.getCertificate(signData, timeStamp, null);
        byte[] takeHeaderResult = JDJRSecureUtils.takeHeader(getCertResult);
        byte[] cert = JDJRSecureUtils.stripHeader(getCertResult);//cert:公钥证书
        String certErrorCode = new String(takeHeaderResult);
        if (!certErrorCode.equals("00000")) {
            JDJRLog.i(TAG, "pdfSign getCertificate error");
            observer.onSignResult(JDJRPDFObserver.State.PDFGETCERT_ERROR, resultMsg, signInfo);
            return;
        }


        // Signs the chosen hash bytes; the payload is sent Base64-encoded under PH, and the header
        // is checked only after the value has been logged.
        byte[] p1Result = cryptoUtils.p1Sign(pdfHashBytes, 64
                , signData, StringTools.getTimeStamp(signData), null);
        byte[] takeHeaderP1Result = JDJRSecureUtils.takeHeader(p1Result);
        byte[] p1value = JDJRSecureUtils.stripHeader(p1Result);


        JDJRLog.i(TAG, "p1Value = " + Base64.encodeToString(p1value, Base64.NO_WRAP));

        String signErrorCode = new String(takeHeaderP1Result);
        if (!signErrorCode.equals("00000")) {
            JDJRLog.i(TAG, "pdfSign getPDFP1Sign error");
            observer.onSignResult(JDJRPDFObserver.State.PDFP1_ERROR, resultMsg, signInfo);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JD_PIN, jdPinBase64);  //jdpin
            jsonObject.put(STATUS, status);
            jsonObject.put(PUBLIC_CERT, new String(cert));
            // For round 1 of a document that is neither PDF nor HTML, the file URL goes under
            // JDCLOUD_URL; every other case, including all later rounds, uses NFS_URL.
            if (num == 1 && false == isPdfOrHtml) {
                jsonObject.put(JDCLOUD_URL, fileUrl);			//jdcloudurl
            } else {
                jsonObject.put(NFS_URL, fileUrl);				//nfsurl
            }

            jsonObject.put(PDF_HASH, Base64.encodeToString(pdfHashBytes, Base64.NO_WRAP));        //pdfnumerhash

            jsonObject.put(KEYWORD, Base64.encodeToString(keyword.getBytes(), Base64.NO_WRAP));     //keyword
            jsonObject.put(NUM, num);
            jsonObject.put(PNG, Base64.encodeToString(imageBytes, Base64.NO_WRAP));      //png
            jsonObject.put(PH, Base64.encodeToString(p1value, Base64.NO_WRAP));
            jsonObject.put(SIGNED_NAME, destFileUrl);      //signedname
            jsonObject.put(BIZ_TYPE, bizType);             //biztype
            jsonObject.put(ORDER_ID, orderId);             //orderid
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply is handled by callback, which continues or ends the run.
        secureHttpHandler.sendRequest(jsonObject.toString(), signUrl, clientID, callback);
    }

    /**
     * Handles each server reply. A transport code other than "00000", an empty body, a respcode
     * other than "0" or a missing key all end as SERVER_ERROR with the stored order info;
     * getString and getInt throw JSONException when a key is missing.
     */
    public SecureHttpHandler.secureHttpRetCallback callback = new SecureHttpHandler.secureHttpRetCallback() {
        @Override
        public void onResult(JDJRResultMessage resultMessage) {

            JDJRPDFObserver.ResultMsg resultMsg = new JDJRPDFObserver.ResultMsg("", "");

            JDJRLog.i(TAG
                    , "secureHttpRetCallback==" + resultMessage.getErrorCode());

            if (resultMessage.getErrorCode().equals("00000")) {
                String recvData = resultMessage.getResultText();
                JDJRLog.i(TAG, "secureHttpRetCallback receiveData"
                        + "==" + recvData);
                try {
                    if (recvData == null || recvData.length() == 0) {
                        JDJRPDFObserver.PDFSignInfo signInfo = new JDJRPDFObserver.PDFSignInfo(orderId
                                , bizType, pdfUrl, null, null);
                        mObserver.onSignResult(JDJRPDFObserver.State.SERVER_ERROR, resultMsg, signInfo);
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(recvData);
                    String respCode = jsonObject.getString("respcode");
                    if (respCode != null && respCode.length() != 0 && respCode.equals("0")) {
                        String nfsUrl = jsonObject.getString(NFS_URL);
                        JDJRLog.i(TAG, "pdf...." + nfsUrl);
                        String signHash = jsonObject.getString(SIGN_HASH);
                        String htmlUrl = jsonObject.getString(HTML_URL);
                        String signedName = jsonObject.getString(SIGNED_NAME);
                        String itrusName = jsonObject.getString(ITRUS_NAME);

                        int num = jsonObject.getInt(NUM);
                        int size = jsonObject.getInt(SIZE);

                        // The server signals completion with num and size both 0; otherwise the
                        // next status and round number are derived from these two values.
                        if (num == 0 && size == 0) {
                            //finished all the signature
                            JDJRLog.i(TAG, "all signature finished");
                            String jdPinBase64 = new String(Base64.encode(signData.getBytes(), Base64.NO_WRAP));
                            // Both values are URL-encoded because Base64 text and URLs can contain
                            // '+', '/', '=' or '&', which would break the query string.
                            String jdPinEncoded = URLEncoder.encode(jdPinBase64, "utf-8");
                            String htmlUrlEncoded = URLEncoder.encode(htmlUrl, "utf-8");
                            String htmlPath = String.format(downloadUrlFormat, jdPinEncoded, htmlUrlEncoded);

                            JDJRPDFObserver.PDFSignInfo signInfo = new JDJRPDFObserver.PDFSignInfo(orderId
                                    , bizType, pdfUrl, htmlPath, itrusName);

                            // On success the sign info carries the built download path and the
                            // ITRUS_NAME value from the reply.
                            mObserver.onSignResult(JDJRPDFObserver.State.OK
                                    , new JDJRPDFObserver.ResultMsg(respCode, null), signInfo);
                            JDJRLog.i(TAG, "htmlpath: " + htmlPath);
                        } else {
                            //middle
                            JDJRLog.i(TAG, "not only one signature, "
                                    + "middle status...");
                            // For example, num 1 and size 3 give status "M" and round 2 next; num
                            // 3 and size 3 give "E" and round 4.
                            String status = "M";//M
                            if (num == size) {
                                status = "E";//final
                            }

                            // Starts the next round with the stored fields, the returned NFS_URL
                            // as the file URL and the returned signHash; isPdfOrHtml is true, so
                            // the hash is decoded from signHash unless the new round number is 1.
                            signPdf(signData, pdfUrl, nfsUrl, orderId, bizType
                                    , keyword, extraKeyword, num + 1, status, signHash
                                    , imageBytes, true, mObserver);
                        }
                    } else {
                        //servererror
                        JDJRPDFObserver.PDFSignInfo signInfo = new JDJRPDFObserver.PDFSignInfo(orderId
                                , bizType, pdfUrl, null, null);
                        mObserver.onSignResult(JDJRPDFObserver.State.SERVER_ERROR, resultMsg, signInfo);
                    }
                } catch (JSONException e) {
                    JDJRLog.i(TAG, "JDJRPDFSigner exception :" + e.getMessage());
                    JDJRPDFObserver.PDFSignInfo signInfo = new JDJRPDFObserver.PDFSignInfo(orderId
                            , bizType, pdfUrl, null, null);
                    mObserver.onSignResult(JDJRPDFObserver.State.SERVER_ERROR, resultMsg, signInfo);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    JDJRLog.i(TAG, "JDJRPDFSigner exception :" + e.getMessage());
                    JDJRPDFObserver.PDFSignInfo signInfo = new JDJRPDFObserver.PDFSignInfo(orderId
                            , bizType, pdfUrl, null, null);
                    mObserver.onSignResult(JDJRPDFObserver.State.SERVER_ERROR, resultMsg, signInfo);
                }
            } else {
                JDJRLog.e(TAG
                        , "SecureHttpHandler failed:");
                JDJRPDFObserver.PDFSignInfo signInfo = new JDJRPDFObserver.PDFSignInfo(orderId
                        , bizType, pdfUrl, null, null);
                mObserver.onSignResult(JDJRPDFObserver.State.SERVER_ERROR, resultMsg, signInfo);
            }
        }
    };

    /**
     * 返回保存路径
     */
    private String buildSignedPath(String destFileUrl) {
        String ret = "";
        // First try: a URL containing noSign.pdf keeps everything before it, so "a/b/noSign.pdf"
        // gives "a/b/signed.pdf".
        if (destFileUrl.contains("noSign.pdf")) {
            String[] split = destFileUrl.split("noSign.pdf");
            if (split != null && split[0] != null) {
                String tempStr = split[0];
                ret = tempStr + "signed.pdf";
            }
        }

        // Second try, reached only if the first produced nothing: keep just the last path segment
        // up to .pdf, so "a/b/report.pdf" gives "reportsigned.pdf".
        if (ret.length() == 0 && destFileUrl.contains(".pdf")) {
            String[] split = destFileUrl.split("/");
            String tempStr = null;
            if (split != null) {
                if (split[split.length - 1] != null) {
                    tempStr = split[split.length - 1];
                }
            }
            String[] split1 = null;
            if (tempStr != null) {
                // The backslash escapes the dot in the regex, so only a literal .pdf is matched.
                split1 = tempStr.split("\\.pdf");
            }
            if (split1 != null) {
                tempStr = split1[0];
                if (tempStr != null) {
                    ret = tempStr + "signed.pdf";
                }
            }
        }

        // Fallback when no .pdf is present: "a/b/doc" becomes "a/b/docsigned.pdf".
        if (ret.length() == 0) {
            ret = destFileUrl + "signed.pdf";
        }
        return ret;
    }


    /**
     * Downloads pdfUrl to localPath and reports OK when the manager signals success with state
     * END, or PDFDOWNLOAD_FAILED on failure; successful states other than END give no callback.
     * Both reports pass a null message and null sign info.
     */
    public void downloadPdf(String pdfUrl, String localPath, JDJRPDFObserver observer) {
        downloadManager.downloadFile(pdfUrl, localPath, new DownloadObserver() {
            @Override
            public void onDownloadResult(boolean isok, int downLoadLen, DownloadState state) {
                if (isok && state == DownloadState.END) {
                    JDJRLog.i(TAG, "downloadPDF isok=" + isok + ", state = "
                            + state);
                    observer.onSignResult(JDJRPDFObserver.State.OK, null, null);
                } else if (!isok) {
                    observer.onSignResult(JDJRPDFObserver.State.PDFDOWNLOAD_FAILED, null, null);
                }
            }
        });
    }
}
