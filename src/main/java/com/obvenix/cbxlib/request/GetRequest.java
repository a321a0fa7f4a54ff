/*
 * Wraps a request that sets no body itself, so HttpClient.execute takes its download branch and
 * the callback receives the status word "success" or "fail" rather than a response body. Both
 * outcomes are copied unchanged into an ApiResult.
 */
package com.obvenix.cbxlib.request;

import com.obvenix.cbxlib.net.transport.Callback;
import com.obvenix.cbxlib.transport.Request2;

public class GetRequest extends Request2 {

	private static final String TAG = "com.obvenix.cbxlib.b.a.b";
	
	private static String defaultUrl = "";
	
	private Callback<ApiResult> callback2;

	public GetRequest(Callback<ApiResult> t) {
		// The path starts empty, so the URL is the shared base URL alone until withPath sets one.
		super(defaultUrl);
		callback2 = t;
	}

	public final GetRequest withBaseUrl(String url) {
		setBaseUrl(url);
		return this;
	}

	public final GetRequest withPath(String path) {
		setPath(path);
		return this;
	}

	@Override
	public final String getUrl() {
		return buildUrl();
	}

	@Override
	protected final void onSuccess(int code, String msg) {
		ApiResult result = new ApiResult();
		result.message = msg;
		result.code = code;
		
		if (callback2 != null) {
			callback2.onResult(result);
		}
	}

	@Override
	protected final void onFailure(int code, String msg) {
		ApiResult result = new ApiResult();
		result.message = msg;
		result.code = code;
		
		if (callback2 != null) {
			callback2.onResult(result);
		}
	}

}
