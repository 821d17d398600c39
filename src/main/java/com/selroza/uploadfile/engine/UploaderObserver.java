/*
 * Declares the callback that receives upload results and the result type passed to it: a State
 * plus the server's response code and message.
 */
package com.selroza.uploadfile.engine;

/**
 * uploader文件上传观察者，接口观察者
 * 
 */
public interface UploaderObserver{

    /**
     * 回调上传结果
     * 
     * @param result {@link RetState} 结果
     */
	void onResult(final RetState result);

    /**
     * In the engine, BAD_URL covers unopenable files and non-timeout I/O failures as well as bad
     * URLs, and IO_ERROR is sent once per socket timeout.
     */
    public enum State {
        /**
         * 返回OK
         */
        OK,
        /**
         * 返回不合法的URL
         */
        BAD_URL,
        /**
         * 请求超时
         */
        TIME_OUT,
        /**
         * 请求失败
         */
        REQUEST_FAILED,
        
        /**
         * IO异常
         */
        IO_ERROR,
        
        /**
         * 参数错误
         */
        PARAMETER_ERROR,
        
        /**
         * 服务端返回错误
         */
        SERVER_ERROR,
        
        /**
         * 未解析的错误
         */
        UNKNOWN
    }

    /**
     * 请求返回结果类
     * 
     */
    public static class RetState {
        /**
         * respCode and respMsg are null unless the engine parsed a verified server reply.
         */
        public State mState;
        public String respCode;
		public String respMsg;
        
        /**
         * @param state 结果
         * @param respCode 服务端返回码
         * @param respMsg 服务端返回信息
         */
        public RetState(State state,String respCode,String respMsg) {
            this.mState = state;
			this.respCode = respCode;
			this.respMsg = respMsg;
        }
        
        public State getState() {
            return this.mState;
        }
        
		public String getRespCode() {
			return respCode;
		}

		public String getRespMsg() {
			return respMsg;
		}
        
    }
}
