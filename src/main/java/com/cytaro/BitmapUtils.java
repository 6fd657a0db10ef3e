/*
 * Converts dp to pixels using the system display density, and renders a view at its current size
 * into a new ARGB_8888 bitmap. captureView allocates through createBitmapSafely and draws on one
 * shared Canvas under a lock.
 */
package com.cytaro;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapUtils {
	private static final float density = Resources.getSystem().getDisplayMetrics().density;
	private static final Canvas s_sharedCanvas = new Canvas();

	private BitmapUtils() {}

	/**
	 * Rounds to the nearest pixel: at density 2.75, dp(5) is 13.75 and returns 14.
	 */
	public static int dp(int v) {
		return Math.round((float) v * density);
	}

	public static Bitmap captureView(View view) {
		if (view == null)
			return null;

		view.clearFocus();
		Bitmap bitmap = createBitmapSafely(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888, 1);
		if (bitmap != null) {
			synchronized (s_sharedCanvas) {
				Canvas canvas = s_sharedCanvas;
				canvas.setBitmap(bitmap);
				view.draw(canvas);
				// Detaching the bitmap keeps the shared canvas from holding the returned bitmap
				// between calls.
				canvas.setBitmap(null);
			}
		}
		return bitmap;
	}

	/**
	 * Makes attempts + 1 tries in all, calling System.gc() after each OutOfMemoryError, and
	 * returns null once they are used up.
	 */
	public static Bitmap createBitmapSafely(int width, int height, Bitmap.Config config, int attempts) {
		try {
			return Bitmap.createBitmap(width, height, config);
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
			if (attempts > 0) {
				System.gc();
				return createBitmapSafely(width, height, config, attempts - 1);
			}
		}
		return null;
	}
}
