/*
 * Adds nothing to BaseAdapter; subclasses pass a layout and a list and implement convert for each
 * row.
 */
package com.britenor.watchclient.adapter.base;

import android.content.Context;

import java.util.List;

/**
 * 单一布局的适配器，子类只需实现 convert
 */
public abstract class SimpleAdapter<T> extends BaseAdapter<T> {
    public SimpleAdapter(Context context, int layoutResId, List<T> datas) {
        super(context, layoutResId, datas);
    }
}
