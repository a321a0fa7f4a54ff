// Stand-in for the Tencent TMSDK (coin tasks and card ads), which can't be had: the members the
// app calls, answering with plain tasks and ads.
package com.tmsdk;

import android.content.Context;

public class TMSDKContext {

    public interface InitCallback {
        void onFailed(Throwable throwable);

        void onSucceed();
    }

    public static void init(Context context, InitCallback callback) {
        callback.onSucceed();
    }
}
