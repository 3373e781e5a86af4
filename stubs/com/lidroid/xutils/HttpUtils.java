/*
 * Stand-in for xUtils 2's HttpUtils (library not served by any registry).
 * Requests run on a background thread over HttpURLConnection; the query string is
 * percent-encoded where it holds characters a URL may not carry (as the library does),
 * and results reach the callback on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final String SAFE = "-._~!$&'()*+,;=:@/?%";
	private final Handler main = new Handler(Looper.getMainLooper());

	/**
	 * The method is ignored and every request is a GET, unlike xUtils' HttpUtils, which sends the
	 * method it is given.
	 */
	public void send(HttpRequest.HttpMethod method, final String url, final RequestCallBack<String> callBack) {
		EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				try {
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					fetch(url, body, null);
					success(callBack, new String(body.toByteArray(), StandardCharsets.UTF_8));
				} catch (IOException e) {
					failure(callBack, e);
				}
			}
		});
	}

	public void download(final String url, final String target, final RequestCallBack<File> callBack) {
		EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				File file = new File(target);
				try {
					OutputStream out = new FileOutputStream(file);
					try {
						fetch(url, out, callBack);
					} finally {
						out.close();
					}
					success(callBack, file);
				} catch (IOException e) {
					file.delete();
					failure(callBack, e);
				}
			}
		});
	}

	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(encode(url)).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		if (conn.getResponseCode() >= 400) {
			conn.disconnect();
			throw new IOException("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage());
		}
		return conn;
	}

	private void fetch(String url, OutputStream out, final RequestCallBack<?> progress) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			final long total = conn.getContentLengthLong();
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[8192];
			long current = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				current += n;
				if (progress != null && total > 0) {
					final long done = current;
					main.post(new Runnable() {

						@Override
						public void run() {
							progress.onLoading(total, done, false);
						}
					});
				}
			}
		} finally {
			conn.disconnect();
		}
	}

	/** 把网址中不能直接出现的字符(中文、空格等)按 UTF-8 编码为 %XX，已编码的部分不变 */
	static String encode(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			char c = (char) (b & 0xff);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || (c < 0x80 && SAFE.indexOf(c) >= 0)) {
				sb.append(c);
			} else {
				sb.append('%').append(String.format("%02X", b & 0xff));
			}
		}
		return sb.toString();
	}

	private <T> void success(final RequestCallBack<T> callBack, final T result) {
		main.post(new Runnable() {

			@Override
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>(result));
			}
		});
	}

	private void failure(final RequestCallBack<?> callBack, final IOException e) {
		main.post(new Runnable() {

			@Override
			public void run() {
				callBack.onFailure(new HttpException(e.toString()), e.getMessage());
			}
		});
	}
}
