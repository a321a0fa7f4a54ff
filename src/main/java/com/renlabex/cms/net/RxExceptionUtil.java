/*
 * Checks the error's type in a fixed order and returns the first matching message; null or any
 * unmatched type falls through to the unknown-error text. The HTTP branch includes the status
 * code, e.g. 500.
 */
package com.renlabex.cms.net;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 把网络、解析错误换成给用户看的提示。
 */
public class RxExceptionUtil {

    public static String exceptionHandler(Throwable e) {
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return "网络不可用，请检查网络";
        } else if (e instanceof SocketTimeoutException) {
            return "请求超时，请稍后重试";
        } else if (e instanceof HttpException) {
            return "服务器错误（" + ((HttpException) e).code() + "）";
        } else if (e instanceof JsonParseException || e instanceof IllegalStateException) {
            return "数据解析错误";
        }
        return "未知错误";
    }
}
