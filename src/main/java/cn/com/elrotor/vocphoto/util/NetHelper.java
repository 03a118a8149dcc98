/*
 * Two blocking HTTP GET helpers with a 5-second connect timeout and a 10-second read timeout: one
 * returns the body as text, the other streams it into a file. Both do network I/O, so Android
 * requires calling them off the main thread.
 */
package cn.com.elrotor.vocphoto.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetHelper {

	/**
	 * HTTP GET：返回UTF-8文本，失败时返回 null
	 */
	public static String GetContentFromUrl(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			// Any status other than 200 yields null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.e("NetHelper", url + ": " + e);
			// Every exception is logged and turned into null.
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * HTTP GET：把内容保存到文件
	 */
	public static void download(String url, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			// There is no status check here; HttpURLConnection's getInputStream throws IOException
			// for error statuses. Exceptions reach the caller and may leave a partly written file.
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
		} finally {
			conn.disconnect();
		}
	}
}
