/*
 * Wraps a single decode call for a bitmap; the constructor keeps nothing, so one instance can
 * serve any number of images.
 */
package com.britenor.watchclient.util;

import android.graphics.Bitmap;

/**
 * 用 zxing 的 GlobalHistogramBinarizer 再解析一次
 * (与 ZxingQRCodeDecoder 的第一次尝试不同)，symbolType 不使用
 */
public class ZbarDecodeUtils {
    public ZbarDecodeUtils(int symbolType) {
    }

    /**
     * 解析 Bitmap 中的二维码，失败返回 null
     */
    public String decodeWithZbar(Bitmap bitmap) {
        return ZxingQRCodeDecoder.decode(bitmap, false);
    }
}
