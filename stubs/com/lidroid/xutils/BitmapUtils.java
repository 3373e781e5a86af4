/*
 * Stand-in for xUtils 2's BitmapUtils (library not served by any registry).
 * Shows the configured loading picture, fetches the image over HTTP on a background
 * thread, decodes it with the configured bitmap config and shows it on the main thread,
 * or the configured failure picture when it cannot be had.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	/** 每个视图最后要显示的地址，只在主线程读写 */
	private static final Map<View, String> LAST_URL = new WeakHashMap<View, String>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private int loadingImage;
	private int failedImage;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	/**
	 * The context is ignored in this stub, which keeps no memory or disk cache and fetches every
	 * image again; xUtils' BitmapUtils uses the context to place its disk cache.
	 */
	public BitmapUtils(Context context) {
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		failedImage = resId;
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
	}

	public void display(final View view, final String url) {
		LAST_URL.put(view, url);
		if (loadingImage != 0) {
			show(view, null, loadingImage);
		}
		EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection conn = HttpUtils.open(url);
					try {
						InputStream in = conn.getInputStream();
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = bitmapConfig;
						bitmap = BitmapFactory.decodeStream(in, null, options);
					} finally {
						conn.disconnect();
					}
				} catch (IOException e) {
					bitmap = null;
				}
				final Bitmap result = bitmap;
				main.post(new Runnable() {

					@Override
					public void run() {
						// 视图已被复用去显示别的图片时不再设置
						if (!url.equals(LAST_URL.get(view))) {
							return;
						}
						if (result != null) {
							show(view, result, 0);
						} else if (failedImage != 0) {
							show(view, null, failedImage);
						}
					}
				});
			}
		});
	}

	private void show(View view, Bitmap bitmap, int resId) {
		if (view instanceof ImageView) {
			if (bitmap != null)
				((ImageView) view).setImageBitmap(bitmap);
			else
				((ImageView) view).setImageResource(resId);
		} else if (bitmap != null) {
			view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
		} else {
			view.setBackgroundResource(resId);
		}
	}
}
