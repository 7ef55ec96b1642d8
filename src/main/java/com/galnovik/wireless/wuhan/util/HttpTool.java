/*
 * Performs one blocking GET and returns the whole response body as bytes held in memory; on
 * Android it must run off the main thread.
 */
package com.galnovik.wireless.wuhan.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的 HTTP 请求
 */
public class HttpTool {

	private static final int TIMEOUT = 15 * 1000;

	/**
	 * GET 请求，返回响应体的全部字节
	 * 
	 * @param url
	 *            地址
	 * @return 响应内容
	 * @throws Exception
	 *             连接失败或响应码不小于 400 时
	 */
	public byte[] executeHttpGet(String url) throws Exception {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			int code = conn.getResponseCode();
			// Codes of 400 and above become an IOException, which the caller receives the same way
			// as a connection failure.
			if (code >= 400) {
				throw new IOException("HTTP " + code + " " + url);
			}
			in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			// Runs on success and on exceptions alike, closing the stream and then the connection.
			if (in != null) {
				in.close();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
