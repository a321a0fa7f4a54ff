/*
 * Carries one request end to end: it picks an HTTP or HTTPS client from the URL, executes it, and
 * calls exactly one of onSuccess or onFailure on the request's callback.
 */
package com.obvenix.cbxlib.transport;

import java.net.HttpURLConnection;

import com.obvenix.cbxlib.util.StringUtils;

final class DispatchTask implements Runnable {
	
	final RequestDispatcher dispatcher;
	final Request2 request;

	DispatchTask(RequestDispatcher dispatcher, Request2 request) {
		this.dispatcher = dispatcher;
		this.request = request;
	}

	@Override
	public final void run() {
		request.timestamp = System.currentTimeMillis() / 1000;
		String url = request.getUrl();
		HttpClient httpClient = null;
		if (url.startsWith("https:")) {
			httpClient = new HttpsRequest(url);
		} else {
			httpClient = new HttpRequest(url);
		}
		String resp = httpClient.execute(request);
		int code = httpClient.getResponseCode2();
		// Failure needs both a non-200 code and an empty response. A download answered with 404
		// yields "fail", which is not empty, so it reaches onSuccess with code 404. A connection
		// that was never created gives -1 and "", so it goes to onFailure(-1, "").
		if (code != HttpURLConnection.HTTP_OK && StringUtils.isEmpty(resp)) {
			if (StringUtils.isEmpty(httpClient.getResponseMessage2())) {
				request.callback.onFailure(httpClient.getResponseCode2(), "");
			} else {
				request.callback.onFailure(httpClient.getResponseCode2(), httpClient.getResponseMessage2());
			}
		} else {
			request.callback.onSuccess(httpClient.getResponseCode2(), resp);
		}
	}

}
