/*
 * Runs on the dispatcher's HandlerThread and passes each posted request, wrapped in a
 * DispatchTask, to TaskExecutor's shared instance. Messages whose what is not 0, the value
 * RequestDispatcher.post sets, are ignored, as are objects that are not a Request2.
 */
package com.obvenix.cbxlib.transport;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvenix.cbxlib.net.executor.TaskExecutor;

final class DispatchHandler extends Handler {

	final RequestDispatcher dispatcher;

	DispatchHandler(RequestDispatcher dispatcher, Looper looper) {
		super(looper);
		this.dispatcher = dispatcher;
	}

	@Override
	public final void handleMessage(Message message) {
		if (message.what == 0) {
			if(message.obj != null && message.obj instanceof Request2){
				TaskExecutor.getInstance().execute(new DispatchTask(dispatcher, (Request2)message.obj));
			}
		}
	}
}
