package com.ixnorel.tts;

/**
 * Error codes passed to every onError of the SDK.
 */
public enum TTSErrorCode {
    ERR_SRV_Error,         //服务器返回错误
    ERR_SRV_Exception,     //网络或解析异常
    ERR_NO_Data_Recv,      //没有收到音频数据
    ERR_NO_Auth,           //未授权, 合成被拒绝
    ERR_Engine_Error;      //离线引擎合成失败
}
