/*
 * Loads a picture file at reduced size: a bounds-only pass reads its dimensions, then a second
 * pass decodes with a power-of-two sample size.
 */
package com.talbenix.android.activity.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Bimp {

	/**
	 * Decodes the image at path, halved as often as needed so neither side exceeds 1000 pixels.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		if (path == null || !new File(path).isFile()) {
			throw new FileNotFoundException(path);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int i = 0;
		// Example: 3000x2000 gives i = 2, because 3000>>1 = 1500 is still over 1000 but 3000>>2 =
		// 750 is not; inSampleSize is 4 and about 750x500 is decoded.
		while ((options.outWidth >> i) > 1000 || (options.outHeight >> i) > 1000) {
			i++;
		}
		options.inSampleSize = 1 << i;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("not an image: " + path);
		}
		return bitmap;
	}
}
