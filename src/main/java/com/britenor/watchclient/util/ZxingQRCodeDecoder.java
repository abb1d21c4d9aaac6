/*
 * Decodes QR codes from image files or bitmaps with zxing. A file is first read in downsampled;
 * its pixels are then turned into a luminance source, binarized, and passed to MultiFormatReader
 * with extra-effort and UTF-8 hints. Every failure, including a null bitmap, ends as a null
 * result.
 */
package com.britenor.watchclient.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * 用 zxing 解析图片中的二维码
 */
public class ZxingQRCodeDecoder {
    /**
     * 解析图片文件中的二维码，失败返回 null
     */
    public static String syncDecodeQRCode(String picturePath) {
        // If the file cannot be read, getDecodeAbleBitmap returns null and decode turns that into
        // a null result.
        return syncDecodeQRCode(getDecodeAbleBitmap(picturePath));
    }

    /**
     * 解析 Bitmap 中的二维码，失败返回 null
     */
    public static String syncDecodeQRCode(Bitmap bitmap) {
        return decode(bitmap, true);
    }

    /**
     * hybrid 为 false 时用 GlobalHistogramBinarizer(ZbarDecodeUtils 的第二次尝试)
     */
    static String decode(Bitmap bitmap, boolean hybrid) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // One int per pixel, so a 400x400 bitmap needs 160,000 entries.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            // HybridBinarizer picks thresholds per local region, while GlobalHistogramBinarizer
            // uses one threshold for the whole image, so the two can succeed on different
            // pictures.
            BinaryBitmap binaryBitmap = new BinaryBitmap(hybrid ? new HybridBinarizer(source) : new GlobalHistogramBinarizer(source));
            return new MultiFormatReader().decode(binaryBitmap, hints).getText();
        } catch (Exception e) {
            // A decode that finds no code, any other zxing error, and a null bitmap all end here
            // as null.
            return null;
        }
    }

    /**
     * 把图片缩小到边长不超过400后读入，失败返回 null
     */
    public static Bitmap getDecodeAbleBitmap(String picturePath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size, so no pixel memory is allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picturePath, options);
            // The factor comes from the height alone. A 1000-pixel-high image gives 2; anything
            // under 400 high, or an unreadable file, gives 0, which becomes 1.
            int sampleSize = options.outHeight / 400;
            options.inSampleSize = sampleSize <= 0 ? 1 : sampleSize;
            options.inJustDecodeBounds = false;
            // The second pass decodes the pixels with that factor and yields null if the file
            // cannot be decoded.
            return BitmapFactory.decodeFile(picturePath, options);
        } catch (Exception e) {
            return null;
        }
    }
}
