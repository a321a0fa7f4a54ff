/*
 * Two public static, non-final strings that callers may reassign at runtime.
 */
package com.obvenix.cbxlib.config;

public final class Constants {

	/**
	 * 广告服务地址，请求路径接在其后
	 */
	public static String baseUrl = "http://api.adhost.example/";

	/**
	 * 应用登记（BxCore.initBx）的路径
	 */
	public static String apiPath = "sdk/init";
}
