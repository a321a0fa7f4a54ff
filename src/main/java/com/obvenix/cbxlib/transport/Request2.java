/*
 * Base type for requests: it holds the URL pieces, cookies, headers and optional body that
 * HttpClient.execute reads. Its CallbackAdapter routes DispatchTask's result back into the
 * subclass's onSuccess or onFailure.
 */
package com.obvenix.cbxlib.transport;

import java.util.HashMap;

import com.obvenix.cbxlib.config.Constants;
import com.obvenix.cbxlib.util.StringUtils;

public abstract class Request2 {
	private static final String TAG = "com.obvenix.cbxlib.b.b.h";
	
	/**
	 * This field is static, so one base URL is shared by every request of every subclass, and
	 * setBaseUrl changes it for all of them.
	 */
	protected static String baseUrl = Constants.baseUrl;
	public String url;
	public HashMap<String, String> cookies = new HashMap<String, String>();
	public HashMap<String, String> headers = new HashMap<String, String>();
	protected String path = "";
	protected long timestamp = 0L;
	public byte[] body = null;
	public boolean flag = false;
	public ResponseCallback callback = new CallbackAdapter(this);
	
	protected Request2(String path) {
		if (StringUtils.isEmpty(path)) {
			this.path = "";
		} else {
			this.path = path;
		}
	}

	protected final String buildUrl() {
		// The URL is plain concatenation, so base "B" with path "/p" gives "B/p", and a null set
		// through setPath appears as "null".
		return baseUrl + path;
	}

	protected static void setBaseUrl(String url) {
		baseUrl = url;
	}

	protected final void setPath(String path) {
		this.path = path;
	}

	/**
	 * http请求地址
	 */
	protected abstract String getUrl();

	protected abstract void onSuccess(int code, String resp);

	protected abstract void onFailure(int code, String resp);

}
