/*
 * Pairs the raw bytes of a secure HTTP response with its error code.
 */
package com.selroza.securehttp;

public class JDJRResultMessage {
		public byte[] resultBytes;
		public String errorCode;
			
		public JDJRResultMessage(byte[] resultBytes, String errorCode) {
			this.resultBytes = resultBytes;
			this.errorCode = errorCode;
		}
		
		public String getErrorCode() {
			return errorCode;
		}
		
		public byte[] getResult() {
			return resultBytes;
		}
		
		/**
		 * Null or zero-length bytes give an empty string, which RegisterManager treats as failure;
		 * other bytes are decoded with the platform default charset.
		 */
		public String getResultText() {
			if (resultBytes == null || resultBytes.length == 0) {
				return "";
			}
			return new String(resultBytes); 
		}
}
