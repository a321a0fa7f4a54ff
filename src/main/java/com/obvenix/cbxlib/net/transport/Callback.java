/*
 * One-method interface for passing a result of type T back.
 */
package com.obvenix.cbxlib.net.transport;

public interface Callback<T> {

	void onResult(T result);
}
