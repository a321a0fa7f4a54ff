/*
 * Only one of data and error matters per event: HttpClient calls onResult only when error is null.
 */
package com.obvenix.cbxlib.ad.net;

/**
 * 一次请求的结果：what 为请求类型，成功时 data 为解析结果，失败时 error 说明原因
 */
public final class ResponseEvent {

    public final int what;
    public Object data;
    public Failure error;

    ResponseEvent(int what) {
        this.what = what;
    }

    public static final class Failure {
        public final String msg;

        Failure(String msg) {
            this.msg = msg;
        }
    }

    /**
     * 在主线程回调，参数为 ResponseEvent
     */
    public interface ResponseListener {
        /**
         * The argument is the ResponseEvent passed as Object, so implementers cast it back.
         */
        void onResult(Object event);

        void onError(Object event);
    }
}
