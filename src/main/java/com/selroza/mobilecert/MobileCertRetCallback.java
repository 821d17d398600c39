package com.selroza.mobilecert;

import com.selroza.securehttp.JDJRResultMessage;

	/**
	 * the return callback of a mobile cert request, can be implemented by the user.
	 */
	public interface MobileCertRetCallback {
		/**
		 * Receives the outcome of a verification-code request; the processor ignores the returned
		 * string.
		 */
		public String formatResult(JDJRResultMessage message);
	}
