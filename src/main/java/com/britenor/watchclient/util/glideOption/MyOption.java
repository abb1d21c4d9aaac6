package com.britenor.watchclient.util.glideOption;

import com.bumptech.glide.request.RequestOptions;

public class MyOption {
    /**
     * 加载中和加载失败都显示 resId
     */
    public static RequestOptions getOption(int resId) {
        return new RequestOptions().placeholder(resId).error(resId);
    }
}
