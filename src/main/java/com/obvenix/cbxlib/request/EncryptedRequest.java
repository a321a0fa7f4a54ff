/*
 * Builds POST requests whose body is a JSON object of parameters, encrypted by the request's own
 * SessionCipher, with an optional Authorization header taken from that cipher's handshake.
 * Responses are decrypted by the same cipher and handed to the callback as an ApiResult. The path
 * starts as Constants.apiPath, which is appended to the shared base URL.
 */
package com.obvenix.cbxlib.request;

import com.obvenix.cbxlib.config.Constants;
import com.obvenix.cbxlib.util.StringUtils;
import com.obvenix.cbxlib.crypto.SessionCipher;
import com.obvenix.cbxlib.net.transport.Callback;
import com.obvenix.cbxlib.transport.Request2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptedRequest extends Request2 {
	private static final String TAG = "com.obvenix.cbxlib.b.a.c";
	private static String defaultBaseUrl = Constants.apiPath;
	private Callback<ApiResult> callback3;
	private SessionCipher cipher;

	public EncryptedRequest(Callback<ApiResult> callback) {
		super(defaultBaseUrl);
		callback3 = callback;
		cipher = new SessionCipher();
	}

	public final EncryptedRequest withBaseUrl(String url) {
		// The base URL is a static field of Request2, so this changes it for every request built
		// afterwards, not only this one.
		setBaseUrl(url);
		return this;
	}

	public final EncryptedRequest withPath(String path) {
		setPath(path);
		return this;
	}

	public final EncryptedRequest withParams(HashMap<String, String> params) {
		// Entries with an empty key or value are dropped, so {a=1, b=""} is encrypted as
		// {"a":"1"}.
		JSONObject json = new JSONObject();
		
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (!StringUtils.isEmpty(entry.getKey()) && !StringUtils.isEmpty(entry.getValue())) {
				try {
					json.put(entry.getKey(), entry.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Setting a body sends HttpClient.execute down its POST branch, and each call replaces the
		// previous body rather than merging with it.
		body = StringUtils.toBytes(cipher.encrypt(json.toString()));
		return this;
	}

	public final EncryptedRequest withAuthorization() {
		String authorization = cipher.createHandshake();
		headers.put("Authorization", authorization);
		return this;
	}

	@Override
	public final String getUrl() {
		return buildUrl();
	}

	/**
	 * Both outcomes pass through decrypt before reaching the callback, so failure text is
	 * decrypted as well as success data, unless it is empty or cannot be decrypted.
	 */
	@Override
	protected final void onSuccess(int msg, String resp) {
		String plaintext = cipher.decrypt(resp);
		ApiResult result = new ApiResult();
		result.code = msg;
		result.message = plaintext;
		if (callback3 != null) {
			callback3.onResult(result);
		}
	}

	@Override
	protected final void onFailure(int code, String msg) {
		String plaintext = cipher.decrypt(msg);
		if (StringUtils.isEmpty(plaintext)) {
			plaintext = msg;
		}
		
		ApiResult result = new ApiResult();
		result.code = code;
		result.message = plaintext;
		if (callback3 != null) {
			callback3.onResult(result);
		}
	}
}
