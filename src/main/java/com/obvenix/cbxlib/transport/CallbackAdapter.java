/*
 * Forwards the transport outcome from DispatchTask to the owning Request2's onSuccess or
 * onFailure.
 */
package com.obvenix.cbxlib.transport;

import com.obvenix.cbxlib.util.StringUtils;

final class CallbackAdapter extends ResponseCallback {

	final Request2 request;

	CallbackAdapter(Request2 request) {
		super();
		this.request = request;
	}

	@Override
	public final void onSuccess(int code, String data) {
		try {
			// Empty data is dropped, so a 200 response with an empty body reaches neither request
			// callback. Exceptions thrown by onSuccess are printed and swallowed, while those from
			// onFailure propagate to the caller.
			if (StringUtils.isEmpty(data)) {
				return;
			}
			
			this.request.onSuccess(code, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onFailure(int code, String msg) {
		this.request.onFailure(code, msg);
	}
}
