/*
 * Helpers that pick a power-of-two bitmap sample factor from decoded bounds and write a bitmap to
 * a file as JPEG.
 */
package com.britenor.watchclient.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    /**
     * 计算图片的缩放比例(2的幂)
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // options must already hold outWidth and outHeight, as set by a bounds-only decode; if
        // either halved side falls short, the loop never runs and 1 is returned.
        int inSampleSize = 1;
        // Doubles only while both halved sides still reach the request. For 4000x3000 with
        // 1000x750 it goes 1, 2, 4 and stops, because 3000/8 = 375 is below 750.
        while (options.outHeight / (inSampleSize * 2) >= reqHeight && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * 保存图片到文件
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            // Always JPEG at quality 100, whatever the path's extension; an I/O error is only
            // printed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
