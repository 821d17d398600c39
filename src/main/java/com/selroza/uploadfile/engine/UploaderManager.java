/*
 * Builds one UploaderEngine from the Context and forwards each upload to it; if the public engine
 * field has been set to null, the observer gets PARAMETER_ERROR at once instead.
 */
package com.selroza.uploadfile.engine;

import android.content.Context;

/**
 * 文件上传管理
 *
 */
public class UploaderManager  {
	public UploaderEngine engine;

	public UploaderManager(Context context) {
		engine = new UploaderEngine(context);
	}

	public void upload(final String file, final String uploadUrl,
			final UploaderObserver observer) {
		UploaderEngine engine = this.engine;
		if (null == engine) {
			observer.onResult(new UploaderObserver.RetState(
					UploaderObserver.State.PARAMETER_ERROR, null, null));
			return;
		}
		engine.upload(file, uploadUrl, observer);
	}
}
