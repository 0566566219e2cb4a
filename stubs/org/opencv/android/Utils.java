package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Stand-in for OpenCV's Android Bitmap converters: copies the pixels between a Bitmap and an
 * 8-bit, 4-channel RGBA Mat.
 */
public class Utils {

    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        byte[] rgba = new byte[w * h * 4];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            rgba[4 * i] = (byte) (c >> 16);
            rgba[4 * i + 1] = (byte) (c >> 8);
            rgba[4 * i + 2] = (byte) c;
            rgba[4 * i + 3] = (byte) (c >>> 24);
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    /** The Mat must be CV_8UC4 and of the bitmap's size. */
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        // This copy checks neither the Mat's type nor its size; OpenCV's matToBitmap also converts
        // 1- and 3-channel Mats and throws when type or size do not fit.
        int w = mat.cols(), h = mat.rows();
        byte[] rgba = new byte[w * h * 4];
        mat.get(0, 0, rgba);
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            px[i] = (rgba[4 * i + 3] & 0xff) << 24 | (rgba[4 * i] & 0xff) << 16
                    | (rgba[4 * i + 1] & 0xff) << 8 | (rgba[4 * i + 2] & 0xff);
        }
        bmp.setPixels(px, 0, w, 0, 0, w, h);
    }
}
