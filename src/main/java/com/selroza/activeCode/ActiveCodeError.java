/*
 * String result codes handed to ActiveCodeCallback.getResultCode. SUCCESS also matches the "00000"
 * status that CryptoUtils puts before its output, so the managers use it for header checks too.
 */
package com.selroza.activeCode;

public class ActiveCodeError {
    public static final String SUCCESS = "00000"; // 成功

    public static final String FAILED = "00001"; // 失败

    public static final String NOT_REGISTERED = "28001"; // 未注册

    public static final String DEVICE_ID_FAILED = "28002"; // deviceId为空

    public static final String SAVE_FILE_FAILED = "28003"; // 保存文件失败

    public static final String GET_FILE_FAILED = "28004"; // 获取激活数据失败

    public static final String PARAM_EMPTY = "28006"; // 参数为空

    public static final String VERIFY_FAILED = "28007"; // 校验失败

    public static final String EXPIRED = "28008"; // 激活码过期

    public static final String OVER_TIME_LIMIT = "28009"; // 超过时间限制
}
