// Stand-in for the ABBYY Mobile OCR SDK's com.abbyy.mobile.ocr4.utils.ImageUtils: loads an image for the OCR services.
package com.abbyy.mobile.ocr4.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

	public static class ImageLoader {

		private final Context context;
		private volatile InputStream loading;

		public ImageLoader(Context context) {
			this.context = context;
		}

		/** Decodes the image read through the context's ContentResolver. */
		public Bitmap loadImage(Uri uri, BitmapFactory.Options options) throws IOException {
			loading = context.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(loading, null, options);
			} finally {
				loading.close();
			}
		}

		/** Stops a load in progress. */
		public void cancelLoadImage() {
			InputStream in = loading;
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}

	}

}
