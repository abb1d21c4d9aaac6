/*
 * Banner image loader that passes each path, exactly as given, to Glide and shows the result in
 * the supplied ImageView.
 */
package com.britenor.watchclient.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * 首页 Banner 的图片加载，path 已经带上 Cons.baseUrl
 */
public class GlideImageUrl extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
