package com.velroza.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Turns the image bytes stored with a product back into a picture.
 */
public class ImageProcessing {

	public static Bitmap getPhoto(byte[] image) {
		return BitmapFactory.decodeByteArray(image, 0, image.length);
	}
}
