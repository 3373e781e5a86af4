/*
 * Base list adapter that keeps a Context and creates a BitmapUtils from it for subclasses to load
 * images.
 */
package com.quaritec.ejsh.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.lidroid.xutils.BitmapUtils;

public abstract class MyAdapter extends BaseAdapter {
    protected BitmapUtils utils;
    Context context;

    public MyAdapter(Context cont) {
        this.context = cont;
        utils = new BitmapUtils(context);
    }
}
