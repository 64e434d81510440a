/*
 * Decodes a drawable at the largest power-of-two reduction that still covers the screen in both
 * dimensions, and sets the result on the view.
 */
package com.mivorio.dev283687.app268631;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * Sets a screen's background image, decoded downsampled to fit the screen.
 */
final class ImageLoader {

	static void loadImage(ImageView view, Resources res, int drawableResId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass reads only the image size, with no pixels, to choose the sample size.
		BitmapFactory.decodeResource(res, drawableResId, options);
		DisplayMetrics metrics = res.getDisplayMetrics();
		int sample = 1;
		// For example, a 2160×3840 image on a 1080×1920 screen gives 1080×1920 at a sample of 2;
		// halving again would fall short, so the sample stays 2.
		while (options.outWidth / (sample * 2) >= metrics.widthPixels
				&& options.outHeight / (sample * 2) >= metrics.heightPixels) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		view.setImageBitmap(BitmapFactory.decodeResource(res, drawableResId, options));
	}
}
