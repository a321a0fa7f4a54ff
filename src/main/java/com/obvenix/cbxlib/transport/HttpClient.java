/*
 * Sends one request over the connection its subclass returns from openConnection2. Both shown
 * subclasses return one stored object, so every call here configures or reads the same connection.
 * execute sets timeouts, cookies and headers, then either POSTs the body and returns the response
 * text or, with no body, GETs into a file and returns a status word. DispatchTask reads
 * getResponseCode2 and getResponseMessage2 after execute.
 */
package com.obvenix.cbxlib.transport;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import com.obvenix.cbxlib.util.StringUtils;

public abstract class HttpClient {

	private static final String TAG = "com.obvenix.cbxlib.b.b.a";
	
	protected abstract HttpURLConnection openConnection2();

	/**
	 * 添加http头信息
	 */
	private void applyHeaders(HashMap<String, String> headers) {
		// Entries with an empty name or value are skipped.
		HttpURLConnection connection = openConnection2();
		if (connection == null) {
			return;
		}

		for (Map.Entry<String, String> entry : headers.entrySet()) {
			String fieldName = entry.getKey();
			String value = entry.getValue();
			if (!StringUtils.isEmpty(fieldName) && !StringUtils.isEmpty(value)) {
				connection.setRequestProperty(fieldName, value);
			}
		}
	}

	/**
	 * Returns "success" or "fail", never the content. The file is written only for a 200 with a
	 * positive Content-Length. A 200 of unknown length (-1) writes nothing yet still returns
	 * "success", while a 4xx or 5xx makes getInputStream throw, which leaves "fail".
	 */
	private String downloadFile(String path) {
		String status = "fail";
		InputStream in = null;
		OutputStream out = null;
		HttpURLConnection connection = null;
		try {
			connection = openConnection2();
			if (connection == null) {
				return status;
			}

			connection.setRequestMethod("GET");
			int length = -1;
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				length = connection.getContentLength();
			}
			
			in = connection.getInputStream();
			if (length > 0) {
				// path is used as a directory, and the file in it has a fixed name that is deleted
				// first, so each download replaces the last one.
				File dir = new File(path);
				if(!dir.exists()){
					dir.mkdir();
				}
				
				File file = new File(dir, "foc.png");
				if (file.exists()) {
					file.delete();
				}
				file.getParentFile().mkdirs();
				try {
					file.createNewFile();
				} catch (Exception e) {
				}
				
				out = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.flush();
			}
			
			status = "success";
		} catch (SSLHandshakeException e) {
			Log.e(TAG, "javax.net.ssl.SSLPeerUnverifiedException");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return status;
	}

	/**
	 * post 请求体
	 */
	private String postData(byte[] reqData) {
		// Returns "" when there is no connection, when the code is not 200, or when any step
		// throws.
		String result = "";
		HttpURLConnection connection = null;
		OutputStream out = null;
		InputStream in = null;
		BufferedReader reader = null;
		try {
			connection = openConnection2();
			if (connection == null) {
				return result;
			}
			
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Length", String.valueOf(reqData.length));
			out = connection.getOutputStream();
			out.write(reqData);
			
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				in = connection.getInputStream();

				reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				StringBuffer sb = new StringBuffer();
				String line = "";
				// readLine drops line breaks, so a body of "a\nb" comes back as "ab".
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				result = sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	// http请求入口：设置连接参数、Cookie和请求头；有请求体时post，否则get下载到指定目录
	public final String execute(Request2 request) {
		// When the subclass could not create a connection this returns "", which DispatchTask
		// turns into onFailure(-1, "").
		if(openConnection2() == null) return "";

		HttpURLConnection connection = openConnection2();
		if (connection != null) {
			// Timeouts are 5 s to connect and 10 s per read; hitting one throws inside postData or
			// downloadFile and ends in their catch.
			final int connectTimeoutInMillis = 5000;
			connection.setConnectTimeout(connectTimeoutInMillis);

			final int readTimeoutInMillis = 10000;
			connection.setReadTimeout(readTimeoutInMillis);

			connection.setUseCaches(false);

			connection.setRequestProperty("Accept-Charset", "UTF-8");

			connection.setRequestProperty("Content-Type", "application/plain");
		}

		if (request.cookies != null && request.cookies.size() > 0) {
			HashMap<String, String> cookies = request.cookies;
			
			HttpURLConnection conn = openConnection2();
			if (conn != null) {
				// A Cookie already on the connection is kept and the request's cookies are
				// appended, so an existing "s=1" plus {a=2} gives "s=1;a=2;". Entries with an
				// empty key or value are left out.
				String COOKIE_OLD = conn.getRequestProperty("Cookie");
				String cookie = "";
				if(!StringUtils.isEmpty(COOKIE_OLD)){
					cookie = COOKIE_OLD + ";";
				}
				
				for (Map.Entry<String, String> entry : cookies.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
						cookie += (key + "=" + value + ";");
					}
				}
				
				conn.setRequestProperty("Cookie", cookie);
			}
		}

		// Headers are applied after Content-Type and Cookie, and setRequestProperty overwrites, so
		// a request header with either name replaces the earlier value.
		if (request.headers != null && request.headers.size() > 0) {
			applyHeaders(request.headers);
		}

		String resultStr = "";
		// The body alone picks the method: with no body, downloadFile runs with request.url as its
		// directory.
		if (request.body == null) {
			resultStr = downloadFile(request.url);
		} else {
			resultStr = postData(request.body);
		}
		return resultStr;
	}

	/**
	 * 获取响应消息
	 * */
	public final String getResponseMessage2() {
		// Returns "" when there is no connection or when reading the message throws.
		if(openConnection2() == null) return "";

		String msg = "";
		HttpURLConnection connection = openConnection2();
		try {
			msg = connection.getResponseMessage();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取响应状态码
	 * */
	public final int getResponseCode2() {
		// Returns -1 both when there is no connection and when reading the code throws.
		if(openConnection2() == null) return -1;
		
		int code = -1;
		HttpURLConnection connection = openConnection2();
		try {
			code = connection.getResponseCode();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return code;
	}

}
