/*
 * Concrete Result with no fields of its own; it is the object the request callbacks receive.
 */
package com.obvenix.cbxlib.request;

import com.obvenix.cbxlib.transport.Result;

public class ApiResult extends Result {

	private static final String TAG = "com.obvenix.cbxlib.b.a.a";
	
	public ApiResult() {
		super();
	}

}
