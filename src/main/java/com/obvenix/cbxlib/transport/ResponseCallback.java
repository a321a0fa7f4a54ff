/*
 * Two-outcome callback that DispatchTask calls once per request; CallbackAdapter implements it.
 */
package com.obvenix.cbxlib.transport;

public abstract class ResponseCallback {

	public abstract void onSuccess(int code, String data);

	public abstract void onFailure(int code, String msg);
}
