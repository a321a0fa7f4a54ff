/*
 * Process-wide queue: the lazily created singleton starts a HandlerThread, and post sends each
 * request to DispatchHandler on that thread, which hands it to the executor.
 */
package com.obvenix.cbxlib.transport;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class RequestDispatcher {
	private static final String TAG = "com.obvenix.cbxlib.b.b.e";
	private static volatile RequestDispatcher instance;
	private HandlerThread thread = null;
	private Handler handler;

	private RequestDispatcher() {
	}

	public static RequestDispatcher getInstance() {
		if (instance == null) {
			synchronized (RequestDispatcher.class) {
				if (instance == null) {
					RequestDispatcher dispatcher = new RequestDispatcher();
					// The thread is started before getLooper, which waits until the looper exists.
					// instance is assigned last, so other threads reading the volatile field never
					// see a half-built dispatcher.
					dispatcher.thread = new HandlerThread(TAG);
					dispatcher.thread.start();
					dispatcher.handler = new DispatchHandler(dispatcher, dispatcher.thread.getLooper());
					instance = dispatcher;
				}
			}
		}
		return instance;
	}

	public final void post(Request2 request) {
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = request;
		handler.sendMessage(msg);
	}

}
