/*
 * Sets colour placeholders on image views and loads avatar images from URLs. loadAvatar shows the
 * placeholder at once, fetches and decodes on one worker thread, so loads run one at a time in
 * call order, and posts the bitmap to the main looper, where views may be changed.
 */
package com.belrito.android.common.image.avatar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.belrito.android.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AvatarLoader {

	private static final String logTag = LogUtils.getTag(AvatarLoader.class);
	/**
	 * One worker per loader; the application object holds a single loader.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static void setContactPlaceholder(ImageView imageView, int placeholder) {
		final GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(placeholder);
		imageView.setImageDrawable(circle);
	}

	public static void setDirectoryPlaceholder(ImageView imageView, int placeholder) {
		imageView.setImageDrawable(new ColorDrawable(placeholder));
	}

	/**
	 * Shows the placeholder until the image is read. The image is set only while the view's tag is
	 * still its URL, since a recycled view may show another contact by then.
	 */
	public void loadAvatar(final String url, final ImageView imageView, int placeholder) {
		setContactPlaceholder(imageView, placeholder);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// try-with-resources closes the stream on every exit from the block.
				try (InputStream in = new URL(url).openStream()) {
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// decodeStream returns null for data it cannot decode, which leaves
							// the placeholder.
							if (bitmap != null && url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				} catch (IOException e) {
					// A malformed URL is an IOException too, so it is only logged and the
					// placeholder stays.
					Log.w(logTag, "Avatar not loaded: " + url, e);
				}
			}
		});
	}
}
